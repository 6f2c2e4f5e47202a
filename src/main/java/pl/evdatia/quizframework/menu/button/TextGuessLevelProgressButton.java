/*
 * Builds a 200 by 200 text button whose own label is empty. A separately sized inner table
 * overlays the category name and a "score/maxScore" line, rotated 45 degrees clockwise.
 */
package pl.evdatia.quizframework.menu.button;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import pl.evdatia.quizframework.config.QuizConfig;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class TextGuessLevelProgressButton extends TextButton {

    public TextGuessLevelProgressButton(String categoryName, int score, int maxScore) {
        // The empty text keeps TextButton's built-in label blank, so all visible text comes from
        // the rotated table.
        super("", QuizAssetManager.get().get("skin/skin.json", Skin.class).get("dimmedButtonStyle", TextButtonStyle.class));

        // For text purposes
        Table layoutTable = new Table();
        layoutTable.setDebug(QuizConfig.DEBUG);

        layoutTable.row();

        Label categoryNameLabel = new Label(categoryName, QuizAssetManager.get().get("skin/skin.json", Skin.class).get("riffic50LabelStyle", Label.LabelStyle.class));
        layoutTable.add(categoryNameLabel);
        layoutTable.row();

        Label scoreLabel = new Label(String.valueOf(score) + "/" + String.valueOf(maxScore), QuizAssetManager.get().get("skin/skin.json", Skin.class).get("riffic40LabelStyle", Label.LabelStyle.class));
        layoutTable.add(scoreLabel);

        layoutTable.setSize(200, 200);
        // Rotation is only rendered for a transformed group, and without this the table would draw
        // unrotated.
        layoutTable.setTransform(true);
        // The origin must be set after setSize so that it lands at the centre, (100, 100). Set
        // before it, the origin would be computed from a zero size and the table would rotate
        // around its corner.
        layoutTable.setOrigin(layoutTable.getWidth()/2, layoutTable.getHeight()/2);
        layoutTable.setRotation(-45);

        setSize(200, 200);
        add(layoutTable).width(200).height(200);
    }
}
