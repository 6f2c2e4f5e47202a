/*
 * A hint button that charges credits for help on the current question. On image-guess and
 * text-guess stages a click opens a HintChoicePopup; on other stages it asks directly to remove an
 * ABCD option. setQuestionId has to run before useHint, because it sets the id and the enabled
 * flag. useHint loads the question from the list asset for the stage type and asks the stage to
 * apply the hint. It deducts the cost only if the stage reports the hint as used, then refreshes
 * the button through setQuestionId.
 */
package pl.evdatia.quizframework.game.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.I18NBundle;

import pl.evdatia.quizframework.domain.TextABCDQuestion;
import pl.evdatia.quizframework.domain.base.BaseQuestion;
import pl.evdatia.quizframework.game.stage.base.BaseQuestionStage;
import pl.evdatia.quizframework.game.stage.imageGuess.ImageGuessQuestionStage;
import pl.evdatia.quizframework.game.stage.textAbcd.TextABCDQuestionStage;
import pl.evdatia.quizframework.game.stage.textGuess.TextGuessQuestionStage;
import pl.evdatia.quizframework.game.stage.textImageChoice.TextImageChoiceQuestionStage;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.ImageGuessQuestionList;
import pl.evdatia.quizframework.utilities.QuizAssetManager;
import pl.evdatia.quizframework.utilities.TextABCDQuestionList;
import pl.evdatia.quizframework.utilities.TextGuessQuestionList;
import pl.evdatia.quizframework.utilities.TextImageChoiceQuestionList;

public class HintButton extends ImageButton {

	/**
	 * Prices in credits; the popup's option labels repeat 8 and 10 as separate literals.
	 */
	private static int REMOVE_LETTERS_COST = 8;
	private static int FILL_LETTERS_COST = 10;
	private static int REMOVE_ABCD_ANSWER_COST = 10;
	
	private int questionId;
	/**
	 * Defaults to false, so useHint does nothing until setQuestionId has run.
	 */
	private boolean enabled;
	private int hintsUsed;
	private final BaseQuestionStage stage;
	private HintChoicePopup hintChoicePopup;
	
	public static enum HintType {REMOVE_ABCD_OPTION, REMOVE_LETTERS, FILL_LETTERS}
	/**
	 * USED means the hint was applied and more remain, USED_LAST means it was applied and was the
	 * last, and UNAVAILABLE means nothing changed and no credits are charged.
	 */
	public static enum Status {USED, USED_LAST, UNAVAILABLE}
	
	public HintButton(final BaseQuestionStage stage, ImageButtonStyle style) {
		super(style);
		
		this.stage = stage;
		
		// The popup exists only for the two guess stage types; elsewhere it stays null, and
		// setQuestionId relies on that.
		if(stage instanceof ImageGuessQuestionStage || stage instanceof TextGuessQuestionStage){
			hintChoicePopup = new HintChoicePopup(this, stage);
			stage.addActor(hintChoicePopup);
		}
		
		addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				stage.gameScreen.getGame().playSound("sounds/click.wav");
				if(stage instanceof ImageGuessQuestionStage){
					hintChoicePopup.show();
				}
				else if(stage instanceof TextGuessQuestionStage){
					hintChoicePopup.show();
				}
				else{
					useHint(HintType.REMOVE_ABCD_OPTION);
				}
			}
		});
	}

	public void setQuestionId(int questionId){
		this.questionId = questionId;
		
		if(stage instanceof TextABCDQuestionStage){
			TextABCDQuestion question = QuizAssetManager.get().get(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.textAbcdQuestions"), TextABCDQuestionList.class).get(questionId);
			hintsUsed = GameDataManager.INSTANCE.getTextABCDHintsUsed(String.valueOf(question.getId()));
		}
		
		int creditsLeft = GameDataManager.INSTANCE.getCreditsLeft();
		setColor(Color.WHITE);
		
		enabled=true;
		// The threshold is the cheapest hint for the stage: 8 where there is a popup, 10
		// otherwise. With 9 credits on a guess stage the button stays enabled, but FILL_LETTERS
		// (10) is then refused in useHint.
		if(creditsLeft<(hintChoicePopup != null ? REMOVE_LETTERS_COST : REMOVE_ABCD_ANSWER_COST)) {
			enabled = false;
			setColor(0.5f, 0.5f, 0.5f, 0.5f);
		}
	}
	
	public void useHint(HintType hintType){
		// getHintCost is negative, so this checks credits >= price. For example, 9 credits with
		// FILL_LETTERS gives 9 >= 10, which is false, so nothing happens.
		if(enabled && GameDataManager.INSTANCE.getCreditsLeft() >= -getHintCost(hintType)){
			stage.gameScreen.getGame().firebase.logEvent("use_hint");
			BaseQuestion question = null;
			// Each list asset's path is read from the i18n bundle. For ABCD questions the hint use
			// is stored here, before the stage reports whether the hint could be applied.
			if(stage instanceof TextABCDQuestionStage){
				question = QuizAssetManager.get().get(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.textAbcdQuestions"), TextABCDQuestionList.class).get(questionId);
				GameDataManager.INSTANCE.useTextABCDHint(String.valueOf(((TextABCDQuestion) question).getId()));
			}
			else if(stage instanceof TextImageChoiceQuestionStage){
				question = QuizAssetManager.get().get(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.textImageChoiceQuestions"), TextImageChoiceQuestionList.class).get(questionId);
			}else if (stage instanceof TextGuessQuestionStage){
				question = QuizAssetManager.get().get(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.textGuessQuestions"), TextGuessQuestionList.class).get(questionId);
			}else if (stage instanceof ImageGuessQuestionStage){
				question = QuizAssetManager.get().get(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.imageGuessQuestions"), ImageGuessQuestionList.class).get(questionId);
			}
			
			if(question != null){
				Status status = stage.useHint(question, hintType);
				// addCredits receives the negative cost and so deducts it. setQuestionId then
				// greys out the button if the remaining credits fall below the threshold.
				if(!status.equals(Status.UNAVAILABLE)){
					GameDataManager.INSTANCE.addCredits(getHintCost(hintType));
					setQuestionId(questionId);
				}
			}
		}
	}

	/**
	 * Returns the price as a negative number, ready to pass to addCredits; unknown types give 0.
	 */
	private int getHintCost(HintType hintType) {
		return hintType.equals(HintType.REMOVE_ABCD_OPTION) ? -REMOVE_ABCD_ANSWER_COST 
				: hintType.equals(HintType.REMOVE_LETTERS) ? -REMOVE_LETTERS_COST
				: hintType.equals(HintType.FILL_LETTERS) ? -FILL_LETTERS_COST : 0;
	}
	
}
