/*
 * Shows the answers of a text ABCD question as wrapped text buttons in a two-column table and
 * reports each pick to the question stage. A click asks the stage whether that index is correct,
 * restyles the button and calls correct or wrong with the touch's stage coordinates. On a wrong
 * pick, every correct button also blinks. showAnswers resets and refills the buttons for each
 * question, removeIncorrectAnswer fades out one random wrong answer as a hint, and hideAnswers
 * slides all buttons away.
 */
package pl.evdatia.quizframework.game.widget;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pl.evdatia.quizframework.domain.TextABCDQuestion;
import pl.evdatia.quizframework.game.stage.base.BaseQuestionStage;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class ABCDAnswersWidget extends Table {

	/**
	 * Slot i holds the button for answer index i, and that index is what gets passed to the stage.
	 */
	private TextButton[] buttons = new TextButton[GameHelper.ABCD_ANSWERS_COUNT];
	private BaseQuestionStage questionStage;

	public ABCDAnswersWidget(BaseQuestionStage questionStage){
		this.questionStage = questionStage;
		setupLayout();
	}

	public void setupLayout(){

		for(int i=0;i<GameHelper.ABCD_ANSWERS_COUNT;i++){

			// The anonymous listener needs an effectively final copy of the loop counter.
			final int index = i;
			buttons[i] = new TextButton("", QuizAssetManager.get().get("skin/skin.json", Skin.class), "dimmedQuestionStageButtonStyle");
			buttons[i].setVisible(false);
			buttons[i].getLabelCell().minHeight(120).padTop(20).padRight(20).padBottom(20).padLeft(20);
			buttons[i].getLabel().setWrap(true);

			buttons[i].addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {

					if(questionStage.isAnswerCorrect(index)){
						buttons[index].setStyle(QuizAssetManager.get().get("skin/skin.json", Skin.class).get("dimmedCorrectQuestionStageButtonStyle", TextButton.TextButtonStyle.class));
						questionStage.correct(index, event.getStageX(), event.getStageY());

					}else{
						buttons[index].setStyle(QuizAssetManager.get().get("skin/skin.json", Skin.class).get("dimmedWrongQuestionStageButtonStyle", TextButton.TextButtonStyle.class));

						// Every index the stage reports as correct gets the blink, not only the
						// first one.
						for(int j = 0; j < GameHelper.ABCD_ANSWERS_COUNT; j++){
							if(questionStage.isAnswerCorrect(j)){
								markButtonAsCorrect(buttons[j]);
							}
						}

						questionStage.wrong(index, event.getStageX(), event.getStageY());
					}

				}
			});

			// Indices 1 and 3 end a row, which gives a 2x2 grid: 0 and 1 on the first row, 2 and 3
			// on the second. Left buttons pad right and right buttons pad left, leaving a 20 px
			// gap between columns.
			if(i==1 || i==3){
				add(buttons[i]).width(350).padLeft(10);
				row().padTop(20);
			}
			else{
				add(buttons[i]).width(350).padRight(10);
			}
		}

	}

	/**
	 * Runs a timed style blink: after 0.5 s the button turns correct, at 0.75 s it goes back to
	 * normal, and at 1.0 s it is correct again, where it stays.
	 */
	private void markButtonAsCorrect(final TextButton button){
		button.addAction(Actions.sequence(Actions.delay(0.5f),
				Actions.run(new Runnable() {
						
						@Override
						public void run() {
							button.setStyle(QuizAssetManager.get().get("skin/skin.json", Skin.class).get("dimmedCorrectQuestionStageButtonStyle", TextButton.TextButtonStyle.class));
						}
					}),
				Actions.delay(0.25f),
				Actions.run(new Runnable() {
						
					@Override
					public void run() {
						button.setStyle(QuizAssetManager.get().get("skin/skin.json", Skin.class).get("dimmedQuestionStageButtonStyle", TextButton.TextButtonStyle.class));
					}
				}),
				Actions.delay(0.25f),
				Actions.run(new Runnable() {
					
					@Override
					public void run() {
						button.setStyle(QuizAssetManager.get().get("skin/skin.json", Skin.class).get("dimmedCorrectQuestionStageButtonStyle", TextButton.TextButtonStyle.class));
					}
				})));
	}

	public void showAnswers(ArrayList<String> answers){
		for(int currentAnswer=0; currentAnswer<GameHelper.ABCD_ANSWERS_COUNT; currentAnswer++){
			// Each button is hidden first, so slots past the list stay hidden; with 3 answers,
			// button 3 stays invisible.
			buttons[currentAnswer].setVisible(false);
			if (currentAnswer<answers.size()){
				buttons[currentAnswer].setText(answers.get(currentAnswer));
				buttons[currentAnswer].setStyle(QuizAssetManager.get().get("skin/skin.json", Skin.class).get("dimmedQuestionStageButtonStyle", TextButton.TextButtonStyle.class));
				// Resets alpha to 1 and re-enables touch, undoing a fade and disable from
				// hideAnswerButton on the previous question.
				buttons[currentAnswer].setColor(1f, 1f, 1f, 1f);
				buttons[currentAnswer].setTouchable(Touchable.enabled);
				buttons[currentAnswer].setVisible(true);
			}
		}
	}

	public void hideAnswers(){
		for(int currentAnswer=0; currentAnswer<GameHelper.ABCD_ANSWERS_COUNT; currentAnswer++){
			// The upward offset grows with the index, so the buttons separate as they move over
			// 0.5 s: index 0 moves 220, 1 moves 340, 2 moves 460 and 3 moves 580.
			buttons[currentAnswer].addAction(Actions.moveBy(0, 100 + (120*(currentAnswer+1)), 0.5f, Interpolation.pow2Out));
		}

	}

	public HintButton.Status removeIncorrectAnswer(TextABCDQuestion question){
		List<Integer> removableAnswersIndexes = new ArrayList<Integer>();

		HintButton.Status status = HintButton.Status.UNAVAILABLE;
		for(int currentAnswer=0; currentAnswer<GameHelper.ABCD_ANSWERS_COUNT; currentAnswer++){
			// A button can be removed only if it is visible, not faded to alpha 0 and running no
			// action. That excludes buttons still fading or blinking. Faded buttons stay visible,
			// so the alpha test is what skips them.
			if(buttons[currentAnswer].isVisible() && buttons[currentAnswer].getColor().a>0f && buttons[currentAnswer].getActions().size==0){
				if(currentAnswer != question.getCorrectAnswer()){
					removableAnswersIndexes.add(currentAnswer);
				}
			}
		}

		// At least one wrong answer must remain. With 3 candidates, one is hidden and the result
		// is USED. With 2, one is hidden and the result is USED_LAST, since only 1 would be left
		// next time. With 0 or 1, nothing is hidden and the result is UNAVAILABLE.
		if(removableAnswersIndexes.size()>1){
			Random random = new Random();
			int randomIndex = random.nextInt(removableAnswersIndexes.size());

			hideAnswerButton(buttons[removableAnswersIndexes.get(randomIndex)]);
			status = removableAnswersIndexes.size()>2 ? HintButton.Status.USED : HintButton.Status.USED_LAST;
		}
		return status;
	}

	public void hideAnswerButton(TextButton button) {
		// Touch is turned off at once so the button cannot be picked during its 0.3 s fade to
		// alpha 0.
		button.setTouchable(Touchable.disabled);
		button.addAction(Actions.sequence(Actions.alpha(0f, 0.3f)));
	}

}
