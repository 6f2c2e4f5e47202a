/*
 * Builds a full-stage screen for a finished category. A top row holds an info icon and an unlock
 * notice, followed by large congratulation text, a completion line, the category's name in cyan,
 * and two buttons. The category name is looked up once through GameHelper from the id given to the
 * constructor. An optional star particle effect, created by startStarsEffect, is updated in act,
 * drawn in customDraw with the game's batch, and released in dispose; each of these skips it while
 * it is still null.
 */
package pl.evdatia.quizframework.game.stage.textImageChoice;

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

public class TextImageChoiceCategoryCompleteStage extends BaseWinStage {

    private String categoryId;

    private TextButton[] buttons;

    private Label answerLabel1;
    private Label answerLabel2;
    private Label congratulationsLabel;
    private Image categoryImage;
    private Image infoIconImage;
    private Label unlockLabel;

    private ParticleEffect starsEffect;

    public TextImageChoiceCategoryCompleteStage(GameScreen gameScreen, Viewport viewport, String categoryId) {
        super(gameScreen, viewport);

        this.categoryId = categoryId;

        setupLayout();
    }

    private void setupLayout() {

        // The first row has two cells, icon and notice, so every later cell uses colspan(2) to
        // center itself across both columns.
        table.center().top();

        table.row().padTop(30);

        TextureAtlas textureAtlas = QuizAssetManager.get().get("game/game.pack", TextureAtlas.class);

        infoIconImage = new Image(textureAtlas.findRegion("icon-info"));
        table.add(infoIconImage).right();
        // A single LabelStyle with white text is built here, and its font field is reassigned
        // before each following label is created.
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = QuizAssetManager.get().get("riffic_30", BitmapFont.class);
        style.fontColor = Color.WHITE;
        unlockLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.category.unlocked"), style);
        table.add(unlockLabel).left().padLeft(20);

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

        style.font = QuizAssetManager.get().get("riffic_54", BitmapFont.class);
        // The name comes from the category looked up by the constructor's id; setColor tints this
        // label cyan over the style's white text.
        answerLabel2 = new Label(GameHelper.getCategory(categoryId).getName(), style);
        answerLabel2.setColor(Color.CYAN);
        table.add(answerLabel2).colspan(2);

        table.row().padTop(60);

        // Index 0 is continue and 1 is back, matching the checks in onClickButton.
        buttons = new TextButton[2];

        buttons[0] = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.button.continue"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "highButtonStyle");
        table.add(buttons[0]).colspan(2);
        table.row().padTop(15);
        buttons[1] = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.button.back"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "lowButtonStyle");
        table.add(buttons[1]).colspan(2);

        setupBasicButtonsBehaviour();

        addActor(table);
    }

    /**
     * Advances the particle simulation by the frame time after the normal actor updates, once
     * startStarsEffect has created the effect.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        if(starsEffect != null) {
            starsEffect.update(delta);
        }
    }

    @Override
    public void customDraw() {
        if(starsEffect != null) {
            starsEffect.draw(gameScreen.getGame().batch);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        if(starsEffect != null) {
            starsEffect.dispose();
        }
    }

    /**
     * Each scale origin comes from the button's size at this moment, before any table layout.
     * touchDown enlarges the button and returns true to receive touchUp, which resets the scale
     * and calls clicked only if the pointer is still over the button.
     */
    public void setupBasicButtonsBehaviour() {
        for(int i=0;i<buttons.length;i++) {
            final int index = i;

            buttons[i].setTransform(true);
            buttons[i].setOrigin(buttons[i].getWidth()/2, buttons[i].getHeight()/2);

            buttons[i].addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {

                    onClickButton(index);
                }

                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    buttons[index].setScale(1.05f, 1.15f);
                    return true;
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    buttons[index].setScale(1);
                    if(isOver(event.getListenerActor(), x, y)) {
                        clicked(event, x, y);
                    }
                }
            });
        }
    }

    /**
     * The click sound plays before either action, so it is heard even when the action leaves the
     * screen.
     */
    private void onClickButton(int index) {

        gameScreen.getGame().playSound("sounds/click.wav");

        if(index == 0) {
            onClickContinue();
        } else if(index == 1) {
            onClickExit();
        }
    }

    /**
     * Leaves with no category and the question stage class, while the back button calls the
     * exitGame overload that takes no arguments.
     */
    private void onClickContinue() {

        gameScreen.exitGame(null, TextImageChoiceQuestionStage.class);
    }

    private void onClickExit() {

        gameScreen.exitGame();
    }

    /**
     * Loads the effect definition, finds its particle images in the effects folder, and places it
     * at 360,640. Until this runs, starsEffect is null and the update, draw and dispose steps
     * above skip it.
     */
    public void startStarsEffect() {
        starsEffect = new ParticleEffect();
        starsEffect.load(Gdx.files.internal("effects/win-stars.effect"), Gdx.files.internal("effects"));
        starsEffect.setPosition(360, 640);
    }
}
