/*
 * Shows the image-guess menu as a scrollable list that is either a category list or a grid of
 * picture levels, with the heading and inner table rebuilt in place as the player moves through
 * the category tree. The constructor builds the fixed frame once, and setupCategories or
 * setupQuestions then refill innerTable and the buttons list together. Every click listener looks
 * its button up by position in buttons, so that list must always match the actors currently shown.
 * currentCategory records where the player is, so that the back key can climb to the parent or
 * leave the stage.
 */
package pl.evdatia.quizframework.menu.stage;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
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
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.ArrayList;
import java.util.List;

import pl.evdatia.quizframework.config.QuizType;
import pl.evdatia.quizframework.domain.Category;
import pl.evdatia.quizframework.domain.ImageGuessQuestion;
import pl.evdatia.quizframework.menu.button.ImageGuessLevelProgressButton;
import pl.evdatia.quizframework.menu.screen.MainMenuScreen;
import pl.evdatia.quizframework.utilities.CategoryList;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.ImageGuessQuestionList;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class ImageGuessLevelChoiceStage extends BaseMenuStage {
    /**
     * Null means the top level, whose categories come from the asset named by the
     * "source.categories" string.
     */
    private Category currentCategory = null;

    private Label headingLabel;
    private Image logo;

    private ScrollPane scrollPane;
    private Table innerTable;

    /**
     * Holds the buttons now on screen in the order they were added, so a listener's buttonIndex
     * finds its own button.
     */
    private List<Button> buttons = new ArrayList<Button>();

    MainMenuScreen mainMenuScreen;

    public ImageGuessLevelChoiceStage(MainMenuScreen mainMenuScreen, Viewport viewport, Category firstCategory) {
        super(viewport);

        this.mainMenuScreen = mainMenuScreen;

        // The layout has to exist before setupCategories, because that method fills innerTable.
        setupLayout();

        currentCategory = firstCategory;

        setupCategories();
    }

    private void setupLayout() {
        // Removes all actors from the stage so the table added at the end is the only root.
        clear();

        table.top().padTop(50.0f);

        logo = mainMenuScreen.getLogoImage();
        table.add(logo).height(logo.getHeight());
        table.row().padTop(40.0f);

        headingLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.questionSet.choose"),
                QuizAssetManager.get().get("skin/skin.json", Skin.class).get("headingLabelStyle", Label.LabelStyle.class));
        headingLabel.setAlignment(Align.center, Align.center);
        table.add(headingLabel).width(GameHelper.VIEWPORT_WIDTH).height(80);
        innerTable = new Table();
        innerTable.top().padTop(20).padBottom(160);
        scrollPane = new ScrollPane(innerTable);
        // Only vertical scrolling is allowed; horizontal scrolling is switched off.
        scrollPane.setScrollingDisabled(true, false);

        table.row().padTop(60);
        table.add(scrollPane).width(GameHelper.VIEWPORT_WIDTH).padBottom(70);

        addActor(table);
    }

    /**
     * Rebuilds the list with one button per child of currentCategory, or one per top-level
     * category when currentCategory is null. A category's position i is both its index in buttons
     * and its listener index, which holds because buttons is cleared first and filled in the same
     * order.
     */
    private void setupCategories() {
        buttons.clear();
        innerTable.clear();

        List<Category> categories;

        String categoriesSource = QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.categories");
        if (currentCategory == null) {
            categories = QuizAssetManager.get().get(categoriesSource, CategoryList.class);
        } else {
            categories = currentCategory.getCategories();
        }

        for (int i = 0; i < categories.size(); i++) {
            boolean isCategoryUnlocked = GameDataManager.INSTANCE.isCategoryUnlocked(categories.get(i).getId());

            int categoryProgress = GameHelper.getImageGuessCategoryProgress(categories.get(i).getId());

            Button categoryButton = new ImageGuessLevelProgressButton(categories.get(i).getName(), categoryProgress, 9);
            categoryButton.setTransform(true);
            categoryButton.setOrigin(categoryButton.getWidth() / 2, categoryButton.getHeight() / 2);

            buttons.add(categoryButton);
            innerTable.add(categoryButton).padTop(15.0f).padBottom(15.0f);
            innerTable.row();

            setupBasicButtonBehaviour(categoryButton, i, i, categories.get(i).getId(), new Vector2(1.1f, 1.1f), isCategoryUnlocked);
            // A locked category keeps this grey tint, because the listener only restores white
            // when enabled is true.
            if (!isCategoryUnlocked) {
                categoryButton.setColor(0.5f, 0.5f, 0.5f, 1.0f);
            }
        }
    }

    /**
     * Fills innerTable with a three-column grid of picture buttons for the questions in the given
     * category, taken from the full question list named by "source.imageGuessQuestions".
     */
    private void setupQuestions(Category category) {
        innerTable.clear();
        buttons.clear();

        boolean isCategoryUnlocked = GameDataManager.INSTANCE.isCategoryUnlocked(category.getId());

        innerTable.row();

        String imageQuestionsSource = QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.imageGuessQuestions");
        List<ImageGuessQuestion> questions = QuizAssetManager.get().get(imageQuestionsSource, ImageGuessQuestionList.class);

        // buttonIndex counts only the matching questions and so gives the button's slot in
        // buttons. absoluteQuestionIndex counts every question and is what play receives. For
        // example, with questions [A in x, B in y, C in y], choosing y gives B slot 0 with index
        // 1, and C slot 1 with index 2.
        int buttonIndex = 0;
        int absoluteQuestionIndex = 0;

        TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
        textureParameter.minFilter = textureParameter.magFilter = Texture.TextureFilter.Linear;

        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).getCategoryId().equals(category.getId())) {
                boolean isLevelUnlocked = GameDataManager.INSTANCE.isLevelUnlocked(questions.get(i).getAnswer());

                ImageButton levelButton = new ImageButton(QuizAssetManager.get().get("skin/skin.json", Skin.class), "levelButtonBase");
                levelButton.setTransform(true);
                levelButton.setWidth(180);
                levelButton.setHeight(180);
                levelButton.setOrigin(levelButton.getWidth() / 2, levelButton.getHeight() / 2);

                Image questionImage = new Image();
                // Loads each texture synchronously with linear filtering, so it can be fetched on
                // the next line.
                QuizAssetManager.get().load(questions.get(i).getTextureId(), Texture.class, textureParameter);
                QuizAssetManager.get().finishLoadingAsset(questions.get(i).getTextureId());
                questionImage.setDrawable(new SpriteDrawable(new Sprite(QuizAssetManager.get().get(questions.get(i).getTextureId(), Texture.class))));
                questionImage.setSize(160, 160);
                questionImage.setOrigin(questionImage.getWidth() / 2, questionImage.getHeight() / 2);
                // The button is not in the table yet, so its position is still (0, 0) and its
                // centre is (90, 90). That centres the 160-pixel image inside the button's own
                // 180-pixel box.
                questionImage.setPosition(levelButton.getX(Align.center), levelButton.getY(Align.center), Align.center);
                levelButton.addActor(questionImage);

                Image questionImageOverlay = new Image();
                questionImageOverlay.setSize(180, 180);

                // Clicks are enabled by the category's lock state, not the level's.
                // isLevelUnlocked only decides whether the overlay and answer text are drawn.
                setupBasicButtonBehaviour(levelButton, buttonIndex, absoluteQuestionIndex, null, new Vector2(1.1f, 1.1f), isCategoryUnlocked);
                if (isLevelUnlocked) {
                    questionImageOverlay.setDrawable(QuizAssetManager.get().get("skin/skin.json", Skin.class).getDrawable("button-level-overlay"));
                    questionImageOverlay.setOrigin(questionImageOverlay.getWidth() / 2, questionImageOverlay.getHeight() / 2);
                    questionImageOverlay.setPosition(levelButton.getX(Align.center), levelButton.getY(Align.center), Align.center);
                    levelButton.addActor(questionImageOverlay);

                    // Each newline-separated line longer than 10 characters is cut to its first 7
                    // characters plus "...", so it stays 10 characters long. For example,
                    // "Constantinople" (14 characters) becomes "Constan...".
                    String[] words = questions.get(i).getAnswer().split("\n");
                    String answerToShow = "";
                    for (int wordIndex = 0; wordIndex < words.length; wordIndex++)
                    {
                        if (wordIndex > 0) answerToShow += "\n";
                        if (words[wordIndex].length() > 10)
                            words[wordIndex] = words[wordIndex].substring(0, 7) + "...";
                        answerToShow += words[wordIndex];
                    }
                    Label answerLabel = new Label(answerToShow,
                            QuizAssetManager.get().get("skin/skin.json", Skin.class).get("levelChoiceAnswerLabelStyle", Label.LabelStyle.class));
                    answerLabel.setAlignment(Align.center);
                    answerLabel.setOrigin(answerLabel.getWidth() / 2, answerLabel.getHeight() / 2);
                    answerLabel.setPosition(levelButton.getX(Align.center), levelButton.getY(Align.center), Align.center);
                    levelButton.addActor(answerLabel);
                }

                buttons.add(levelButton);
                innerTable.add(levelButton).width(180).height(180).padRight(10).padBottom(20).padLeft(10);

                buttonIndex++;
                if (isLastQuestionInRow(buttonIndex)) {
                    innerTable.row();
                }
            }

            // Increments for every question, matched or not, so the index stays a position in the
            // full list.
            absoluteQuestionIndex++;
        }

        innerTable.padBottom(50);
    }

    /**
     * Called after the count has been incremented, so a row ends after the 3rd, 6th, 9th and every
     * later multiple-of-three button.
     */
    boolean isLastQuestionInRow(int questionIndex) {
        return (questionIndex % 3 == 0);
    }

    /**
     * A null categoryId marks a level button and a non-null one marks a category button. When
     * enabled is false, the button still responds but only plays the disabled sound.
     */
    private void setupBasicButtonBehaviour(final Button button, final int buttonIndex, final int index, final String categoryId, final Vector2 scaleOnClick, final boolean enabled) {
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClickLevelItem(index, categoryId, enabled);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                buttons.get(buttonIndex).setScale(scaleOnClick.x, scaleOnClick.y);

                // Only enabled level buttons darken while pressed; category buttons just grow.
                if (enabled && categoryId == null)
                    buttons.get(buttonIndex).setColor(0.6f, 0.6f, 0.6f, 1.0f);

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                buttons.get(buttonIndex).setScale(1.0f);
                if (enabled)
                    buttons.get(buttonIndex).setColor(Color.WHITE);

                // The click counts only if the pointer is released over the button, so dragging
                // off a button cancels the press.
                if (isOver(event.getListenerActor(), x, y)) {
                    clicked(event, x, y);
                }
            }
        });
    }

    private void onClickLevelItem(int index, String categoryId, boolean enabled) {
        if (!enabled) {
            mainMenuScreen.getGame().playSound("sounds/click-disabled.wav");
        } else {
            mainMenuScreen.getGame().playSound("sounds/click.wav");
            // A level click starts the quiz at the question's position in the full list. A
            // category click goes down one level.
            if (categoryId == null) {
                mainMenuScreen.play(index, QuizType.IMAGE_GUESS_QUESTION_QUIZ);
            } else {
                Category category = GameHelper.getCategory(categoryId);
                headingLabel.setText(category.getName());
                currentCategory = category;

                // A category with no subcategories is a leaf, so its questions are shown.
                // Otherwise its children are listed.
                if (category.getCategories() == null || category.getCategories().isEmpty()) {
                    setupQuestions(category);
                } else {
                    setupCategories();
                }
            }
        }
    }

    /**
     * Jumps straight to the question grid of the given category without checking for
     * subcategories, and does nothing if the id is unknown.
     */
    public void showCategory(String categoryId) {
        Category category = GameHelper.getCategory(categoryId);

        if (category != null) {
            headingLabel.setText(category.getName());
            currentCategory = category;
            setupQuestions(category);
        }
    }

    @Override
    public void handleBackKeyPress() {
        // With no parent (top level, or a category without one), the stage is left. A single root
        // category returns to the main menu, matching the way MainMenuStage opens this stage
        // directly in that case; several root categories go to the category choice.
        Category parentCategory = currentCategory == null ? null : GameHelper.getParentCategory(currentCategory.getId());
        if (parentCategory == null) {
            String categoriesSource = QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.categories");
            List<Category> categories = QuizAssetManager.get().get(categoriesSource, CategoryList.class);

            if (categories.size() == 1) {
                mainMenuScreen.changeStage(new MainMenuStage(mainMenuScreen, mainMenuScreen.getViewport()));
            } else {
                mainMenuScreen.changeStage(new CategoryChoiceStage(mainMenuScreen, mainMenuScreen.getViewport(), null));
            }
        } else {
            // Going up one level resets the heading to the generic prompt, not the parent's name.
            headingLabel.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.questionSet.choose"));
            currentCategory = parentCategory;
            setupCategories();
        }
    }
}
