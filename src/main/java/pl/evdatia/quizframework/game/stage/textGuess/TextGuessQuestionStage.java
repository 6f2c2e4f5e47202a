/*
 * Runs a text-guess question screen: it lays out a top bar, a wrapped question text, a hint row
 * and a keyboard answer widget, then showQuestion loads one question by index and hands its answer
 * to the keyboard widget. The answer callbacks correct and wrong give sound and widget feedback.
 * correct also records the answer as discovered, may unlock the next category, submits the
 * discovered count as a score and, after a timed delay, moves to the correct-answer stage.
 * currentQuestion, set by showQuestion, is the state that later callbacks, hints and the back
 * button rely on, so showQuestion must run first.
 */
package pl.evdatia.quizframework.game.stage.textGuess;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.HashMap;

import pl.evdatia.quizframework.config.QuizConfig;
import pl.evdatia.quizframework.domain.TextABCDQuestion;
import pl.evdatia.quizframework.domain.TextGuessQuestion;
import pl.evdatia.quizframework.domain.base.BaseQuestion;
import pl.evdatia.quizframework.game.screen.GameScreen;
import pl.evdatia.quizframework.game.stage.base.BaseQuestionStage;
import pl.evdatia.quizframework.game.widget.HintButton;
import pl.evdatia.quizframework.game.widget.KeyboardAnswerWidget;
import pl.evdatia.quizframework.game.widget.TopBar;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;
import pl.evdatia.quizframework.utilities.TextABCDQuestionList;
import pl.evdatia.quizframework.utilities.TextGuessQuestionList;

public class TextGuessQuestionStage extends BaseQuestionStage {

	/**
	 * Empty nested table that gets the full viewport width as its own row beneath the top bar.
	 */
	private Table widgetsTable;
	
	private TopBar topBar;
	private Cell topBarCell;
	
	/**
	 * Index into the loaded question list; set by showQuestion and read by every later question
	 * lookup.
	 */
	private int currentQuestion;
	
	private ImageButton getCoinsButton;
	private TextButton questionButton;
	private HintButton hintContextButton;
	private ImageButton facebookContextButton;
	
	private KeyboardAnswerWidget keyboardAnswerWidget;
	
	/**
	 * One timer is shared by both delayed tasks in correct, so the ad task is queued on this same
	 * timer from inside the first task.
	 */
	private Timer freezeTimer;
	
	/**
	 * Set in correct and read when the delayed task runs half a second later, so it carries
	 * whether this answer completed the category.
	 */
	private boolean newCategoryUnlocked;
	
	private ParticleEffect effect;
	
	public TextGuessQuestionStage(GameScreen gameScreen, Viewport viewport) {
		super(gameScreen, viewport);

		// The layout is built before the timer and effect exist, and setupLayout uses neither.
		setupLayout();
		
		freezeTimer = new Timer();
		
		effect = new ParticleEffect();
		// The second file handle is the directory that the effect file's images are loaded from.
		effect.load(Gdx.files.internal("effects/particle.system"), Gdx.files.internal("effects"));
	}

