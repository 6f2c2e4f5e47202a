/*
 * Builds the screen shown when a text ABCD category is finished: an info icon with an unlock
 * message, a large congratulation line, a completion message, the category name in cyan, and two
 * buttons. The constructor stores the category id before laying out, because the layout reads that
 * category's name. Both buttons share one listener setup that scales them while pressed and routes
 * a click by array index, either continuing into a question stage or leaving the game. The stars
 * particle effect exists only after startStarsEffect is called, so act, customDraw and dispose
 * each skip it while it is null.
 */
package pl.evdatia.quizframework.game.stage.textAbcd;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.Viewport;

import pl.evdatia.quizframework.game.screen.GameScreen;
import pl.evdatia.quizframework.game.stage.base.BaseWinStage;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class TextABCDCategoryCompleteStage extends BaseWinStage {

    private Image infoIconImage;
    private Label unlockLabel;
    private Label congratulationsLabel;
    private Label answerLabel1, answerLabel2;
    private Image categoryImage;
    private ParticleEffect starsEffect;
    private TextButton[] buttons;

    /**
     * Id of category
     */
    private String categoryId;

    public TextABCDCategoryCompleteStage(GameScreen gameScreen, Viewport viewport, String categoryId) {
        super(gameScreen, viewport);
        // Must be assigned before setupLayout, which looks up the category name by this id for
        // answerLabel2.
        this.categoryId = categoryId;
        setupLayout();
    }

    /**
     * Setup basic layout of this Stage
     */
    private void setupLayout() {
        // Columns are right-aligned icon and left-aligned unlock text in the first row; every
        // later cell spans both with colspan(2).
        table.center().top();

        // info icon and label
        table.row().padTop(30);
        TextureAtlas atlas = QuizAssetManager.get().get("game/game.pack", TextureAtlas.class);
        infoIconImage = new Image(atlas.findRegion("icon-info"));
        table.add(infoIconImage).right();
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = QuizAssetManager.get().get("riffic_30", BitmapFont.class);
        style.fontColor = Color.WHITE;
        unlockLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.category.unlocked"), style);
        table.add(unlockLabel).left().padLeft(20);

        // congratulations label
        table.row().padTop(200);
        style.font = QuizAssetManager.get().get("righteous_80", BitmapFont.class);
        congratulationsLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.wow"), style);
        table.add(congratulationsLabel).colspan(2);

        table.row().padTop(30);
        style.font = QuizAssetManager.get().get("riffic_40", BitmapFont.class);
        answerLabel1 = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.category.completed"), style);
        table.add(answerLabel1).colspan(2);

        table.row().padTop(10);

        table.row().padTop(40);
        style.font = QuizAssetManager.get().get("righteous_60", BitmapFont.class);
        answerLabel2 = new Label(GameHelper.getCategory(categoryId).getName(), style);
        // The actor color multiplies the white font color, so the category name is drawn in cyan.
        answerLabel2.setColor(Color.CYAN);
        table.add(answerLabel2).colspan(2);

        table.row().padTop(60);
        // Index 0 is continue and index 1 is back; onClickButton relies on this order.
        buttons = new TextButton[2];
        buttons[0] = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.button.continue"),
                QuizAssetManager.get().get("skin/skin.json", Skin.class), "highButtonStyle");
        table.add(buttons[0]).colspan(2);

        table.row().padTop(15);
        buttons[1] = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.button.back"),
                QuizAssetManager.get().get("skin/skin.json", Skin.class), "lowButtonStyle");
        table.add(buttons[1]).colspan(2);


        // Runs after both buttons exist, since it walks the whole buttons array.
        setupBasicButtonsBehaviour();
        addActor(table);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (starsEffect != null) {
            starsEffect.update(delta);
        }
    }

    @Override
    public void customDraw() {
        if (starsEffect != null) {
            starsEffect.draw(gameScreen.getGame().batch);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        if (starsEffect != null) {
            starsEffect.dispose();
        }
    }

    public void setupBasicButtonsBehaviour() {
        for (int i = 0; i < buttons.length; i++) {
            final int index = i;
            // Transform must be enabled for setScale to change how the button is drawn; the origin
            // at its center makes the press scaling grow outward evenly.
            buttons[i].setTransform(true);
            buttons[i].setOrigin(buttons[i].getWidth() / 2f, buttons[i].getHeight() / 2f);
            buttons[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onClickButton(index);
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    buttons[index].setScale(1.05f, 1.15f);
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttons[index].setScale(1.0f);
                    if (isOver(event.getListenerActor(), x, y)) {
                        clicked(event, x, y);
                    }
                }
            });
        }
    }

    /**
     * Called when user click any button on the screen
     * @param id id of clicked button
     */
    private void onClickButton(int id) {
        gameScreen.getGame().playSound("sounds/click.wav");
        // Any id other than 0 or 1 only plays the click sound.
        if (id == 0) {
            onClickContinue();
        } else if (id == 1) {
            onClickExit();
        }
    }

    /**
     * Called when user wants switch to next category. Exit from current screen to next level
     */
    private void onClickContinue() {
        // Leaves through exitGame with no category and the question stage class, unlike the back
        // button, which uses the no-argument exitGame.
        gameScreen.exitGame(null, TextABCDQuestionStage.class);
    }

    /**
     * Called when user click exit button in this stage
     */
    private void onClickExit() {
        gameScreen.exitGame();
    }

    /**
     * Create some particle effect at screen level
     */
    public void startStarsEffect() {
        // create and load particle effect
        starsEffect = new ParticleEffect();
        // The second argument is the folder from which the effect's particle images are loaded.
        starsEffect.load(Gdx.files.internal("effects/win-stars.effect"), Gdx.files.internal("effects"));
        starsEffect.setPosition(360, 640);
    }
}
