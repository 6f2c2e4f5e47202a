/*
 * Builds a category button on the skin's categoryButtonStyle image button. Its inner table stacks
 * the category name above a "score/maxScore" progress line.
 */
package pl.evdatia.quizframework.menu.button;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class ImageGuessLevelProgressButton extends ImageButton {

    public ImageGuessLevelProgressButton(String categoryName, int score, int maxScore) {
        super(QuizAssetManager.get().get("skin/skin.json", Skin.class), "categoryButtonStyle");

        // For text purposes
        Table layoutTable = new Table();

        Label categoryNameLabel = new Label(categoryName, QuizAssetManager.get().get("skin/skin.json", Skin.class), "riffic50LabelStyle");
        // The name gets a fixed hex tint and the score plain black, overriding the colours of
        // their label styles.
        categoryNameLabel.setColor(Color.valueOf("0f3e5b"));
        layoutTable.add(categoryNameLabel);
        layoutTable.row();

        // Values are printed as given, so score 3 and maxScore 10 show "3/10". Nothing clamps
        // them, so a score above maxScore, or a negative one, appears unchanged.
        Label scoreLabel = new Label(String.valueOf(score) + "/" + String.valueOf(maxScore), QuizAssetManager.get().get("skin/skin.json", Skin.class), "riffic30LabelStyle");
        scoreLabel.setColor(Color.BLACK);
        layoutTable.add(scoreLabel);

        add(layoutTable);
    }
}
