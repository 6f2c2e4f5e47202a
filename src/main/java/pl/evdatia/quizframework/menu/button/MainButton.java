/*
 * Builds the main menu's large play button. A full-size inner table lists the current category,
 * the discovered count and the credits left, then ends with a play prompt. Both counts are read
 * once from the GameDataManager singleton during construction, and no label is updated afterwards,
 * so the button shows values as of its creation. All captions come from the shared strings bundle
 * and use riffic label styles from the skin.
 */
package pl.evdatia.quizframework.menu.button;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.I18NBundle;

import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class MainButton extends ImageButton {

    public MainButton(String currentCategory) {
        super(QuizAssetManager.get().get("skin/skin.json", Skin.class), "mainButtonStyle");

        // The bundle is fetched once and reused for every caption key below.
        final I18NBundle i18NBundle = QuizAssetManager.get().get("i18n/strings", I18NBundle.class);

        Table layoutTable = new Table();
        // setFillParent makes the inner table take the button's size. This works because the table
        // is attached with addActor at the end rather than placed in a button cell.
        layoutTable.setFillParent(true);

        // Content is anchored to the top with a 50-pixel pad instead of being centred vertically.
        layoutTable.center().top().padTop(50);

        Label currentCategoryLabel = new Label(i18NBundle.get("ui.main.currentCategory"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "riffic30LabelStyle");
        currentCategoryLabel.setColor(Color.WHITE);
        layoutTable.add(currentCategoryLabel);
        layoutTable.row();

        Label currentCategoryValueLabel = new Label(currentCategory, QuizAssetManager.get().get("skin/skin.json", Skin.class), "riffic50LabelStyle");
        currentCategoryValueLabel.setColor(Color.valueOf("ff6600"));
        layoutTable.add(currentCategoryValueLabel);
        // The padTop on row() applies to the next row's cells, here the discovered line,
        // separating it 30 pixels from the category name.
        layoutTable.row().padTop(30);

        // Each counter is a nested two-cell table. This puts its caption and value side by side,
        // 10 pixels apart, inside a single cell of the outer column.
        Table discoveredTable = new Table();

        Label discoveredLabel = new Label(i18NBundle.get("ui.main.discovered"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "riffic30LabelStyle");
        discoveredTable.add(discoveredLabel);
        Label discoveredValueLabel = new Label(String.valueOf(GameDataManager.INSTANCE.getDiscoveredAmount()), QuizAssetManager.get().get("skin/skin.json", Skin.class), "riffic36LabelStyle");
        discoveredValueLabel.setColor(Color.valueOf("ffcb05"));
        discoveredTable.add(discoveredValueLabel).padLeft(10);

        layoutTable.add(discoveredTable);
        layoutTable.row();

        Table creditsTable = new Table();

        Label creditsLabel = new Label(i18NBundle.get("ui.main.credits"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "riffic30LabelStyle");
        creditsTable.add(creditsLabel);
        Label creditsValueLabel = new Label(String.valueOf(GameDataManager.INSTANCE.getCreditsLeft()), QuizAssetManager.get().get("skin/skin.json", Skin.class), "riffic36LabelStyle");
        creditsValueLabel.setColor(Color.valueOf("ffcb05"));
        creditsTable.add(creditsValueLabel).padLeft(10);

        layoutTable.add(creditsTable);
        layoutTable.row();

        String playText = i18NBundle.get("ui.main.play");
        // Any discovered item switches the prompt from play to continue. A count of 0 keeps play,
        // and a count of 1 or more shows continue.
        if (GameDataManager.INSTANCE.getDiscoveredAmount() > 0) {
            playText = i18NBundle.get("ui.main.continue");
        }

        Label playLabel = new Label(playText, QuizAssetManager.get().get("skin/skin.json", Skin.class), "riffic50LabelStyle");
        layoutTable.add(playLabel).padTop(80);

        // addActor is used instead of add, so the fill-parent table sits outside the button's own
        // cell layout.
        addActor(layoutTable);
    }
}
