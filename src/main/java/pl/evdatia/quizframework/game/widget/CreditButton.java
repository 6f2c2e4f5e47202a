/*
 * Shows an image beside the remaining credit count as a button. The constructor fills the label
 * from the current count; act then polls the game data each frame and rewrites the label only when
 * the count differs from the cached value.
 */
package pl.evdatia.quizframework.game.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class CreditButton extends Button {

	private Label creditLabel;
	/**
	 * Caches the last shown count; it starts at 0, so with non-zero credits the first act call
	 * rewrites the label once.
	 */
	private int currentCredits;
	
	public CreditButton(Image image) {
		super(QuizAssetManager.get().get("skin/skin.json", Skin.class), "emptyButtonStyle");
		
		Table layoutTable = new Table();
		
		creditLabel = new Label(String.valueOf(GameDataManager.INSTANCE.getCreditsLeft()), QuizAssetManager.get().get("skin/skin.json", Skin.class), "creditButtonLabelStyle");
		
		layoutTable.left();
		layoutTable.add(image).setActorX(0f);
		layoutTable.add(creditLabel).padLeft(10f);

		add(layoutTable);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		if(currentCredits != GameDataManager.INSTANCE.getCreditsLeft()){
			creditLabel.setText(String.valueOf(GameDataManager.INSTANCE.getCreditsLeft()));
			currentCredits = GameDataManager.INSTANCE.getCreditsLeft();
		}
	}
}
