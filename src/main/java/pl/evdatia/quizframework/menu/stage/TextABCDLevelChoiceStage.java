/*
 * Shows one level of a category tree as a two-column zigzag grid of rotated progress buttons and
 * lets the player walk through it. currentCategory chooses the list: null means the top-level
 * CategoryList, loaded from the path in the string bundle; otherwise the list is that category's
 * subcategories. setupQuestionLevels rebuilds the grid from that field and decides, for each
 * button, whether it is unlocked. Tapping an unlocked button that has subcategories descends into
 * them; one without subcategories starts an ARCADE game. The back key climbs to the parent
 * category or leaves the stage.
 */
package pl.evdatia.quizframework.menu.stage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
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

import pl.evdatia.quizframework.config.QuizConfig;
import pl.evdatia.quizframework.domain.Category;
import pl.evdatia.quizframework.game.mode.TextABCDGameModeManager;
import pl.evdatia.quizframework.menu.button.TextABCDLevelProgressButton;
import pl.evdatia.quizframework.menu.screen.MainMenuScreen;
import pl.evdatia.quizframework.utilities.CategoryList;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class TextABCDLevelChoiceStage extends BaseMenuStage {

    MainMenuScreen mainMenuScreen;
    private Table innerTable;
    private Label headingLabel;
    private Category currentCategory = null;
    private List<Button> buttons = new ArrayList<>();

    public TextABCDLevelChoiceStage(MainMenuScreen mainMenuScreen, Viewport viewport, Category firstCategory) {
        super(viewport);
        this.mainMenuScreen = mainMenuScreen;

        setupLayout();
        // Set after setupLayout, because setupQuestionLevels reads this field and fills the
        // innerTable that setupLayout creates; null starts at the top level.
        currentCategory = firstCategory;
        setupQuestionLevels();
    }

    private void setupLayout() {
        clear();
        table.top().padTop(100);

        headingLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.questionSet.choose"),
                QuizAssetManager.get().get("skin/skin.json", Skin.class).get("headingLabelStyle", Label.LabelStyle.class));
        headingLabel.setAlignment(Align.center);
        headingLabel.setTouchable(Touchable.disabled);
        table.add(headingLabel).width(580).height(80);

        innerTable = new Table();
        innerTable.setDebug(QuizConfig.DEBUG);
        innerTable.center();
        innerTable.padTop(150);
        innerTable.padBottom(60);

        ScrollPane scroll = new ScrollPane(innerTable);
        scroll.setScrollingDisabled(true, false);

        table.row();
        table.add(scroll).width(GameHelper.VIEWPORT_WIDTH).padBottom(100);

        addActor(table);

        ImageButton backBtn = new ImageButton(QuizAssetManager.get().get("skin/skin.json", Skin.class).get("backButtonStyle", ImageButton.ImageButtonStyle.class));
        backBtn.setPosition(30, 1090);
        backBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mainMenuScreen.getGame().playSound("sounds/click.wav");
                handleBackKeyPress();
            }
        });

        addActor(backBtn);
        backBtn.toFront();
    }

    private void setupQuestionLevels(){
        buttons.clear();
        innerTable.clear();

        I18NBundle strings = QuizAssetManager.get().get("i18n/strings", I18NBundle.class);
        String categoriesResourcePath = strings.get("source.categories");
        List<Category> categories = null;

        // Loaded on every rebuild, but only used when currentCategory is null.
        List<Category> mainCategories = QuizAssetManager.get().get(categoriesResourcePath, CategoryList.class);

        if(currentCategory == null) {
            categories = mainCategories;
        }
        else{
            categories = currentCategory.getCategories();
        }

        boolean unlocked = false;
        // Starts at the full question count, so the first entry passes the progress test and is
        // unlocked unless it is marked as coming soon.
        int previousLevelProgress = GameHelper.TEXT_ABCD_LEVEL_QUESTIONS_COUNT;
        int currentProgress = 0;

        // With a question count of 10, for example, a previous entry at progress 9 or 10 unlocks
        // the next one; at 8, the next stays locked unless GameDataManager records it as unlocked.
        for (int i = 0; i < categories.size(); i++) {

            // unlocked when not marked as coming soon, and the previous category is nearly complete or it is unlocked
            if (! categories.get(i).isAvailableSoon() && (previousLevelProgress >= GameHelper.TEXT_ABCD_LEVEL_QUESTIONS_COUNT - 1 || GameDataManager.INSTANCE.isCategoryUnlocked(categories.get(i).getId())))
                unlocked = true;
            else
                unlocked = false;

            currentProgress = GameDataManager.INSTANCE.getCategoryProgress(categories.get(i).getId());

            final TextABCDLevelProgressButton btn = new TextABCDLevelProgressButton(categories.get(i).getName(), currentProgress, GameHelper.TEXT_ABCD_LEVEL_QUESTIONS_COUNT);
            btn.setTransform(true);
            btn.setOrigin(btn.getWidth() / 2, btn.getHeight() / 2);
            // Rotated 45 degrees around its centre, which is why transform is enabled and the
            // origin is set first.
            btn.setRotation(45);

            buttons.add(btn);

            // The offsets create the zigzag: the second of each pair gets 80, the first gets -230
            // when a partner follows, and an unpaired last item keeps -75. With three categories
            // this gives -230, 80, then -75 on a row of its own.
            float padTop = -75;

            if ((i + 1) % 2 == 0) // even
                padTop += 155;
            else if (i + 1 < categories.size()) // odd
                padTop += -155;

            innerTable.add(btn).pad(20).padTop(padTop);

            if ((i + 1) % 2 == 0) {
                innerTable.row();
            }

            setupBasicCategoryButtonBehaviour(btn, i, categories.get(i).getId(), unlocked);

            // Locked buttons are drawn at 70% opacity but still have a listener, so a tap reaches
            // onClickCategoryItem with unlocked set to false.
            if (!unlocked) {
                btn.setColor(1, 1, 1, 0.7f);
            }

            // Progress carries forward whether or not this entry was unlocked, so only the entry
            // just before decides the progress test.
            previousLevelProgress = currentProgress;
        }

        addActor(table);
    }

    /**
     * id and unlocked are fixed when the grid is built; progress changes show only after
     * setupQuestionLevels runs again.
     */
    private void setupBasicCategoryButtonBehaviour(Button btn, final int buttonIndex, final String id, final boolean unlocked){
        btn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClickCategoryItem(id, unlocked);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                buttons.get(buttonIndex).setScale(1.15f, 1.15f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                buttons.get(buttonIndex).setScale(1f);

                if (isOver(event.getListenerActor(), x, y))
                    clicked(event, x, y);
            }
        });
    }

    private void onClickCategoryItem(String categoryId, boolean isUnlocked){
        Category category = GameHelper.getCategory(categoryId);

        // A locked tap only plays the disabled sound, plus a toast when the category is marked as
        // coming soon; a category locked by progress gets no message.
        if(! isUnlocked){
            mainMenuScreen.getGame().playSound("sounds/click-disabled.wav");

            if(category.isAvailableSoon()) {
                mainMenuScreen.getGame().playServices.showToast(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("toast.availableSoon"));
            }
        }
        else{
            mainMenuScreen.getGame().playSound("sounds/click.wav");
            headingLabel.setText(category.getName());
            currentCategory = category;

            // A category whose subcategory list is null or empty is playable and starts an ARCADE
            // round with its id; otherwise the grid is rebuilt from its children, under a heading
            // that now shows its name.
            if(currentCategory.getCategories() == null || currentCategory.getCategories().isEmpty()){
                mainMenuScreen.playABCDText(TextABCDGameModeManager.GameMode.ARCADE, categoryId);
            }
            else{
                setupQuestionLevels();
            }
        }
    }

    /**
     * Shows the list that contains categoryId by making that category's parent current, and resets
     * the heading to the general prompt.
     */
    public void showCategory(String categoryId){
        I18NBundle strings = QuizAssetManager.get().get("i18n/strings", I18NBundle.class);

        headingLabel.setText(strings.get("ui.questionSet.choose"));
        currentCategory = GameHelper.getParentCategory(categoryId);
        setupQuestionLevels();
    }

    @Override
    public void handleBackKeyPress() {
        // With no current category, or one that has no parent, the stage is left: it goes straight
        // to the main menu when only one top-level category exists, and otherwise to
        // CategoryChoiceStage. In every other case it climbs one level and rebuilds.
        Category parentCategory = currentCategory == null ? null : GameHelper.getParentCategory(currentCategory.getId());

        if(parentCategory == null) {
            String categoriesResourcePath = QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.categories");
            List<Category> categories = QuizAssetManager.get().get(categoriesResourcePath, CategoryList.class);

            if(categories.size() == 1) {
                mainMenuScreen.changeStage(new MainMenuStage(mainMenuScreen, mainMenuScreen.getViewport()));
            }
            else{
                mainMenuScreen.changeStage(new CategoryChoiceStage(mainMenuScreen, mainMenuScreen.getViewport(), null));
            }
        }
        else {
            headingLabel.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.questionSet.choose"));
            currentCategory = parentCategory;
            setupQuestionLevels();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
    }

}
