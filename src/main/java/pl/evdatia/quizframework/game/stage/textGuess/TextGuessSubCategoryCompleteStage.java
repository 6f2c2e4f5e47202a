/*
 * Shows a completion overlay for one sub-category: a semi-transparent dark table with an unlock
 * notice, a large congratulation, the category name and three buttons for continue, rate and back.
 * Each button scales up while pressed and runs its action on release over it. Continue shows the
 * parent category's completion stage when the parent is complete, and otherwise returns to the
 * category. A star particle effect exists only after startStarsEffect is called, so updating,
 * drawing and disposing all check it for null.
 */
package pl.evdatia.quizframework.game.stage.textGuess;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.Viewport;

import pl.evdatia.quizframework.domain.Category;
import pl.evdatia.quizframework.game.screen.GameScreen;
import pl.evdatia.quizframework.game.stage.base.BaseWinStage;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class TextGuessSubCategoryCompleteStage extends BaseWinStage {

	/**
	 * Indexed by action: 0 is continue, 1 is rate and 2 is back. onClickButton relies on this
	 * order.
	 */
	private TextButton[] buttons;
	
	/**
	 * Set in the constructor before setupLayout, which reads it to build the category name label.
	 */
	private String categoryId;
	
	private Label unlockLabel;
	private Label congratulationsLabel;
	private Label answerLabel1;
	private Label answerLabel2;
	
	private Image infoIconImage;
	
	private ParticleEffect starsEffect;
	
	public TextGuessSubCategoryCompleteStage(final GameScreen gameScreen, Viewport viewport,
			final String categoryId) {
		super(gameScreen, viewport);
		
		this.categoryId = categoryId;
		
		setupLayout();
	}

	private void setupLayout() {
		table.top().padTop(60);
		
		TextureAtlas atlas = QuizAssetManager.get().get("game/game.pack", TextureAtlas.class);
		
		Table iconTable = new Table();
		infoIconImage = new Image(atlas.findRegion("icon-info"));
		iconTable.add(infoIconImage).padRight(20);
		
		Label.LabelStyle answerLabelStyle = new Label.LabelStyle();
		answerLabelStyle.font = QuizAssetManager.get().get("riffic_30", BitmapFont.class);
		answerLabelStyle.fontColor = Color.WHITE;
		
		unlockLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class)
				.get("ui.subcategory.unlocked"), answerLabelStyle);
        iconTable.add(unlockLabel);
        
		table.add(iconTable);
		
		table.row().padTop(100);
		
		// Copying the style keeps earlier labels on the style they were built with. answerLabel2
		// below keeps this yellow 80 font even though the variable is reassigned later.
		answerLabelStyle = new Label.LabelStyle(answerLabelStyle);
		answerLabelStyle.font = QuizAssetManager.get().get("righteous_80", BitmapFont.class);
		answerLabelStyle.fontColor = Color.YELLOW;
        
        congratulationsLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class)
				.get("ui.great"), answerLabelStyle);
        
        // Created here so it reuses the large yellow style, but added to the table only after the
        // "discovered" label.
        answerLabel2 = new Label(GameHelper.getCategory(categoryId).getName().toUpperCase(), answerLabelStyle);
        
		table.add(congratulationsLabel);
		
		table.row().padTop(70);
		
		answerLabelStyle = new Label.LabelStyle(answerLabelStyle);
		answerLabelStyle.font = QuizAssetManager.get().get("riffic_40", BitmapFont.class);
		answerLabelStyle.fontColor = Color.WHITE;
		
		answerLabel1 = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class)
				.get("ui.subcategory.discovered"), answerLabelStyle);
		table.add(answerLabel1);
		
		table.row().padTop(20);
		
		table.add(answerLabel2);
		
		table.row().padTop(100);
		
		buttons = new TextButton[3];
		
		buttons[0] = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class)
				.get("ui.button.continue"), 
				QuizAssetManager.get().get("skin/skin.json", Skin.class), "brightenedButtonStyle");
		// setupBasicButtonsBehaviour uses this pre-layout size for the scale origin, so that call
		// must come after these setSize calls.
		buttons[0].setSize(500, 120);
		table.add(buttons[0]).width(500).height(120);
		
		table.row().padTop(40);
		
		buttons[1] = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class)
				.get("ui.button.rate"), 
				QuizAssetManager.get().get("skin/skin.json", Skin.class), "brightenedButtonStyle");
		buttons[1].setSize(500, 80);
		table.add(buttons[1]).width(400).height(80);
		
		table.row().padTop(15);
		
		buttons[2] = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class)
				.get("ui.button.back"), 
				QuizAssetManager.get().get("skin/skin.json", Skin.class), "brightenedButtonStyle");
		buttons[2].setSize(500, 80);
		table.add(buttons[2]).width(400).height(80);
		
		setupBasicButtonsBehaviour();
		
		// A 1x1 black pixel at 0.8 alpha is stretched as the table background to dim what lies
		// behind. The pixmap is disposed once the texture has been built from it.
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(0, 0, 0, 0.8f);
        pixmap.fill();
        table.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(pixmap))));
        pixmap.dispose();
        
        addActor(table);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		if (starsEffect != null) {
			starsEffect.update(delta);	
		}
	}
	
	@Override
	public void customDraw() {
		if (starsEffect != null) {
			starsEffect.draw(gameScreen.getGame().batch);	
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		if (starsEffect != null) {
			starsEffect.dispose();
		}
	}
	
	public void setupBasicButtonsBehaviour() {
		for (int i = 0; i < 3; i++) {
			final int index = i;
			
			// Transform must be on for setScale to affect a button drawn inside a table. Putting
			// the origin at the centre makes the scale grow in every direction.
			buttons[i].setTransform(true);
			buttons[i].setOrigin(buttons[i].getWidth() / 2f, buttons[i].getHeight() / 2f);
			
			buttons[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					onClickButton(index);
				}
				
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Returning true makes this listener receive the matching touchUp.
					buttons[index].setScale(1.05f, 1.15f);
					
					return true;
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// This replaces ClickListener's own touchUp, so clicked runs only when the
					// release is still over the button; dragging off the button cancels the click.
					buttons[index].setScale(1f);
					
					if (isOver(event.getListenerActor(), x, y)) {
						clicked(event, x, y);
					}
				}
			});
		}
	}

	private void onClickButton(int index) {
		gameScreen.getGame().playSound("sounds/click.wav");
		
		if (index == 0) {
			onClickContinue();
		} else if (index == 1) {
			onClickRate();
		} else if (index == 2) {
			onClickExit();
		}
	}
	
	private void onClickContinue() {
		Category parent = GameHelper.getParentCategory(categoryId);
		
		// If every sub-category of the parent is done, the category completion stage comes next.
		// Otherwise the game exits back to this category with the question stage class.
		if (GameHelper.isParentCategoryComplete(parent)) {
			gameScreen.showCategoryCompleteStage(parent.getId());
		} else {
			gameScreen.exitGame(categoryId, TextGuessQuestionStage.class);
		}
	}
	
	private void onClickRate() {
		GameDataManager.INSTANCE.setShowRateBox(false);
		
		gameScreen.getGame().playServices.rateGame();
	}
	
	private void onClickExit() {
		gameScreen.exitGame();
	}
	
	public void startStarsEffect() {
		// Each call builds a new effect, and act and customDraw start using it on the next frame.
		starsEffect = new ParticleEffect();
		starsEffect.load(Gdx.files.internal("effects/win-stars.effect"), Gdx.files.internal("effects"));
		starsEffect.setPosition(360, 640);
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
}
