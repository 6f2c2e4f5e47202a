/*
 * Builds the survival-mode difficulty menu: a heading, a vertically scrolling column of three
 * DescriptionButtons, and a back button at fixed coordinates near the top left. setupLayout must
 * run before setupOptions, because the options go into the innerTable it creates. Touching a
 * button enlarges it. Releasing over it passes its position (0, 1 or 2), as a string, to
 * playABCDText with the SURVIVAL game mode. The back button and the back key both return to
 * GameModeChoiceStage.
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
import pl.evdatia.quizframework.game.mode.TextABCDGameModeManager;
import pl.evdatia.quizframework.menu.button.DescriptionButton;
import pl.evdatia.quizframework.menu.screen.MainMenuScreen;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class SurvivalDifficultyChoiceStage extends BaseMenuStage {

    MainMenuScreen mainMenuScreen;
    private Table innerTable;
    private Label headingLabel;
    private List<Button> buttons = new ArrayList<>();

    public SurvivalDifficultyChoiceStage(MainMenuScreen mainMenuScreen, Viewport viewport) {
        super(viewport);
        this.mainMenuScreen = mainMenuScreen;

        setupLayout();
        setupOptions();
    }

    private void setupLayout() {
        // Removes every actor from the stage first, so the layout is built on an empty stage.
        clear();
        table.center();
        table.row().padTop(60).padBottom(40);

        headingLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.survival.difficulty.choose"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "headingLabelStyle");
        headingLabel.setAlignment(Align.center);
        headingLabel.setTouchable(Touchable.disabled);
        table.add(headingLabel).width(GameHelper.VIEWPORT_WIDTH).height(80);

        innerTable = new Table();
        innerTable.setDebug(QuizConfig.DEBUG);
        innerTable.center();

        // Horizontal scrolling is off and vertical scrolling is on, so a list taller than the
        // remaining space scrolls only up and down.
        ScrollPane scroll = new ScrollPane(innerTable);
        scroll.setScrollingDisabled(true, false);

        table.row();
        table.add(scroll).width(GameHelper.VIEWPORT_WIDTH).padBottom(100);

        addActor(table);

        ImageButton backBtn = new ImageButton(QuizAssetManager.get().get("skin/skin.json", Skin.class), "backButtonStyle");
        // Placed at fixed stage coordinates outside the table, so the layout and scrolling do not
        // move it.
        backBtn.setPosition(30, 1140);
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

    private void setupOptions(){
        // Both the button list and the inner table are emptied, so a repeated call rebuilds the
        // options without duplicates and keeps list indices in step with buttonIndex.
        buttons.clear();
        innerTable.clear();

        // Display names are fixed strings, not taken from the I18N bundle; the game receives the
        // chosen index, not the name, so only the order matters.
        List<String> difficulties = new ArrayList<>();
        difficulties.add("Normal");
        difficulties.add("Hard");
        difficulties.add("Extreme");

        for (int i = 0; i < difficulties.size(); i++) {

            final DescriptionButton btn = new DescriptionButton(difficulties.get(i));
            btn.setTransform(true);
            btn.setOrigin(btn.getWidth()/2, btn.getHeight()/2);

            buttons.add(btn);

            innerTable.add(btn).padTop(15).padBottom(15);
            innerTable.row();

            setupBasicDifficultyButtonBehaviour(btn, i);
        }

        addActor(table);
    }

    private void setupBasicDifficultyButtonBehaviour(DescriptionButton btn, final int buttonIndex){
        btn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClickDifficultyItem(buttonIndex);
            }

            // While pressed, the button is stretched 5% wider and 15% taller around its centred
            // origin; returning true makes this listener receive touchUp.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                buttons.get(buttonIndex).setScale(1.05f, 1.15f);
                return true;
            }

            // Resets the scale, then fires clicked only when the release lands on the button;
            // super is not called, so one release never reports two clicks.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                buttons.get(buttonIndex).setScale(1f);

                if (isOver(event.getListenerActor(), x, y))
                    clicked(event, x, y);
            }
        });
    }

    private void onClickDifficultyItem(int difficultyLevel){
        mainMenuScreen.getGame().playSound("sounds/click.wav");
        // The level is sent as its index in string form; for example, Hard becomes "1".
        mainMenuScreen.playABCDText(TextABCDGameModeManager.GameMode.SURVIVAL, String.valueOf(difficultyLevel));
    }

    @Override
    public void handleBackKeyPress() {
        mainMenuScreen.changeStage(new GameModeChoiceStage(mainMenuScreen, mainMenuScreen.getViewport()));
    }

    @Override
    public void dispose() {
        super.dispose();
    }

}
