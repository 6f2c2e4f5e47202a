/*
 * Lays out one shop row inside a skinned image button: the item image on the left, a fixed-width
 * column holding the name and an optional description, and the price filling the rest of the
 * viewport width.
 */
package pl.evdatia.quizframework.menu.button;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class ShopButton extends ImageButton {

    public ShopButton(Image image, String name, String desc, String price) {
        super(QuizAssetManager.get().get("skin/skin.json", Skin.class), "shopItemButtonStyle");

        Color priceTextColor = Color.BLACK;
        // A price text beginning with "0", such as "0", is drawn in the same green as the
        // description; any other, such as "100", stays black.
        if (price.startsWith("0")) {
            priceTextColor = Color.valueOf("278a2f");
        }

        Table layoutTable = new Table();

        Label itemName = new Label(name, QuizAssetManager.get().get("skin/skin.json", Skin.class), "riffic36LabelStyle");
        itemName.setColor(Color.BLACK);
        Label itemDesc = new Label(desc, QuizAssetManager.get().get("skin/skin.json", Skin.class), "riffic30LabelStyle");
        itemDesc.setColor(Color.valueOf("278a2f"));
        Label itemPrice = new Label(price, QuizAssetManager.get().get("skin/skin.json", Skin.class), "riffic36LabelStyle");
        itemPrice.setColor(priceTextColor);

        layoutTable.left();
        layoutTable.add(image).setActorX(0);

        Table textTable = new Table();
        textTable.center();

        textTable.add(itemName);
        // The description row is added only for non-empty text, so an item with desc "" shows its
        // name alone, centered in the column.
        if (!itemDesc.getText().toString().isEmpty()) {
            textTable.row();
            textTable.add(itemDesc);
        }

        // Name and description get a fixed 340-unit column; expandX lets the price cell take the
        // remaining width.
        layoutTable.add(textTable).width(340);
        layoutTable.add(itemPrice).expandX();

        add(layoutTable).width(GameHelper.VIEWPORT_WIDTH);
        setWidth(GameHelper.VIEWPORT_WIDTH);
    }
}
