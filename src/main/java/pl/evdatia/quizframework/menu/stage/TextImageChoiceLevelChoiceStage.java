/*
 * Builds a scrollable menu of categories for the text-image-choice quiz, where choosing a category
 * without sub-categories starts an arcade game for it. setupLayout creates the heading and a
 * scrolling innerTable once. setupQuestionLevels then clears and refills innerTable and buttons
 * for currentCategory: null lists the top-level categories, otherwise that category's
 * sub-categories are listed. Categories unlock in sequence, each enabled when the one before it
 * has nearly full progress or GameDataManager marks it unlocked, unless it is flagged as available
 * soon.
 */
package pl.evdatia.quizframework.menu.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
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

import pl.evdatia.quizframework.config.QuizConfig;
import pl.evdatia.quizframework.domain.Category;
import pl.evdatia.quizframework.game.mode.TextImageChoiceGameModeManager;
import pl.evdatia.quizframework.menu.button.TextABCDLevelProgressButton;
import pl.evdatia.quizframework.menu.screen.MainMenuScreen;
import pl.evdatia.quizframework.utilities.CategoryList;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class TextImageChoiceLevelChoiceStage extends BaseMenuStage {
    private Table innerTable;
    private Label headingLabel;
    private Category currentCategory = null;
    /**
     * Buttons currently shown, in the order added; listeners reach their own button by index here.
     */
    private List<Button> buttons = new ArrayList<Button>();
    MainMenuScreen mainMenuScreen;

    public TextImageChoiceLevelChoiceStage(final MainMenuScreen mainMenuScreen, final Viewport viewport, Category firstCategory) {
        super(viewport);

        this.mainMenuScreen = mainMenuScreen;

        setupLayout();

        this.currentCategory = firstCategory;

        // currentCategory must be set before this call so a non-null firstCategory lists its
        // sub-categories.
        setupQuestionLevels();
    }

    private void setupLayout() {
        clear();
        table.top().padTop(100);

        headingLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.questionSet.choose"), QuizAssetManager.get().get("skin/skin.json", Skin.class).get("headingLabelStyle", Label.LabelStyle.class));
        headingLabel.setAlignment(Align.center);
        headingLabel.setTouchable(Touchable.disabled);

        table.add(headingLabel).width(GameHelper.VIEWPORT_WIDTH).height(80);

        innerTable = new Table();
        innerTable.setDebug(QuizConfig.DEBUG);
        innerTable.center();
        innerTable.padTop(150);
        innerTable.padBottom(60);

        final ScrollPane scrollPane = new ScrollPane(innerTable);
        // Only vertical scrolling is allowed.
        scrollPane.setScrollingDisabled(true, false);

        table.row();
        table.add(scrollPane).width(GameHelper.VIEWPORT_WIDTH).padBottom(100);

        addActor(table);
    }

    private void setupQuestionLevels() {
        buttons.clear();

        innerTable.clear();

        int columns = 2;

        String categoriesSource = QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.categories");

        List<Category> mainCategories = QuizAssetManager.get().get(categoriesSource, CategoryList.class);

        List<Category> categories;

        if(currentCategory == null) {
            categories = mainCategories;
        } else {
            categories = currentCategory.getCategories();
        }

        // progress of the previous category; a category not coming soon is also enabled when the previous one reached at least 9
        int progress = GameHelper.TEXT_ABCD_LEVEL_QUESTIONS_COUNT;

        for (int i = 0; i < categories.size(); i++) {
            // With a count of N, a previous progress of N-1 or N enables this category, while N-2
            // enables it only when GameDataManager marks it unlocked. A category flagged available
            // soon is never enabled.
            final boolean enabled = !categories.get(i).isAvailableSoon() && (progress >= GameHelper.TEXT_ABCD_LEVEL_QUESTIONS_COUNT - 1 || GameDataManager.INSTANCE.isCategoryUnlocked(categories.get(i).getId()));

            // progress is overwritten only after enabled is computed, so it carries this
            // category's value into the next iteration and is also what the button shows.
            progress = GameDataManager.INSTANCE.getCategoryProgress(categories.get(i).getId());

            Button button = new TextABCDLevelProgressButton(categories.get(i).getName(), progress, GameHelper.TEXT_ABCD_LEVEL_QUESTIONS_COUNT);

            button.setTransform(true);
            button.setOrigin(button.getWidth()/2, button.getHeight()/2);
            button.setRotation(45);

            buttons.add(button);

            // Staggered two-column layout for the rotated buttons: -230 for a first-column item
            // that has a partner, 80 for the second column, which ends the row, and -75 for a lone
            // last item.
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

            // The loop index doubles as the position of this button in buttons.
            setupBasicCategoryButtonBehaviour(button, i, categories.get(i).getId(), enabled);

            // Locked categories stay at 70% alpha because touchUp restores white only for enabled
            // buttons.
            if (!enabled) {
                button.setColor(1f, 1f, 1f, 0.7f);
            }
        }

        addActor(table);
    }

    private void setupBasicCategoryButtonBehaviour(Button button, final int buttonIndex, final String categoryId, final boolean enabled) {
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClickCategoryItem(categoryId, enabled);
            }

            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                // Enabled category buttons both enlarge to 1.15 and darken while pressed;
                // returning true keeps touchUp coming to this listener.
                buttons.get(buttonIndex).setScale(1.15f, 1.15f);

                if(enabled) {
                    buttons.get(buttonIndex).setColor(0.6f, 0.6f, 0.6f, 1);
                }

                return true;
            };
            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                buttons.get(buttonIndex).setScale(1);

                if(enabled) {
                    buttons.get(buttonIndex).setColor(Color.WHITE);
                }

                // touchUp is overridden without the ClickListener version, so the click fires here
                // only when the release is still over the button.
                if (isOver(event.getListenerActor(), x, y)) clicked(event, x, y);
            }
        });
    }

    /**
     * The category is looked up before the enabled check because the disabled branch also needs
     * it: only categories flagged available soon get a toast, other locked ones just the disabled
     * sound.
     */
    private void onClickCategoryItem(String categoryId, boolean enabled) {
        Category category = GameHelper.getCategory(categoryId);

        if(!enabled) {
            mainMenuScreen.getGame().playSound("sounds/click-disabled.wav");

            if(category.isAvailableSoon()) {
                mainMenuScreen.getGame().playServices.showToast(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("toast.availableSoon"));
            }
        } else {
            mainMenuScreen.getGame().playSound("sounds/click.wav");

            // currentCategory and the heading switch to the clicked category even when it is a
            // leaf that launches a game.
            headingLabel.setText(category.getName());

            currentCategory = category;

            // A leaf, with null or empty sub-categories, starts an arcade game for this category
            // id; otherwise its sub-categories replace the list.
            if(currentCategory.getCategories() == null || currentCategory.getCategories().isEmpty()) {
                mainMenuScreen.playTextImageChoice(TextImageChoiceGameModeManager.GameMode.ARCADE, categoryId);
            } else {
                setupQuestionLevels();
            }
        }
    }

    /**
     * Shows the list that holds the given category by listing its parent's sub-categories; a
     * top-level category has a null parent and so gives the top-level list.
     */
    public void showCategory(String categoryId) {
        I18NBundle i18NBundle = QuizAssetManager.get().get("i18n/strings", I18NBundle.class);

        headingLabel.setText(i18NBundle.get("ui.questionSet.choose"));

        currentCategory = GameHelper.getParentCategory(categoryId);

        setupQuestionLevels();
    }

    @Override
    public void handleBackKeyPress() {
        // currentCategory changes only when there is a parent to go to; at the top level the stage
        // is replaced by CategoryChoiceStage instead.
        Category parentCategory = currentCategory == null ? null : GameHelper.getParentCategory(currentCategory.getId());

        if (parentCategory == null) {
            mainMenuScreen.changeStage(new CategoryChoiceStage(mainMenuScreen, mainMenuScreen.getViewport(), null));
        } else {
            headingLabel.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.questionSet.choose"));

            currentCategory = parentCategory;

            setupQuestionLevels();
        }
    }

    /**
     * Adds nothing beyond the base class disposal.
     */
    @Override
    public void dispose() {
        super.dispose();
    }
}
