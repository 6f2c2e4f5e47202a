/*
 * Shows a survival-mode countdown and the score over a half-transparent black strip, and reports a
 * timeout to the game mode manager. The bar stays hidden until setup builds its background and
 * labels. restartTimer then starts the countdown, and act recomputes it from the wall clock on
 * every frame while the timer is not paused. pause stops those checks, setScore rewrites the score
 * text, and getElapsedTime derives the seconds used from the last count that was taken.
 */
package pl.evdatia.quizframework.game.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import pl.evdatia.quizframework.game.mode.TextABCDGameModeManager;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class SurvivalTopBar extends TopBar {
    private TextABCDGameModeManager gameModeManager;
    private Label timeLeftLabel;
    private Label scoreLabel;

    private long startTime;
    private int secondsLeft;
    private int baseTime;
    private int score;

    /**
     * Starts true so act does nothing until restartTimer runs.
     */
    private boolean paused = true;

    public SurvivalTopBar () {
        setVisible(false);
    }

    public void setup (TextABCDGameModeManager gameModeManager) {
        this.gameModeManager = gameModeManager;
        baseTime = 30;
        secondsLeft = 0;
        score = 0;

        setVisible(true);

        // A 1x1 black pixel at 50% alpha, which the drawable stretches over the whole bar; the
        // Texture uploads the pixels when built, so the pixmap can be disposed right after.
        Pixmap dimmedPixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        dimmedPixmap.setColor(0, 0, 0, 0.5f);
        dimmedPixmap.fill();

        setSize(GameHelper.VIEWPORT_WIDTH, 200);
        setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(dimmedPixmap))));
        dimmedPixmap.dispose();

        left().center();

        timeLeftLabel = new Label("Time left: " + secondsLeft, QuizAssetManager.get().get("skin/skin.json", Skin.class), "riffic52LabelStyle");
        scoreLabel = new Label("Score: " + score, QuizAssetManager.get().get("skin/skin.json", Skin.class), "riffic52LabelStyle");
        scoreLabel.setColor(Color.valueOf("fdd701"));

        add(timeLeftLabel).padRight(20);
        add(scoreLabel);
    }

    @Override
    public void act (float delta) {
        super.act(delta);

        if (!paused) {
            // Integer division truncates: with baseTime 30 and 12,500 ms since restartTimer, this
            // gives 30 - 12 = 18.
            int newSecondsLeft = baseTime - (int)((System.currentTimeMillis() - startTime) / 1000);

            // This one is to not update the label every frame
            if (newSecondsLeft != secondsLeft) {
                secondsLeft = newSecondsLeft;

                // Once the count reaches zero the label keeps its last positive value, and
                // wrong(-1, -1) is reported again on every later second until pause or
                // restartTimer is called.
                if (secondsLeft <= 0) {
                    gameModeManager.wrong(-1, -1);
                } else {
                    timeLeftLabel.setText("Time left: " + secondsLeft);
                }
            }
        }
    }

    /**
     * setup must run first because it creates timeLeftLabel; the label is set here directly
     * because act only rewrites it when the count changes.
     */
    public void restartTimer (int baseTime) {
        this.baseTime = baseTime;
        paused = false;
        startTime = System.currentTimeMillis();
        secondsLeft = baseTime;
        timeLeftLabel.setText("Time left: " + secondsLeft);
    }

    public void pause () {
        paused = true;
    }

    public void setScore (int score) {
        this.score = score;
        scoreLabel.setText("Score: " + score);
    }

    public int getElapsedTime () {
        // If timer goes to 0 this will not work properly obviously
        return baseTime - secondsLeft;
    }
}
