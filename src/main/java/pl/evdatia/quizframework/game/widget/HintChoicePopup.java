/*
 * A scaled popup on a white background that offers the two guess-stage hints. It shows the
 * player's credits in a black strip, a "remove letters" option priced 8, a "fill in letters"
 * option priced 10 and a cancel button. It starts at scale 0 and untouchable. show pops it in and
 * disables the stage; picking an option or cancelling calls close, which shrinks it and enables
 * the stage again. An option click only forwards a HintType to HintButton.useHint, which does the
 * credit check and charging.
 */
package pl.evdatia.quizframework.game.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.ArrayList;
import java.util.List;

import pl.evdatia.quizframework.game.stage.base.BaseQuestionStage;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class HintChoicePopup extends Table {

	/**
	 * The list order defines the option index that onClickHintOption maps to a hint type.
	 */
	private List<Button> buttons = new ArrayList<Button>();
	private TextButton cancelButton;
	private final BaseQuestionStage stage;
	protected CreditButton creditButton;
	private final HintButton hintButton;
	protected Label yourCreditLabel;
	
	public HintChoicePopup(final HintButton hintButton, final BaseQuestionStage stage) {
		super();
		
		this.stage = stage;
		this.hintButton = hintButton;
		
		setWidth(600);
		
		// A 1x1 white pixmap stretched as the background. The Texture has already taken the pixel
		// data, so the pixmap can be disposed.
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(1, 1, 1, 1);
		pixmap.fill();
		setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(pixmap))));
		pixmap.dispose();
		
		I18NBundle i18NBundle = QuizAssetManager.get().get("i18n/strings", I18NBundle.class);

		top();
		
		//PIXMAP
		pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(Color.BLACK);
		pixmap.fill();
		
		Table yourCreditTable = new Table();
		yourCreditTable.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(pixmap))));
		pixmap.dispose();
		yourCreditTable.padTop(10).padBottom(10);
		
		yourCreditLabel = new Label(i18NBundle.get("ui.shop.yourCredits"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "riffic30LabelStyle");
		yourCreditLabel.setColor(Color.WHITE);
		yourCreditTable.add(yourCreditLabel).right();
		
		Image creditButtonImage = new Image(QuizAssetManager.get().get("skin/skin.json", Skin.class).getDrawable("button-credit"));
		creditButtonImage.setOrigin(creditButtonImage.getWidth()/2f, creditButtonImage.getHeight()/2f);
		creditButtonImage.setScale(0.8f);
		creditButton = new CreditButton(creditButtonImage);
		
		yourCreditTable.add(creditButton).padLeft(20f);
		
		add(yourCreditTable).width(600);
		row();
		
		// The price strings must be kept in step with HintButton's REMOVE_LETTERS_COST and
		// FILL_LETTERS_COST by hand.
		HintChoicePopupButton optionButton = new HintChoicePopupButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("hint.popup.removeLetters"), "8");
		
		buttons.add(optionButton);
		add(optionButton).width(600);
		row();
		
		HintChoicePopupButton option2Button = new HintChoicePopupButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("hint.popup.fillInLetters"), "10");
		
		buttons.add(option2Button);
		add(option2Button).width(600);
		row().expandX();
		
		cancelButton = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("hint.popup.cancel"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "hintPopupCancelButtonStyle");
		add(cancelButton).bottom().width(600).height(80);
		
		cancelButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				stage.gameScreen.getGame().playSound("sounds/click.wav");
				close();
			}
		});
		
		// Transform must be on for the scale actions to affect drawing. The origin is horizontally
		// centred and 210 px below the table, so the popup grows from and shrinks toward that
		// point. It is centred at (360, 850).
		setTransform(true);
		setOrigin(getWidth()/2f, -210f);
		setPosition(360f, 850f, Align.center);
		setTouchable(Touchable.disabled);
		setScale(0f);
		
		// Runs after both options are in the list; each option already has width 600, so its
		// origin x becomes 300.
		setupBasicButtonsBehaviour();
	}
	
	public void show(){
		// toFront draws the popup above the other actors. The pop overshoots to 1.1 and settles at
		// 1 within 0.23 s.
		toFront();
		setTouchable(Touchable.enabled);
		addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.15f), Actions.scaleTo(1f, 1f, 0.08f)));
		stage.disable();
	}

	private void setupBasicButtonsBehaviour()
	{
		for(int i = 0; i < buttons.size(); i++)
		{
			final int index = i;
			
			buttons.get(i).setTransform(true);
			buttons.get(i).setOrigin(buttons.get(i).getWidth()/2f, buttons.get(i).getHeight()/2f);
			
			buttons.get(i).addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y) {
					onClickHintOption(index);
				}
				
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
			    	 buttons.get(index).setColor(Color.LIGHT_GRAY);
			    	 return true;
			    }
				
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {			  
					buttons.get(index).setColor(Color.WHITE);
					if (isOver(event.getListenerActor(), x, y)) {
			    		clicked(event, x, y);
			    	}
			    }
			});
		}
	}
	
	private void onClickHintOption(int index)
	{
		stage.gameScreen.getGame().playSound("sounds/click.wav");
		// Any other index only closes the popup.
		if(index == 0) {
			hintButton.useHint(HintButton.HintType.REMOVE_LETTERS);
		} else if(index == 1) {
			hintButton.useHint(HintButton.HintType.FILL_LETTERS);
		}
		
		// The popup closes even when useHint refused the hint, for example for lack of credits.
		close();
	}
	
	private void close(){
		setTouchable(Touchable.disabled);
		// Touch goes off immediately, so the 0.15 s shrink cannot take further clicks.
		addAction(Actions.sequence(Actions.scaleTo(0f, 0f, 0.15f)));
		stage.enable();
	}
}
