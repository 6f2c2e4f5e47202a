/*
 * Gives the text-and-image choice mode a half-transparent progress strip: a PROGRESS caption
 * followed by a row of buttons, one per question, that turn green or red as answers are judged.
 * The bar is hidden until setup builds it, and setup must run before either setter.
 */
package pl.evdatia.quizframework.game.widget;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import pl.evdatia.quizframework.game.mode.TextImageChoiceGameModeManager;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class TextImageChoiceQuestionsProgressBar extends TopBar {
    TextImageChoiceGameModeManager gameModeManager;

    ImageButton[] progressButtons;

    public TextImageChoiceQuestionsProgressBar () {
        setVisible(false);
    }

    public void setup (TextImageChoiceGameModeManager gameModeManager) {
        this.gameModeManager = gameModeManager;

        setVisible(true);

        Pixmap dimmedPixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        dimmedPixmap.setColor(0, 0, 0, 0.5f);
        dimmedPixmap.fill();

        setSize(GameHelper.VIEWPORT_WIDTH, 100);
        setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(dimmedPixmap))));
        // The Texture has already taken the pixel data, so the pixmap is freed here.
        dimmedPixmap.dispose();

        left();
        add(new Label("PROGRESS", QuizAssetManager.get().get("skin/skin.json", Skin.class), "riffic36LabelStyle")).padLeft(40).padRight(40);

        Table buttonsTable = new Table();
        // The button count comes from TEXT_ABCD_LEVEL_QUESTIONS_COUNT and the style from
        // textABCDProgressButtonStyle, so this bar lays out the same as the ABCD one; valid
        // positions run from 0 to that count minus one.
        progressButtons = new ImageButton[GameHelper.TEXT_ABCD_LEVEL_QUESTIONS_COUNT];
        for (int i = 0; i < GameHelper.TEXT_ABCD_LEVEL_QUESTIONS_COUNT; i++) {
            progressButtons[i] = new ImageButton(QuizAssetManager.get().get("skin/skin.json", Skin.class), "textABCDProgressButtonStyle");
            progressButtons[i].setColor(1, 1, 1, 0.8f);
            progressButtons[i].setTransform(true);
            buttonsTable.add(progressButtons[i]).padLeft(10).height(50);
        }

        add(buttonsTable);
    }

    /**
     * Only the tint changes; at the shared 0.8 alpha a green button marks a right answer, a red
     * one a wrong answer, and a white one a question still open.
     */
    public void setCorrect (int position) {
        progressButtons[position].setColor(0, 1, 0, 0.8f);
    }

    public void setWrong (int position) {
        progressButtons[position].setColor(1, 0, 0, 0.8f);
    }
}
