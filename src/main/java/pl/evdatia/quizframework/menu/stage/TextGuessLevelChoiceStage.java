/*
 * Builds a scrollable menu for the text-guess quiz, where the player walks a category tree and
 * then picks a single question to play. setupLayout creates the heading and a vertically scrolling
 * innerTable once. setupCategories and setupQuestions then clear and refill innerTable and the
 * buttons list together, because listeners find their button by its position in that list.
 * currentCategory holds the level being shown: null means the top-level list from the categories
 * asset, and otherwise its sub-categories or, for a clicked leaf, its questions are listed. The
 * back key climbs to the parent, or leaves for CategoryChoiceStage when there is none.
 */
package pl.evdatia.quizframework.menu.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.ArrayList;
import java.util.List;

import pl.evdatia.quizframework.config.QuizType;
import pl.evdatia.quizframework.domain.Category;
import pl.evdatia.quizframework.domain.TextGuessQuestion;
import pl.evdatia.quizframework.menu.button.TextABCDLevelProgressButton;
import pl.evdatia.quizframework.menu.screen.MainMenuScreen;
import pl.evdatia.quizframework.utilities.CategoryList;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;
import pl.evdatia.quizframework.utilities.TextGuessQuestionList;

public class TextGuessLevelChoiceStage extends BaseMenuStage {
    private Table innerTable;
    private ScrollPane scrollPane;
    private Label headingLabel;
    private Image logo;
    /**
     * Category whose contents are shown; null means the top-level list. The back key and the leaf
     * check on click both read it.
     */
    private Category currentCategory = null;
    /**
     * Buttons currently in innerTable, in the order they were added; listeners reach their own
     * button by index here, so this list is cleared whenever innerTable is.
     */
    private List<Button> buttons = new ArrayList<Button>();
    MainMenuScreen mainMenuScreen;

    /**
     * setupLayout must run first because setupCategories fills the innerTable it creates;
     * currentCategory is set before setupCategories so a non-null firstCategory lists its
     * sub-categories instead of the top-level list.
     */
    public TextGuessLevelChoiceStage(final MainMenuScreen mainMenuScreen, final Viewport viewport, Category firstCategory) {
        super(viewport);
        this.mainMenuScreen = mainMenuScreen;
        setupLayout();
        this.currentCategory = firstCategory;
        setupCategories();
    }

    private void setupLayout() {
        // Removes any actors already on the stage before the shared table is added again, so the
        // table is not added twice.
        clear();
        table.top().padTop(100);

        headingLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.questionSet.choose"), QuizAssetManager.get().get("skin/skin.json", Skin.class).get("headingLabelStyle", Label.LabelStyle.class));
        headingLabel.setAlignment(Align.center, Align.center);

        table.add(headingLabel).width(GameHelper.VIEWPORT_WIDTH).height(80);

        innerTable = new Table();
        innerTable.center();
        innerTable.padTop(150);

        scrollPane = new ScrollPane(innerTable);
        // Horizontal scrolling is off and vertical scrolling on, so long lists scroll only up and
        // down.
        scrollPane.setScrollingDisabled(true, false);

        table.row();
        table.add(scrollPane).width(GameHelper.VIEWPORT_WIDTH).padBottom(120);

        addActor(table);
    }

    private void setupCategories() {
        buttons.clear();

        innerTable.clear();

        // The bundle gives the asset name of the category list, so each language can load its own
        // list.
        String categoriesSource = QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.categories");

        List<Category> categories;
        if(currentCategory == null) {
            categories = QuizAssetManager.get().get(categoriesSource, CategoryList.class);
        } else {
            categories = currentCategory.getCategories();
        }

        int columns = 2;

        for (int i = 0; i < categories.size(); i++) {
            final boolean enabled = GameDataManager.INSTANCE.isCategoryUnlocked(categories.get(i).getId());

            int progress = GameHelper.getTextGuessCategoryProgress(categories.get(i).getId());

            // Progress is drawn against a fixed maximum of 9.
            Button button = new TextABCDLevelProgressButton(categories.get(i).getName(), progress, 9);

            // Transform must be on for rotation and the press scaling to apply; the centred origin
            // makes the 45-degree turn and the scaling pivot around the middle.
            button.setTransform(true);
            button.setOrigin(button.getWidth()/2, button.getHeight()/2);
            button.setRotation(45);

            buttons.add(button);

            // First-column items are pulled up next to their partner and the second column ends
            // the row. With three categories: i=0 gets -230, i=1 gets 80 and starts a new row, and
            // i=2, a lone last item, gets -75.
            float pad = -75f;

            if ((i + 1) % columns == 0) {
                pad = 80f;
            } else if(i + 1 < categories.size()){
                pad = -230f;
            }

            innerTable.add(button).pad(20).padTop(pad);

            if ((i + 1) % columns == 0) {
                innerTable.row();
            }

            // Category buttons pass i both as the button index and as the click index; the
            // non-null category id marks them as categories on click.
            setupBasicButtonBehaviour(button, i, i, categories.get(i).getId(), new Vector2(1.1f, 1.1f), enabled);

            // Locked categories are drawn at 70% alpha; touchUp restores white only for enabled
            // buttons, so this dimming stays.
            if (!enabled) {
                button.setColor(1f, 1f, 1f, 0.7f);
            }
        }
    }

