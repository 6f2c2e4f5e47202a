/*
 * One option row for the hint popup, built as a skinned image button. Inside is a 600-wide table
 * with the option text expanding on the left and a black price box on the right. The price box
 * holds a half-scale credit icon and the price as given by the caller.
 */
package pl.evdatia.quizframework.game.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class HintChoicePopupButton extends ImageButton {

	public HintChoicePopupButton(String text, String creditValue) {
		super(QuizAssetManager.get().get("skin/skin.json", Skin.class), "hintChoicePopupOptionButtonStyle");
		
		Table layoutTable = new Table();
		
		Label productLabel = new Label(text, QuizAssetManager.get().get("skin/skin.json", Skin.class), "riffic30LabelStyle");
		productLabel.setColor(Color.BLACK);
		layoutTable.add(productLabel).expandX();
	
		Label creditsValueLabel = new Label(creditValue, QuizAssetManager.get().get("skin/skin.json", Skin.class), "riffic36LabelStyle");
		creditsValueLabel.setColor(Color.valueOf("fffc00"));
		
		Table priceTable = new Table();
		priceTable.center().padLeft(8f).padRight(16f);
		
		Image creditButtonImage = new Image(QuizAssetManager.get().get("skin/skin.json", Skin.class).getDrawable("button-credit"));
		creditButtonImage.setOrigin(creditButtonImage.getWidth()/2f, creditButtonImage.getHeight()/2f);
		creditButtonImage.setScale(0.5f);

		priceTable.add(creditButtonImage);
		priceTable.add(creditsValueLabel);
		
		// A 1x1 black pixmap stretched behind the price, disposed once its texture exists.
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(Color.BLACK);
		pixmap.fill();
		priceTable.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(pixmap))));
		pixmap.dispose();
		
		// The price box is fixed at 140 wide and sits 50 px from the right edge; the expanding
		// text label takes the rest.
		layoutTable.add(priceTable).width(140).right().padRight(50f);
		
		add(layoutTable).width(600);
		
		// Setting width here lets the popup compute the option's origin before any layout pass has
		// run.
		setWidth(600);
	}
	
}
