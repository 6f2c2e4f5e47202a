/*
 * Builds the main menu: a row of icon buttons, the logo, and three large text buttons, all held in
 * one array whose fixed slots onClickMenuItem maps to actions. The touch handling scales buttons
 * while pressed and fires the action on release over the button. Play skips the game mode choice
 * when only one root category exists. The back key exits the game.
 */
package pl.evdatia.quizframework.menu.stage;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.List;

import pl.evdatia.quizframework.config.QuizConfig;
import pl.evdatia.quizframework.config.QuizType;
import pl.evdatia.quizframework.domain.Category;
import pl.evdatia.quizframework.menu.button.MainButton;
import pl.evdatia.quizframework.menu.screen.MainMenuScreen;
import pl.evdatia.quizframework.utilities.CategoryList;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class MainMenuStage extends BaseMenuStage {
    /**
     * Slots 0 to 2 hold the text buttons and slots 3 to 6 the icons. Every slot below
     * MAIN_MENU_BUTTONS_COUNT must be filled before setupBasicButtonsBehaviour runs.
     */
    private Button[] buttons;
    MainMenuScreen mainMenuScreen;

    private Image logo;

    public MainMenuStage(MainMenuScreen mainMenuScreen, Viewport viewport) {
        super(viewport);

        this.mainMenuScreen = mainMenuScreen;
        buttons = new Button[GameHelper.MAIN_MENU_BUTTONS_COUNT];
        // The logo is fetched before setupLayout, which places it in the table.
        logo = mainMenuScreen.getLogoImage();

        setupLayout();
    }

    private void setupLayout() {
        table.top().padTop(40.0f);
        table.row();

        Table iconsTable = new Table();

        //Misc buttons
        buttons[3] = new ImageButton(QuizAssetManager.get().get("skin/skin.json", Skin.class), "soundsButtonStyle");
        iconsTable.add(buttons[3]);
        buttons[4] = new ImageButton(QuizAssetManager.get().get("skin/skin.json", Skin.class), "rateButtonStyle");
        iconsTable.add(buttons[4]).padLeft(30.0f);
        // This button is always created and given a listener, but it is only placed in the layout
        // when QuizConfig.PLATFORM equals "A".
        buttons[5] = new ImageButton(QuizAssetManager.get().get("skin/skin.json", Skin.class), "noAdsButtonStyle");
        if (QuizConfig.PLATFORM.equals("A")) {
            iconsTable.add(buttons[5]).padLeft(30.0f);
        }
        buttons[6] = new ImageButton(QuizAssetManager.get().get("skin/skin.json", Skin.class), "shopButtonStyle");
        iconsTable.add(buttons[6]).padLeft(30.0f);
        table.add(iconsTable).width(GameHelper.VIEWPORT_WIDTH);

        table.row();
        // colspan(4) is also used on the text buttons below, so they share the logo's column span.
        table.add(logo).padTop(40.0f).padBottom(50.0f).colspan(4);

        table.row();
        I18NBundle i18NBundle = QuizAssetManager.get().get("i18n/strings", I18NBundle.class);

        //Basic menu buttons
        buttons[0] = new ImageTextButton(i18NBundle.get("ui.play"),
                QuizAssetManager.get().get("skin/skin.json", Skin.class), "bigButtonStyle");
        table.add(buttons[0]).padBottom(25.0f).colspan(4);
        table.row().expandX();

        buttons[1] = new ImageTextButton(i18NBundle.get("ui.rate"),
                QuizAssetManager.get().get("skin/skin.json", Skin.class).get("lowButtonStyle", ImageTextButton.ImageTextButtonStyle.class));
        table.add(buttons[1]).padBottom(25.0f).colspan(4);
        table.row();
        buttons[2] = new ImageTextButton(i18NBundle.get("ui.moreGames"),
                QuizAssetManager.get().get("skin/skin.json", Skin.class).get("lowButtonStyle", ImageTextButton.ImageTextButtonStyle.class));
        table.add(buttons[2]).padBottom(25.0f).colspan(4);

        setupBasicButtonsBehaviour();

        addActor(table);
    }

    private void setupBasicButtonsBehaviour() {
        for (int i = 0; i < GameHelper.MAIN_MENU_BUTTONS_COUNT; i++) {
            final int index = i;
            buttons[i].setTransform(true);
            buttons[i].setOrigin(buttons[i].getWidth() / 2, buttons[i].getHeight() / 2);
            buttons[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onClickMenuItem(index);
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // MainButton instances do not grow when pressed, but touchUp and exit still
                    // reset every button's scale to 1.
                    if ( !(buttons[index] instanceof MainButton) ) {
                        buttons[index].setScale(1.1f, 1.1f);
                    }
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttons[index].setScale(1.0f);

                    // Firing only when released over the button cancels presses that are dragged
                    // off it. These overrides replace ClickListener's own handling, so this call
                    // is the only way clicked runs.
                    if (isOver(event.getListenerActor(), x, y)) {
                        clicked(event, x, y);
                    }
                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    // Resets the scale as soon as the pointer leaves, so a dragged-off button does
                    // not stay enlarged until release.
                    buttons[index].setScale(1.0f);
                }
            });
        }
    }

    private void onClickMenuItem(int index) {
        // The click sound plays for every slot before dispatching. Slots 1 and 4 both open the
        // rating flow.
        mainMenuScreen.getGame().playSound("sounds/click.wav");

        if (index == 0) {
            onClickPlay();
        } else if (index == 1) {
            onClickRate();
        } else if (index == 2) {
            onClickMore();
        } else if (index == 3) {
            onClickSounds();
        } else if (index == 4) {
            onClickRate();
        } else if (index == 5) {
            onClickNoAds();
        } else if (index == 6) {
            onClickShop();
        }
    }

    private void onClickHighscores() {
        mainMenuScreen.getGame().firebase.logEvent("open_highscores");
        mainMenuScreen.getGame().playServices.showScore();
    }

    private void onClickPlay() {
        String categoriesSource = QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.categories");
        List<Category> categories = QuizAssetManager.get().get(categoriesSource, CategoryList.class);

        // With one root category the mode choice is skipped and the level stage for its quiz type
        // opens directly. A type matching none of the three branches leaves the stage unchanged.
        if (categories.size() == 1) {
            Category mainCategory = categories.get(0);
            if (mainCategory.getQuizType().equals(QuizType.TEXT_ABCD_QUESTION_QUIZ)) {
                mainMenuScreen.changeStage(new TextABCDLevelChoiceStage(mainMenuScreen, mainMenuScreen.getViewport(), mainCategory));
            } else if (mainCategory.getQuizType().equals(QuizType.TEXT_IMAGE_CHOICE_QUESTION_QUIZ)) {
                mainMenuScreen.changeStage(new ImageGuessLevelChoiceStage(mainMenuScreen, mainMenuScreen.getViewport(), mainCategory));
            } else if (mainCategory.getQuizType().equals(QuizType.IMAGE_GUESS_QUESTION_QUIZ)) {
                mainMenuScreen.changeStage(new ImageGuessLevelChoiceStage(mainMenuScreen, mainMenuScreen.getViewport(), mainCategory));
            }
        } else {
            mainMenuScreen.changeStage(new GameModeChoiceStage(mainMenuScreen, mainMenuScreen.getViewport()));
        }
    }

    public void onClickShop() {
        mainMenuScreen.getGame().firebase.logEvent("open_shop");
        mainMenuScreen.changeStage(new ShopStage(mainMenuScreen, mainMenuScreen.getViewport()));
    }

    public void onClickMore() {
        mainMenuScreen.getGame().firebase.logEvent("click_more_games");
        mainMenuScreen.getGame().playServices.openDeveloperPage();
    }

    public void onClickSounds() {
        mainMenuScreen.getGame().toggleSounds();
    }

    private void onClickRate() {
        // Turns off the rate prompt before opening the store rating, whether or not the player
        // goes on to rate.
        GameDataManager.INSTANCE.setShowRateBox(false);
        mainMenuScreen.getGame().playServices.rateGame();
    }

    private void onClickNoAds() {
        // Starts the in-app purchase of the item with id "noads".
        mainMenuScreen.getGame().inAppBilling.purchaseItem("noads");
    }

    @Override
    public void handleBackKeyPress() {
        mainMenuScreen.exitGame();
    }
}
