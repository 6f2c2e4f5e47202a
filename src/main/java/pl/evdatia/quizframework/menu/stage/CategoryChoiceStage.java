/*
 * Shows a scrollable list of quiz categories under the shared logo and a heading, with a back
 * button and an extra widget at the bottom. It has two levels: the root list comes from an asset
 * named in the i18n bundle, and tapping a main category rebuilds the same list with that
 * category's children. Tapping a leaf category swaps in the level-choice stage that matches its
 * quiz type. Each button is locked or unlocked from saved progress: a category opens once the
 * category before it in the list reaches a set progress, or once it was marked unlocked. Back
 * first returns from a sub-list to the root, then to the main menu stage.
 */
package pl.evdatia.quizframework.menu.stage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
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
import pl.evdatia.quizframework.config.QuizType;
import pl.evdatia.quizframework.domain.Category;
import pl.evdatia.quizframework.menu.screen.MainMenuScreen;
import pl.evdatia.quizframework.menu.widget.OtherAppsWidget;
import pl.evdatia.quizframework.utilities.CategoryList;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class CategoryChoiceStage extends BaseMenuStage {
    private Label headingLabel;
    private Table innerTable;
    private OtherAppsWidget otherAppsWidget;

    /**
     * Parallel to the rows of `innerTable`. Listeners look up their button here by index, so this
     * list must be rebuilt in the same order as the table.
     */
    private List<Button> buttons = new ArrayList<>();
    MainMenuScreen mainMenuScreen;
    /**
     * Null means the root list is shown; otherwise this is the main category whose children are
     * shown.
     */
    private Category currentCategory;

    public CategoryChoiceStage(MainMenuScreen mainMenuScreen, Viewport parentViewport,
                               Category firstCategory) {
        super(parentViewport);
        this.mainMenuScreen = mainMenuScreen;
        setupLayout();
        currentCategory = firstCategory;
        setupCategories();
    }

    private void setupLayout() {
        // Removes any actors already on the stage before building the layout once.
        clear();
        table.top().padTop(40);

        Image logo = mainMenuScreen.getLogoImage();

        // Adds the logo instance shared by `MainMenuScreen` to this stage's table.
        table.add(logo).height(logo.getHeight());
        table.row().padTop(40).padBottom(20);

        headingLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.category.choose"), QuizAssetManager.get().get("skin/skin.json", Skin.class).get("headingLabelStyle", Label.LabelStyle.class));
        headingLabel.setAlignment(Align.center);
        headingLabel.setTouchable(Touchable.disabled);
        table.add(headingLabel).width(580).height(80);

        innerTable = new Table();
        innerTable.setDebug(QuizConfig.DEBUG);
        innerTable.top();
        innerTable.padTop(20);

        ScrollPane scrollPane = new ScrollPane(innerTable);
        // Disables horizontal scrolling only, so the list scrolls vertically.
        scrollPane.setScrollingDisabled(true, false);

        table.row();
        table.add(scrollPane).width(GameHelper.VIEWPORT_WIDTH).padBottom(80);

        table.row();
        otherAppsWidget = new OtherAppsWidget();

        table.add(otherAppsWidget);

        addActor(table);

        ImageButton backButton = new ImageButton(QuizAssetManager.get().get("skin/skin.json", Skin.class).get("backButtonStyle", ImageButton.ImageButtonStyle.class));
        // Placed by absolute coordinates outside the table, then brought to front so the table
        // never covers it.
        backButton.setPosition(30, 845);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mainMenuScreen.getGame().playSound("sounds/click.wav");
                handleBackKeyPress();
            }
        });

        addActor(backButton);
        backButton.toFront();
    }

    /**
     * Called on construction and on every level change. Clearing the buttons, the table and the
     * widget first stops rows from piling up across rebuilds.
     */
    private void setupCategories() {
        buttons.clear();
        innerTable.clear();
        otherAppsWidget.clear();

        final String categoriesSource = QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.categories");
        List<Category> categories;

        if (currentCategory == null) {
            categories = QuizAssetManager.get().get(categoriesSource, CategoryList.class);
        }
        else {
            categories = currentCategory.getCategories();
        }

        // Seeded with the full question count so the first category never fails the progress test,
        // since COUNT is not less than COUNT-1.
        int categoryProgress = GameHelper.TEXT_ABCD_LEVEL_QUESTIONS_COUNT;

        for (int i = 0; i < categories.size(); i++) {
            boolean isCategoryUnlocked;

            // A category coming soon is locked; else locking depends on the progress of the previous category in the list
            if (categories.get(i).isAvailableSoon() || (categoryProgress < GameHelper.TEXT_ABCD_LEVEL_QUESTIONS_COUNT - 1 && !GameDataManager.INSTANCE.isCategoryUnlocked(categories.get(i).getId()))) {
                isCategoryUnlocked = false;
            }
            else {
                isCategoryUnlocked = true;
            }

            // Read after the lock decision, so this value governs the next category in the loop,
            // not the current one.
            categoryProgress = GameDataManager.INSTANCE.getCategoryProgress(categories.get(i).getId());

            Button categoryButton = new ImageTextButton(categories.get(i).getName(),
                    QuizAssetManager.get().get("skin/skin.json", Skin.class).get("categoryButtonStyle", ImageTextButton.ImageTextButtonStyle.class));

            categoryButton.setTransform(true);
            // Centres the origin so the press-scale effect grows the button around its middle.
            categoryButton.setOrigin(categoryButton.getWidth()/2, categoryButton.getHeight()/2);

            buttons.add(categoryButton);
            innerTable.add(categoryButton).padTop(20);
            innerTable.row();

            setupBasicCategoryButtonBehaviour(categoryButton, i, categories.get(i).getId(), isCategoryUnlocked);

            // Locked buttons stay clickable but are shown at 70% opacity. Their clicks reach
            // `onClickCategoryItem` with the flag set to false.
            if (!isCategoryUnlocked) {
                categoryButton.setColor(1f, 1f, 1f, 0.7f);
            }
        }

        if (currentCategory == null) {
            otherAppsWidget.setup();
        }
    }

    /**
     * Replaces `ClickListener`'s own release handling, so a tap is only a click if the finger
     * lifts while still over the button.
     */
    private void setupBasicCategoryButtonBehaviour(Button button, final int buttonIndex, final String categoryId, final boolean enabled) {
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClickCategoryItem(categoryId, enabled);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                buttons.get(buttonIndex).setScale(1.15f, 1.15f);
                // Returning true claims the touch, so this listener also receives the matching
                // `touchUp`.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                buttons.get(buttonIndex).setScale(1);

                if (isOver(event.getListenerActor(), x, y)) {
                    clicked(event, x, y);
                }
            }
        });
    }

    /**
     * The unlocked state passed in was fixed when the list was built, not re-read from saved data.
     */
    private void onClickCategoryItem(String categoryId, boolean isCategoryUnlocked) {
        Category category = GameHelper.getCategory(categoryId);

        if (!isCategoryUnlocked) {
            mainMenuScreen.getGame().playSound("sounds/click-disabled.wav");

            // The "available soon" toast shows only for categories flagged that way; other locked
            // categories give only the disabled sound.
            if (category.isAvailableSoon()) {
                mainMenuScreen.getGame().playServices
                        .showToast(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("toast.availableSoon"));
            }
        }
        else {
            mainMenuScreen.getGame().playSound("sounds/click.wav");

            // A main category is opened in place by rebuilding this stage's list, not by changing
            // stage.
            if (category.isMainCategory()) {
                currentCategory = category;
                setupCategories();
            }
            else {
                // Each leaf quiz type has its own level-choice stage. A type not listed here plays
                // the click sound and does nothing else.
                if (category.getQuizType().equals(QuizType.TEXT_ABCD_QUESTION_QUIZ)) {
                    mainMenuScreen.changeStage(new TextABCDLevelChoiceStage(mainMenuScreen, mainMenuScreen.getViewport(), category));
                }

                else if (category.getQuizType().equals(QuizType.TEXT_GUESS_QUESTION_QUIZ)) {
                    mainMenuScreen.changeStage(new TextGuessLevelChoiceStage(mainMenuScreen, mainMenuScreen.getViewport(), category));
                }

                else if (category.getQuizType().equals(QuizType.TEXT_IMAGE_CHOICE_QUESTION_QUIZ)) {
                    mainMenuScreen.changeStage(new TextImageChoiceLevelChoiceStage(mainMenuScreen, mainMenuScreen.getViewport(), category));
                }

                else if (category.getQuizType().equals(QuizType.IMAGE_GUESS_QUESTION_QUIZ)) {
                    mainMenuScreen.changeStage(new ImageGuessLevelChoiceStage(mainMenuScreen, mainMenuScreen.getViewport(), category));
                }
            }
        }
    }

    @Override
    public void handleBackKeyPress() {
        // From a sub-list, back always returns to the root list, not to a parent category.
        if (currentCategory == null) {
            mainMenuScreen.changeStage(new MainMenuStage(mainMenuScreen, mainMenuScreen.getViewport()));
        }
        else {
            headingLabel.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.category.choose"));
            currentCategory = null;
            setupCategories();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