    /**
     * Replaces the grid with one category's questions, taken by filtering the full question asset
     * by category id, three 180-pixel buttons per row. Every button shares the category's unlocked
     * flag; whether a level is solved changes only its face.
     */
    private void setupQuestions(Category category) {
        innerTable.clear();
        buttons.clear();

        final boolean enabled = GameDataManager.INSTANCE.isCategoryUnlocked(category.getId());

        innerTable.row();

        String textGuessQuestionsSource = QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.textGuessQuestions");

        List<TextGuessQuestion> questions = QuizAssetManager.get().get(textGuessQuestionsSource, TextGuessQuestionList.class);

        int buttonIndex = 0;
        // questionIndex counts every question in the full list, skipped ones included, so it stays
        // equal to i and is the index passed to play; buttonIndex counts only the buttons shown
        // and indexes buttons.
        int questionIndex = 0;

        for (int i = 0; i < questions.size(); i++) {
            if(!questions.get(i).getCategoryId().equals(category.getId())) {
                questionIndex++;
                continue;
            }

            // The answer text is the key GameDataManager uses to tell whether this level is
            // solved.
            final boolean isLevelUnlocked = GameDataManager.INSTANCE.isLevelUnlocked(questions.get(i).getAnswer());

            ImageButton button = new ImageButton(QuizAssetManager.get().get("skin/skin.json", Skin.class), "levelButtonBase");

            button.setTransform(true);
            button.setWidth(180);
            button.setHeight(180);
            button.setOrigin(button.getWidth()/2, button.getHeight()/2);

            // A null category id marks this as a question button for the listener.
            setupBasicButtonBehaviour(button, buttonIndex, questionIndex, null, new Vector2(1.1f, 1.1f), enabled);

            if(isLevelUnlocked) {
                Image overlay = new Image();
                overlay.setSize(180, 180);
                overlay.setDrawable(QuizAssetManager.get().get("skin/skin.json", Skin.class).getDrawable("button-level-overlay"));
                overlay.setOrigin(overlay.getWidth() / 2, overlay.getHeight() / 2);
                // Before the table lays it out the button sits at 0,0, so getX and getY with
                // Align.center give 90,90, its centre in its own coordinates, where child actors
                // are placed.
                overlay.setPosition(button.getX(Align.center), button.getY(Align.center), Align.center);
                button.addActor(overlay);

                // Solved levels show the answer line by line. A line longer than 10 characters is
                // cut to its first 7 plus an ellipsis, so a 12-character line becomes 10
                // characters, while a 10-character line stays whole.
                String[] words = questions.get(i).getAnswer().split("\n");

                String answerToShow = "";

                for (int wordIndex = 0; wordIndex < words.length; wordIndex++) {
                    if(wordIndex > 0) {
                        answerToShow += "\n";
                    }

                    if(words[wordIndex].length() > 10) {
                        words[wordIndex] = words[wordIndex].substring(0, 7) + "...";
                    }

                    answerToShow += words[wordIndex];
                }

                Label answer = new Label(answerToShow, QuizAssetManager.get().get("skin/skin.json", Skin.class).get("levelChoiceAnswerLabelStyle", Label.LabelStyle.class));
                answer.setAlignment(Align.center);
                answer.setOrigin(answer.getWidth()/2, answer.getHeight()/2);
                answer.setPosition(button.getX(Align.center), button.getY(Align.center), Align.center);
                button.addActor(answer);
            } else {
                // Unsolved levels show a question-mark image instead of the answer.
                Image questionMark = new Image();
                questionMark.setDrawable(QuizAssetManager.get().get("skin/skin.json", Skin.class).getDrawable("button-level-question"));
                questionMark.setSize(180, 180);
                questionMark.setOrigin(questionMark.getWidth()/2, questionMark.getHeight()/2);
                questionMark.setPosition(button.getX(Align.center), button.getY(Align.center), Align.center);
                button.addActor(questionMark);
            }

            buttons.add(button);

            innerTable.add(button).width(180).height(180).padRight(10).padBottom(20).padLeft(10);

            buttonIndex++;
            questionIndex++;

            // buttonIndex is already incremented, so a row ends after the 3rd, 6th, 9th button and
            // so on.
            if (isLastQuestionInRow(buttonIndex)) {
                innerTable.row();
            }
        }
    }

