/*
 * Overlay shown when a text/image subcategory ends. It has a dark background, a title, an info
 * icon with unlock text, a completion message naming the category, and continue, rate and back
 * buttons. setAppearanceType switches between the success and failure looks. Failure hides the
 * icon and the unlock text and changes the title and the continue label. Each button grows while
 * pressed and routes its click by array index. The star effect exists only after startStarsEffect,
 * so act, customDraw and dispose all check it for null.
 */
package pl.evdatia.quizframework.game.stage.textImageChoice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.Viewport;

import pl.evdatia.quizframework.game.screen.GameScreen;
import pl.evdatia.quizframework.game.stage.base.BaseWinStage;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class TextImageChoiceSubCategoryCompleteStage extends BaseWinStage {
    /* buttons */
    private TextButton[] buttons;

    /* labels */
    private Label titleLabel;
    private Label answerLabel;
    private Label unlockLabel;

    /* images */
    private Image infoIconImage;

    /* effects */
    private ParticleEffect starsEffect;

    /**
     * Names the category in the completion text and is passed back to exitGame on continue.
     * setCategoryId alone does not refresh the labels; setAppearanceType does.
     */
    private String categoryId;

    public TextImageChoiceSubCategoryCompleteStage(GameScreen gameScreen, Viewport viewport, String categoryId) {
        super(gameScreen, viewport);

        this.categoryId = categoryId;

        setupLayout();
    }

    private void setupLayout() {
        // Position buttons at the most bottom of the screen
        table.bottom().padBottom(200);

        // Setup semitransparent background
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(0, 0, 0, 0.8f);
        pixmap.fill();
        table.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(pixmap))));
        pixmap.dispose();

        // This replaces the bottom() alignment set above, while the 200 px bottom padding stays.
        table.center();

        titleLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.awesome"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "congratulationsLabelStyle");
        table.add(titleLabel).colspan(2);
        table.row().padTop(30);

        TextureAtlas atlas = QuizAssetManager.get().get("game/game.pack", TextureAtlas.class);
        // Icon and unlock label share one row in two columns: the icon sits right, the label sits
        // left. Every other row spans both columns.
        infoIconImage = new Image(atlas.findRegion("icon-info"));
        table.add(infoIconImage).right();


        Label.LabelStyle labelStyle = new Label.LabelStyle();
        // The label style is built in code from the "riffic_30" font asset rather than taken from
        // the skin.
        labelStyle.font = QuizAssetManager.get().get("riffic_30", BitmapFont.class);
        labelStyle.fontColor = Color.WHITE;

        unlockLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.subcategory.unlocked"), labelStyle);
        table.add(unlockLabel).left().padLeft(20);
        table.row().padTop(10);

        // setAppearanceType rewrites this text with a space between the message and the category
        // name.
        answerLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.subcategory.completed") +
                GameHelper.getCategory(categoryId).getName(),
                QuizAssetManager.get().get("skin/skin.json", Skin.class), "answerLabel1Style");

        table.add(answerLabel).colspan(2);

        table.row().padTop(60);

        // The array order (0 continue, 1 rate, 2 back) must match the switch in onClickButton and
        // the index used in setAppearanceType.
        buttons = new TextButton[3];
        buttons[0] = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.button.continue"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "brightenedButtonStyle");
        // The size is set before setupBasicButtonsBehaviour reads it for the scale origin. For
        // example, 500x120 gives an origin of (250, 60).
        buttons[0].setSize(500, 120);
        table.add(buttons[0]).width(500).height(120).colspan(2);

        table.row().padTop(40);

        buttons[1] = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.button.rate"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "brightenedButtonStyle");
        buttons[1].setSize(400, 80);
        table.add(buttons[1]).width(400).height(80).colspan(2);

        table.row().padTop(15);

        buttons[2] = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.button.back"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "brightenedButtonStyle");
        buttons[2].setSize(400, 80);
        table.add(buttons[2]).width(400).height(80).colspan(2);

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
        for (int i = 0; i < 3; i++) {
            final int index = i;
            // Transform must be on for setScale to change how the button is drawn.
            buttons[index].setTransform(true);
            buttons[index].setOrigin(buttons[index].getWidth() / 2, buttons[index].getHeight() / 2);

            buttons[index].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onClickButton(index);
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning true keeps touchUp coming. The 1.05 by 1.15 scale grows the button
                    // around its centre.
                    buttons[index].setScale(1.05f, 1.15f);
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // This override leaves out the usual ClickListener touchUp handling. Clicks
                    // therefore reach clicked only through the isOver check here, after the scale
                    // resets.
                    buttons[index].setScale(1);
                    if (isOver(event.getListenerActor(), x, y)) {
                        clicked(event, x, y);
                    }
                }
            });
        }
    }

    private void onClickButton(int index) {
        gameScreen.getGame().playSound("sounds/click.wav");

        // Any index other than 0 to 2 only plays the click sound.
        switch (index) {
            case 0:
                onClickContinue();
                break;
            case 1:
                onClickRate();
                break;
            case 2:
                onClickExit();
                break;
        }
    }

    private void onClickContinue() {
        // Re-enters the question stage for the same category.
        gameScreen.exitGame(categoryId, TextImageChoiceQuestionStage.class);
    }

    private void onClickRate() {
        gameScreen.getGame().playServices.rateGame();
    }

    private void onClickExit() {
        gameScreen.exitGame();
    }

    public void startStarsEffect() {
        starsEffect = new ParticleEffect();
        starsEffect.load(Gdx.files.internal("effects/win-stars.effect"), Gdx.files.internal("effects"));
        // Fixed position (360, 640) in stage coordinates. From this call on, act and customDraw
        // update and draw the effect.
        starsEffect.setPosition(360, 640);
    }


    public enum StageType {
        STANDARD_SUCCESS, STANDARD_FAILURE
    }

    /**
     * Both branches keep the same title style. Success shows "ui.awesome" with the icon and unlock
     * text visible. Failure shows "ui.nice", sets the icon and unlock text to alpha 0 (they keep
     * their layout space) and relabels continue as try again.
     */
    public void setAppearanceType(StageType type) {
        TextButton continueButton = buttons[0];// Continue button is always at 0 index

        if (type.equals(StageType.STANDARD_SUCCESS)) {
            infoIconImage.setColor(1, 1, 1, 1);
            unlockLabel.setColor(1, 1, 1, 1);

            titleLabel.setStyle(QuizAssetManager.get().get("skin/skin.json", Skin.class).get("congratulationsLabelStyle", Label.LabelStyle.class));
            titleLabel.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.awesome"));

            answerLabel.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.subcategory.completed") +
                    " " + GameHelper.getCategory(categoryId).getName());


            continueButton.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.subcategory.button.continue"));

        } else if (type.equals(StageType.STANDARD_FAILURE)) {
            infoIconImage.setColor(1, 1, 1, 0);
            unlockLabel.setColor(1, 1, 1, 0);

            titleLabel.setStyle(QuizAssetManager.get().get("skin/skin.json", Skin.class).get("congratulationsLabelStyle", Label.LabelStyle.class));
            titleLabel.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.nice"));

            answerLabel.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.subcategory.completed") + " " +
                    GameHelper.getCategory(categoryId).getName());

            continueButton.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.subcategory.button.tryAgain"));

        }
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