	public void setupLayout() {
		table.setDebug(QuizConfig.DEBUG);
		
		table.top();
		
		topBar = new TopBar();
		// The cell is kept so the bar's size stays tied to it: full viewport width and 100 units
		// high.
		topBarCell = table.add(topBar);
		topBarCell.width(GameHelper.VIEWPORT_WIDTH).height(100);
		
		table.row().padTop(40);
		
		widgetsTable = new Table();
		
		table.add(widgetsTable).width(GameHelper.VIEWPORT_WIDTH);
		
		table.row();
		
		questionButton = new TextButton("", 
				QuizAssetManager.get().get("skin/skin.json", Skin.class),
				"dimmedQuestionStageButtonStyle");
		
		questionButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("question clicked");
			}
		});
		questionButton.getLabelCell().padTop(20).padRight(50).padBottom(20).padLeft(50);
		// Wrapping lets long questions break across lines inside the fixed, viewport-wide cell
		// instead of widening the table.
		questionButton.getLabel().setWrap(true);
		
		table.add(questionButton).width(GameHelper.VIEWPORT_WIDTH).padBottom(60);
		
		table.row().padTop(40);
		
		hintContextButton = new HintButton(this, QuizAssetManager.get().get("skin/skin.json", Skin.class)
				.get("hintContextButtonStyle", ImageButton.ImageButtonStyle.class));
		// Zero alpha makes the hint button draw invisible until its colour is changed elsewhere.
		hintContextButton.setColor(0, 0, 0, 0);
		
		getCoinsButton = new ImageButton(
				QuizAssetManager.get().get("skin/skin.json", Skin.class)
				.get("getCoinsButtonStyle", ImageButton.ImageButtonStyle.class)
				);
		getCoinsButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				openShop();
			}
		});
		
		Table hintTable = new Table();
		
		hintTable.center();
		
		// creditButton comes from the base stage. Its expandX pushes it to the left and the hint
		// and coin buttons to the right edge.
		hintTable.add(creditButton).left().padLeft(50).expandX();
		hintTable.add(hintContextButton).right().padRight(30);
		hintTable.add(getCoinsButton).right().padRight(60);
		
		table.add(hintTable).width(GameHelper.VIEWPORT_WIDTH);
		
		table.row().padTop(30);
		
		keyboardAnswerWidget = new KeyboardAnswerWidget(this);
		
		table.add(keyboardAnswerWidget);
		
		table.row().padTop(30);
		
		table.padBottom(120);
		
		addActor(table);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		// The effect advances each frame after the actors, so customDraw renders its current state
		// with the game's sprite batch.
		effect.update(delta);
	}
	
	@Override
	public void customDraw() {
		effect.draw(gameScreen.getGame().batch);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// The effect holds resources loaded in the constructor, so it is released here along with
		// the base stage.
		effect.dispose();
	}

	@Override
	public void showQuestion(int questionId) {
		this.currentQuestion = questionId;
		
		// The asset key of the question list is read from the i18n bundle, so which list is used
		// depends on the loaded strings.
		TextGuessQuestion question = QuizAssetManager.get().get(
				QuizAssetManager.get().get("i18n/strings", I18NBundle.class)
				.get("source.textGuessQuestions"), 
				TextGuessQuestionList.class).get(currentQuestion);
		
		questionButton.setText(question.getQuestion());
		
		hintContextButton.setQuestionId(currentQuestion);
		
		// Discovery is keyed by the lower-cased answer, so "Paris" and "paris" share one flag. The
		// widget receives this flag together with the answer.
		boolean isLevelUnlocked = GameDataManager.INSTANCE.isLevelUnlocked(question.getAnswer().toLowerCase());
		keyboardAnswerWidget.setup(question.getAnswer(), isLevelUnlocked);
		
		if (isLevelUnlocked) {
			hintContextButton.setColor(0, 0, 0, 0);
		}
	}
	
	@Override
	public boolean isAnswerCorrect(int answerNo) {
		TextABCDQuestion question = QuizAssetManager.get().get(
				QuizAssetManager.get().get("i18n/strings", I18NBundle.class)
				.get("source.textAbcdQuestions"), 
				TextABCDQuestionList.class).get(currentQuestion);
		
		return answerNo == question.getCorrectAnswer();
	}
	
	@Override
	public void correct() {
		gameScreen.getGame().playSound("sounds/answer-correct.wav");
		
		final TextGuessQuestion question = QuizAssetManager.get().get(
				QuizAssetManager.get().get("i18n/strings", I18NBundle.class)
				.get("source.textGuessQuestions"), 
				TextGuessQuestionList.class).get(currentQuestion);
		
		// Unlocking happens before the completeness check so the question just answered counts
		// toward its category; submitScore below likewise sees the new total.
		GameDataManager.INSTANCE.unlockLevel(
				question.getAnswer().toLowerCase());
		
		// This is reset on every call so a previous answer's result cannot carry over into this
		// one.
		newCategoryUnlocked = false;
		if (GameHelper.isTextGuessCategoryComplete(question.getCategoryId())) {
			GameHelper.unlockNextCategory(question.getCategoryId());
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("current_category_id", question.getCategoryId());
			gameScreen.getGame().firebase.logEvent("unlock_next_category", params);
			
			newCategoryUnlocked = true;
		}
		
		keyboardAnswerWidget.correct();
		
		gameScreen.getGame().playServices.submitScore(GameDataManager.INSTANCE.getDiscoveredAmount());
		
		// The stage waits 0.5 s before leaving. When more than five answers are discovered, an
		// interstitial ad follows 1.5 s later, about 2 s after the answer.
		freezeTimer.scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				gameScreen.showTextGuessCorrectAnswerStage(question, currentQuestion, newCategoryUnlocked);
				
				if (GameDataManager.INSTANCE.getDiscoveredAmount() > 5) {
					freezeTimer.scheduleTask(new Timer.Task() {
						@Override
						public void run() {
							gameScreen.getGame().adHandler.showInterstitialAd(null);
						}
					}, 1.5f);
				}
				
			}
		}, 0.5f);
	}
	
	@Override
	public void wrong() {
		gameScreen.getGame().playSound("sounds/answer-wrong.wav");
		
		keyboardAnswerWidget.wrong();
	}
	
	private void onClickFacebookButton() {
		gameScreen.getGame().playSound("sounds/click.wav");
		
		/** Share game on Facebook */
		Timer timer = new Timer();
		
		timer.scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				gameScreen.getGame().playServices.shareOnFacebook();
			}
		}, 0.5f);
	}

	@Override
	public HintButton.Status useHint(BaseQuestion question, HintButton.HintType type) {
		// The choice depends only on the hint type. Both hint kinds return the widget's own
		// status, and any other type is reported as unavailable.
		if (type.equals(HintButton.HintType.REMOVE_LETTERS)) {
			return keyboardAnswerWidget.removeSomeUselessLetters();
		} else if (type.equals(HintButton.HintType.FILL_LETTERS)) {
			return keyboardAnswerWidget.fillSomeAnswerLetters();
		} else {
			return HintButton.Status.UNAVAILABLE;	
		}
	}

	@Override
	public void onClickBackButton() {
		// The current question is reloaded only to learn its category, which exitGame receives
		// together with this stage's class.
		final TextGuessQuestion question = QuizAssetManager.get().get(
				QuizAssetManager.get().get("i18n/strings", I18NBundle.class)
				.get("source.textGuessQuestions"), 
				TextGuessQuestionList.class).get(currentQuestion);
		
		gameScreen.exitGame(question.getCategoryId(), getClass());
	}
}