    /**
     * True when the count of placed buttons is a multiple of three. Callers pass a count taken
     * after incrementing, not a zero-based index.
     */
    boolean isLastQuestionInRow(int questionIndex) {
        return questionIndex % 3 == 0;
    }

    /**
     * Wires press feedback and clicks for both kinds of button. buttonIndex picks the button in
     * buttons to animate, index goes to the click handler, and categoryId is null for question
     * buttons.
     */
    private void setupBasicButtonBehaviour(Button button, final int buttonIndex, final int index, final String categoryId, final Vector2 scaleOnClick, final boolean enabled) {
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClickLevelItem(index, categoryId, enabled);
            }

            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                // Enlarges the button while pressed; returning true keeps this listener receiving
                // touchUp for the pointer.
                buttons.get(buttonIndex).setScale(scaleOnClick.x, scaleOnClick.y);

                // Only enabled question buttons darken; category buttons keep their colour.
                if(enabled && categoryId == null) {
                    buttons.get(buttonIndex).setColor(0.6f, 0.6f, 0.6f, 1);
                }

                return true;
            };
            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                buttons.get(buttonIndex).setScale(1);

                // Resetting to white undoes the darkening from touchDown; disabled buttons are
                // skipped so they keep their dimmed alpha.
                if(enabled) {
                    buttons.get(buttonIndex).setColor(Color.WHITE);
                }

                // touchUp is overridden without calling the ClickListener version, so the click
                // fires here, and only when the release is still over the button.
                if (isOver(event.getListenerActor(), x, y)) clicked(event, x, y);
            }
        });
    }

    /**
     * Disabled items only play the disabled sound. Enabled question buttons start the text-guess
     * quiz at their index in the full question list. Enabled category buttons set the heading and
     * currentCategory, then show questions for a leaf, one with null or empty sub-categories, or
     * list the sub-categories otherwise.
     */
    private void onClickLevelItem(int index, String categoryId, boolean enabled) {
        if(!enabled) {
            mainMenuScreen.getGame().playSound("sounds/click-disabled.wav");
        } else {
            mainMenuScreen.getGame().playSound("sounds/click.wav");

            if(categoryId == null) {
                mainMenuScreen.play(index, QuizType.TEXT_GUESS_QUESTION_QUIZ);
            } else {
                Category category = GameHelper.getCategory(categoryId);

                headingLabel.setText(category.getName());

                currentCategory = category;

                if(category.getCategories() == null || category.getCategories().isEmpty()) {
                    setupQuestions(category);
                } else {
                    setupCategories();
                }
            }
        }
    }

    /**
     * Jumps straight to the question grid of the given category; an id that GameHelper does not
     * resolve leaves the stage unchanged.
     */
    public void showCategory(String categoryId) {
        Category category = GameHelper.getCategory(categoryId);

        if(category != null) {
            headingLabel.setText(category.getName());

            currentCategory = category;

            setupQuestions(category);
        }
    }

    @Override
    public void handleBackKeyPress() {
        // Moves currentCategory up to its parent; from the top-level list it stays null.
        currentCategory = currentCategory == null ? null : GameHelper.getParentCategory(currentCategory.getId());

        // No parent means a top-level list or a top-level category was showing, so the stage is
        // replaced by CategoryChoiceStage.
        if (currentCategory == null) {
            mainMenuScreen.changeStage(new CategoryChoiceStage(mainMenuScreen, mainMenuScreen.getViewport(), null));
        } else {
            // Otherwise the heading returns to the generic prompt and the parent's sub-categories
            // are listed again.
            headingLabel.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.questionSet.choose"));
            setupCategories();
        }
    }
}
