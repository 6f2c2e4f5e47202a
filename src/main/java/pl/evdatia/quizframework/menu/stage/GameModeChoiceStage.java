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
import pl.evdatia.quizframework.menu.button.DescriptionButton;
import pl.evdatia.quizframework.menu.screen.MainMenuScreen;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

/**
 * Offers two game modes, Arcade and Survival, as scaled-on-press description buttons in a
 * vertically scrolling table under a heading. Picking Arcade opens the root category list; picking
 * Survival opens the survival difficulty stage. Both go through `MainMenuScreen.changeStage`.
 * `showCategory` sets a current category and retitles the heading. While a category is set, back
 * clears it; otherwise back returns to the main menu stage.
 */
public class GameModeChoiceStage extends BaseMenuStage {
    private Label headingLabel;
    private Table innerTable;

    private Category currentCategory = null;
    /**
     * Indexed by the listeners, so its order must match the order in which the mode buttons are
     * added.
     */
    private List<Button> buttons = new ArrayList<Button>();

    MainMenuScreen mainMenuScreen;

    public GameModeChoiceStage(MainMenuScreen mainMenuScreen, Viewport viewport) {
        super(viewport);
        this.mainMenuScreen = mainMenuScreen;
        setupLayout();
        setupOptions();
    }

    private void setupLayout() {
        clear();
        table.center();
        // This row padding applies to the heading row added next.
        table.row().padTop(60).padBottom(40);
        headingLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.gameMode.choose"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "headingLabelStyle");
        headingLabel.setAlignment(Align.center);
        headingLabel.setTouchable(Touchable.disabled);
        table.add(headingLabel).width(GameHelper.VIEWPORT_WIDTH).height(80);

        innerTable = new Table();
        innerTable.setDebug(QuizConfig.DEBUG);
        innerTable.center();

        ScrollPane scrollPane = new ScrollPane(innerTable);
        scrollPane.setScrollingDisabled(true, false);

        table.row();
        table.add(scrollPane).width(GameHelper.VIEWPORT_WIDTH).padBottom(100);

        addActor(table);

        ImageButton backButton = new ImageButton(QuizAssetManager.get().get("skin/skin.json", Skin.class),
                "backButtonStyle");
        // Set by absolute coordinates and kept in front of the table.
        backButton.setPosition(30, 1140);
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
     * Called again from `showCategory` and `handleBackKeyPress`. Clearing both collections first
     * keeps the button list and the table rows in step.
     */
    private void setupOptions() {
        buttons.clear();
        innerTable.clear();

        List<String> gameModes = new ArrayList<String>();
        gameModes.add("Arcade");
        gameModes.add("Survival");

        // The button's position in the list becomes its index: 0 is Arcade and 1 is Survival,
        // which `onClickGameModeItem` relies on.
        for (int i = 0; i < gameModes.size(); i++) {
            DescriptionButton descriptionButton = new DescriptionButton(gameModes.get(i));
            descriptionButton.setTransform(true);
            descriptionButton.setOrigin(descriptionButton.getWidth()/2, descriptionButton.getHeight()/2);
            buttons.add(descriptionButton);
            innerTable.add(descriptionButton).padTop(15).padBottom(15);
            innerTable.row();

            setupBasicGameModeButtonBehaviour(descriptionButton, i);
        }

        addActor(table);
    }

    private void setupBasicGameModeButtonBehaviour(DescriptionButton button, final int buttonIndex) {
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClickGameModeItem(buttonIndex);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The press effect scales height more than width, 1.05 by 1.15, around the centre
                // origin set above.
                buttons.get(buttonIndex).setScale(1.05f, 1.15f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                buttons.get(buttonIndex).setScale(1);

                // A click counts only if the release lands over the button; lifting elsewhere just
                // restores the scale.
                if (isOver(event.getListenerActor(), x, y)) {
                    clicked(event, x, y);
                }
            }
        });
    }

    private void onClickGameModeItem(int index) {
        mainMenuScreen.getGame().playSound("sounds/click.wav");

        // Any index other than 0 goes to Survival.
        if (index == 0) {
            // Passing null opens `CategoryChoiceStage` at its root list.
            mainMenuScreen.changeStage(new CategoryChoiceStage(mainMenuScreen, mainMenuScreen.getViewport(), null));
        }
        else {
            mainMenuScreen.changeStage(new SurvivalDifficultyChoiceStage(mainMenuScreen, mainMenuScreen.getViewport()));
        }
    }

    /**
     * Uses the parent of the given category for both the heading, in upper case, and
     * `currentCategory`.
     */
    public void showCategory(String categoryId) {
        headingLabel.setText(GameHelper.getParentCategory(categoryId).getName().toUpperCase());
        currentCategory = GameHelper.getParentCategory(categoryId);
        setupOptions();
    }

    @Override
    public void handleBackKeyPress() {
        // Back leaves this stage only when no category is set; otherwise it resets the heading and
        // stays here.
        if (currentCategory == null) {
            mainMenuScreen.changeStage(new MainMenuStage(mainMenuScreen, mainMenuScreen.getViewport()));
        }
        else {
            headingLabel.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.gameMode.choose"));
            currentCategory = null;
            setupOptions();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
