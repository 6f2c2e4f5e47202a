/*
 * Builds a fixed 600 by 170 menu button that shows a localized title above a wrapped description.
 * The constructor argument is matched against five fixed names, covering the two game modes and
 * the three survival difficulties. Each match picks a pair of keys from the strings bundle. The
 * skin and the bundle are both fetched from the shared asset manager.
 */
package pl.evdatia.quizframework.menu.button;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.I18NBundle;

import pl.evdatia.quizframework.config.QuizConfig;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class DescriptionButton extends Button {

    public DescriptionButton(String title) {
        super(QuizAssetManager.get().get("skin/skin.json", Skin.class), "dimmedButtonStyle");

        Table layoutTable = new Table();
        // Debug outlines for the inner table follow the global debug flag.
        layoutTable.setDebug(QuizConfig.DEBUG);

        layoutTable.top();
        layoutTable.row().expandX();

        String buttonTitle = "";
        String buttonDesc = "";

        // Matching is exact and case-sensitive, so a title such as "arcade" or "Easy" matches
        // nothing. Both strings then stay empty and the button shows blank labels. A null title
        // throws a NullPointerException at this first equals call.
        if (title.equals("Arcade")) {
            buttonTitle = QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.gameMode.arcade");
            buttonDesc = QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.gameMode.arcade.desc");
        } else if (title.equals("Survival")) {
            buttonTitle = QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.gameMode.survival");
            buttonDesc = QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.gameMode.survival.desc");
        } else if (title.equals("Normal")) {
            buttonTitle = QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.survival.difficulty.normal");
            buttonDesc = QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.survival.difficulty.normal.desc");
        } else if (title.equals("Hard")) {
            buttonTitle = QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.survival.difficulty.hard");
            buttonDesc = QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.survival.difficulty.hard.desc");
        } else if (title.equals("Extreme")) {
            buttonTitle = QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.survival.difficulty.extreme");
            buttonDesc = QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.survival.difficulty.extreme.desc");
        }

        Label gameModeLabel = new Label(buttonTitle, QuizAssetManager.get().get("skin/skin.json", Skin.class), "riffic52LabelStyle");
        layoutTable.add(gameModeLabel).center().padTop(5);
        layoutTable.row();

        Label descLabel = new Label(buttonDesc, QuizAssetManager.get().get("skin/skin.json", Skin.class), "riffic26LabelStyle");
        // The fixed 560 width is what lets setWrap break a long description into lines. It leaves
        // 20 pixels spare on each side of the 600-wide button.
        layoutTable.add(descLabel).center().width(560);
        descLabel.setWrap(true);

        // setSize gives the button its own bounds, and the cell sizing below makes the inner table
        // fill those same 600 by 170.
        setSize(600, 170);
        add(layoutTable).width(600).height(170);
    }
}
