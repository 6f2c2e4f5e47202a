/*
 * Builds the end-of-run overlay for survival mode. It is a translucent black table holding a
 * new-highscore banner, a headline, the score and three buttons. The constructor lays everything
 * out with a default headline and a visible banner. The caller then chooses the final look through
 * setAppearanceType, which shows or hides the banner, swaps the headline and may start a star
 * particle effect. act advances that effect and customDraw draws it with the game's sprite batch.
 * The buttons grow while pressed and pass clicks, by array index, to handlers that either return
 * to survival mode or open the play-services score board.
 */
package pl.evdatia.quizframework.game.stage.textAbcd;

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
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class SurvivalCompleteStage extends BaseWinStage {
    private Label congratulationsLabel;
    private Label unlockLabel;
    private Label answerLabel1;
    private Label answerLabel2;
    private TextButton[] buttons;
    /**
     * Read only once, to format the points label during construction, so changing it later would
     * not update the label.
     */
    private int score;
    /**
     * Stays null until startStarsEffect runs, and act and customDraw skip it while it is null.
     */
    private ParticleEffect starsEffect;

    /**
     * Shown or hidden by changing its alpha rather than by removing it, so the first table row
     * keeps its layout.
     */
    private Image infoIconImage;

    public SurvivalCompleteStage(GameScreen gameScreen, Viewport viewport, int score) {
        super(gameScreen, viewport);

        // Must be assigned before setupLayout, because that method formats the score into the
        // points label.
        this.score = score;

        setupLayout();
    }

    private void setupLayout() {
        table.center().top();

        // A single 80%-opaque black pixel is stretched by the drawable to fill the whole table,
        // and the pixmap is only needed to create the texture.
        Pixmap bgPixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        bgPixmap.setColor(0, 0, 0, 0.8f);
        bgPixmap.fill();

        table.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(bgPixmap))));
        bgPixmap.dispose();

        // The first row has two cells, with the icon right-aligned and the banner left-aligned.
        // Every later row uses colspan(2) so that it spans both columns.
        table.row().padTop(30);

        TextureAtlas gameAtlas = QuizAssetManager.get().get("game/game.pack", TextureAtlas.class);
        infoIconImage = new Image(gameAtlas.findRegion("icon-info"));
        table.add(infoIconImage).right();

        // One LabelStyle object is reused, and only its font is swapped before each new label is
        // created.
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = QuizAssetManager.get().get("riffic_30", BitmapFont.class);
        labelStyle.fontColor = Color.WHITE;

        unlockLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.survival.newHighscore"), labelStyle);
        table.add(unlockLabel).left().padLeft(20);

        table.row().padTop(200);

        labelStyle.font = QuizAssetManager.get().get("righteous_80", BitmapFont.class);

        congratulationsLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.nice"), labelStyle);
        table.add(congratulationsLabel).colspan(2);

        table.row().padTop(30);

        labelStyle.font = QuizAssetManager.get().get("riffic_40", BitmapFont.class);

        answerLabel1 = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.survival.yourScore"), labelStyle);
        table.add(answerLabel1).colspan(2);

        table.row().padTop(10);

        labelStyle.font = QuizAssetManager.get().get("righteous_60", BitmapFont.class);

        // The score is converted to a string and inserted into the localized "points" pattern.
        answerLabel2 = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).format("ui.survival.points", String.valueOf(score)), labelStyle);
        answerLabel2.setColor(Color.CYAN);
        table.add(answerLabel2).colspan(2);

        table.row().padTop(60);

        // The order of the entries matters, because onClickButton maps index 0 to retry, 1 to
        // highscores and 2 to back.
        buttons = new TextButton[3];

        buttons[0] = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.button.retry"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "highButtonStyle");
        table.add(buttons[0]).colspan(2);

        table.row().padTop(15);

        buttons[1] = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.button.highscores"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "lowButtonStyle");
        table.add(buttons[1]).colspan(2);

        table.row().padTop(15);

        buttons[2] = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.button.back"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "lowButtonStyle");
        table.add(buttons[2]).colspan(2);

        // Must run after all three buttons exist, since it sets each button's origin from its size
        // at this moment.
        setupBasicButtonsBehaviour();

        addActor(table);
    }

    @Override
    public void act(float dt) {
        super.act(dt);

        // The effect exists only after startStarsEffect, which runs for the new-highscore and
        // completed appearances.
        if(starsEffect != null) {
            starsEffect.update(dt);
        }
    }

    @Override
    public void customDraw() {
        if(starsEffect != null) {
            starsEffect.draw(gameScreen.getGame().batch);
        }
    }

    public void setupBasicButtonsBehaviour() {
        for(int i = 0; i < buttons.length; ++i) {
            final int index = i;
            // Enabling transform lets setScale visibly resize the button, and the centred origin
            // makes it grow around its middle.
            buttons[i].setTransform(true);
            buttons[i].setOrigin(buttons[i].getWidth()/2, buttons[i].getHeight()/2);
            buttons[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onClickButton(index);
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning true claims the touch so that touchUp is delivered to this
                    // listener. The press stretches the button more vertically (1.15) than
                    // horizontally (1.05).
                    buttons[index].setScale(1.05f, 1.15f);

                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttons[index].setScale(1);

                    // Because this override replaces the listener's own touchUp handling, a click
                    // fires only if the pointer is released while still over the button.
                    if(isOver(event.getListenerActor(), x, y)) {
                        clicked(event, x, y);
                    }
                }
            });
        }
    }

    private void onClickButton(int index) {
        // The click sound plays for every index, and an index outside 0–2 plays the sound and does
        // nothing else.
        gameScreen.getGame().playSound("sounds/click.wav");

        if(index == 0) {
            onClickRetry();
        } else if(index == 1) {
            onClickHighscores();
        } else if(index == 2) {
            onClickExit();
        }
    }

    private void onClickRetry() {
        gameScreen.exitGameIntoSurvival();
    }

    private void onClickHighscores() {
        gameScreen.getGame().playServices.showScore();
    }

    private void onClickExit() {
        gameScreen.exitGameIntoSurvival();
    }

    public void startStarsEffect() {
        // Each call creates and loads a new effect, using the "effects" folder as the image
        // directory, and replaces any earlier reference.
        starsEffect = new ParticleEffect();
        starsEffect.load(Gdx.files.internal("effects/win-stars.effect"), Gdx.files.internal("effects"));
        starsEffect.setPosition(360, 640);
    }

    public void setAppearanceType(StageType type) {
        // A new highscore makes the banner and icon fully opaque, sets the headline to
        // "congratulations" and starts the stars.
        if(type.equals(StageType.SURVIVAL_NEW_HIGHSCORE)) {
            infoIconImage.setColor(1f, 1f, 1f ,1f);
            unlockLabel.setColor(1f, 1f, 1f, 1f);

            congratulationsLabel.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.congratulations"));

            startStarsEffect();
        } else {
            // Every other type disposes an existing effect and hides the banner and icon at alpha
            // 0, so their cells keep their space.
            if(starsEffect != null) {
                starsEffect.dispose();
            }

            infoIconImage.setColor(1f, 1f, 1f ,0f);
            unlockLabel.setColor(1f, 1f, 1f, 0f);

            if(type.equals(StageType.SURVIVAL_FAIL)) {
                congratulationsLabel.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.whoops"));
            } else if(type.equals(StageType.SURVIVAL_NORMAL)) {
                congratulationsLabel.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.nice"));
            } else if(type.equals(StageType.SURVIVAL_GREAT_SCORE)) {
                congratulationsLabel.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.awesome"));
            } else if(type.equals(StageType.SURVIVAL_COMPLETE)) {
                congratulationsLabel.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.wow"));

                answerLabel1.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.survival.allBeaten"));

                startStarsEffect();
            }
        }
    }

    /**
     * Passed to setAppearanceType to choose the banner visibility, the headline text and whether
     * the stars play.
     */
    public enum StageType {
        SURVIVAL_NEW_HIGHSCORE,
        SURVIVAL_NORMAL,
        SURVIVAL_GREAT_SCORE,
        SURVIVAL_COMPLETE,
        SURVIVAL_FAIL
    }
}
