/*
 * End-to-end tests of the arcade mode that drive the real game through Headless the way a player
 * would: they tap visible buttons, then check credits, progress and unlocks in GameDataManager.
 * Each test starts from newPlayer, so its credit totals count from a fresh player. openSet goes
 * from the main menu to a set's GameScreen. playLevel then answers ten questions, using an Answer
 * callback to choose what to tap. Saved state is checked by building a second GameDataManager that
 * reads the preferences anew.
 */
package pl.evdatia.quizframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.evdatia.quizframework.Headless.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.Test;

import java.util.List;

import pl.evdatia.quizframework.domain.TextABCDQuestion;
import pl.evdatia.quizframework.domain.TextImageChoiceQuestion;
import pl.evdatia.quizframework.game.screen.GameScreen;
import pl.evdatia.quizframework.game.stage.base.BaseWinStage;
import pl.evdatia.quizframework.game.stage.textAbcd.TextABCDSubCategoryCompleteStage;
import pl.evdatia.quizframework.game.stage.textImageChoice.TextImageChoiceSubCategoryCompleteStage;
import pl.evdatia.quizframework.game.widget.ABCDAnswersWidget;
import pl.evdatia.quizframework.game.widget.HintButton;
import pl.evdatia.quizframework.game.widget.ImageChoiceAnswersWidget;
import pl.evdatia.quizframework.menu.stage.TextABCDLevelChoiceStage;
import pl.evdatia.quizframework.menu.stage.TextImageChoiceLevelChoiceStage;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.QuizAssetManager;
import pl.evdatia.quizframework.utilities.TextABCDQuestionList;
import pl.evdatia.quizframework.utilities.TextImageChoiceQuestionList;

public class ArcadeTest {

    /**
     * Chooses the actor playLevel taps for each question; questionId indexes the question list
     * from the assets, and n counts from 1 to 10 within the level.
     */
    interface Answer {
        /** What to click for the question with this id, the n-th of the level. */
        Actor pick(Stage questionStage, int questionId, int n) throws Exception;
    }

    /** Play, the category, its set: the game screen of that set. */
    static GameScreen openSet(String category, String set) throws Exception {
        chooseSet(category, set);
        // The screen does not change at once on the last click, so the cast waits until it has.
        waitUntil(() -> game.getScreen() instanceof GameScreen);
        return (GameScreen) game.getScreen();
    }

    /** Answers the ten questions of a level, going on from each answer stage. */
    static void playLevel(GameScreen screen, String set, Answer answer) throws Exception {
        for (int n = 1; n <= 10; n++) {
            // Read on each pass rather than once, so the callback gets whatever question stage the
            // screen holds for the current question.
            Stage questionStage = field(screen, "questionStage");
            // currentQuestion is the index into the question list that the Answer uses to look up
            // the right choice.
            click(answer.pick(questionStage, (Integer) field(questionStage, "currentQuestion"), n));
            // The win stage's button is tapped only once the stage is enabled, since withText and
            // click act on what is shown at that moment.
            waitUntil(() -> ((BaseWinStage) field(screen, "winStage")).isEnabled());
            // Questions 1 to 9 show a button naming the next question, e.g. n = 3 gives "Go to
            // question 4"; the tenth shows "Finish" followed by the set name.
            click(withText((Stage) field(screen, "winStage"), n < 10 ? "Go to question " + (n + 1) : "Finish " + set));
        }
    }

    static Actor correctABCDAnswer(Stage questionStage, int questionId) throws Exception {
        // Looks up the question by id and taps the answer button whose text equals
        // answers[correctAnswer]; if two answers shared a text, withText would return the first
        // one met.
        TextABCDQuestion question = QuizAssetManager.get().get(string("source.textAbcdQuestions"), TextABCDQuestionList.class).get(questionId);
        return withText(find(questionStage, ABCDAnswersWidget.class).get(0), question.getAnswers().get(question.getCorrectAnswer()));
    }

    @Test
    public void fullABCDLevelUnlocksTheNextSetAndIsSaved() throws Exception {
        newPlayer();
        GameScreen screen = openSet("ABCD quiz", "Set 1");
        // Every question is answered correctly, so progress should reach 10.
        playLevel(screen, "Set 1", (questionStage, id, n) -> correctABCDAnswer(questionStage, id));
        waitUntil(() -> field(screen, "winStage") instanceof TextABCDSubCategoryCompleteStage);
        Stage rateStage = field(screen, "rateStage");
        // Waits for the rate panel to reach full scale before tapping, since click requires the
        // stage to hit the button itself.
        waitUntil(() -> ((Actor) field(rateStage, "table")).getScaleX() == 1);
        click(withText(rateStage, string("ui.rate.yes")));
        // The later button is tapped after yes, so it must be shown by then.
        click(withText(rateStage, string("ui.rate.later")));
        assertEquals(10, GameDataManager.INSTANCE.getCategoryProgress("cat1.set1"));
        assertTrue(GameDataManager.INSTANCE.isCategoryUnlocked("cat1.set2"));
        // Credits start at 120 for a new player and grow by 5 per correct answer: 120 + 10 * 5 =
        // 170, the number the saved copy is checked against.
        assertEquals(120 + 10 * 5, GameDataManager.INSTANCE.getCreditsLeft());
        // A second GameDataManager sees only what was saved, so these three checks fail if the
        // result stayed in memory only.
        GameDataManager saved = newGameDataManager();
        assertEquals(10, saved.getCategoryProgress("cat1.set1"));
        assertTrue(saved.isCategoryUnlocked("cat1.set2"));
        assertEquals(170, saved.getCreditsLeft());

        click(withText((Stage) field(screen, "winStage"), string("ui.button.continue")));
        waitUntil(() -> stage() instanceof TextABCDLevelChoiceStage);
        // withText throws when no actor shows the text, so this line asserts that the set's entry
        // now reads 10/10.
        withText(stage(), "10/10");
    }

    @Test
    public void pictureAnswerLevelWithOneWrongAnswerStillUnlocksTheNextSet() throws Exception {
        newPlayer();
        GameScreen screen = openSet("Pick the picture", "Set 1");
        // The list is read from the assets so the callback can see each question's correct picture
        // index.
        List<TextImageChoiceQuestion> questions = QuizAssetManager.get().get(string("source.textImageChoiceQuestions"), TextImageChoiceQuestionList.class);
        playLevel(screen, "Set 1", (questionStage, id, n) -> {
            TextImageChoiceQuestion question = questions.get(id);
            // Every question asked belongs to cat4.set1, the set that was opened.
            assertEquals("cat4.set1", question.getCategory());
            int correct = question.getCorrectAnswer();
            // imageButtons is the widget's private array of pictures, in the order that
            // correctAnswer indexes.
            Image[] pictures = field(find(questionStage, ImageChoiceAnswersWidget.class).get(0), "imageButtons");
            // The fifth question gets a wrong picture: (correct + 1) % 4 is the next index,
            // wrapping within four pictures, e.g. correct 3 gives 0. The other nine are right,
            // hence progress 9.
            return pictures[n == 5 ? (correct + 1) % 4 : correct];
        });
        waitUntil(() -> field(screen, "winStage") instanceof TextImageChoiceSubCategoryCompleteStage);
        assertEquals(9, GameDataManager.INSTANCE.getCategoryProgress("cat4.set1"));
        assertTrue(GameDataManager.INSTANCE.isCategoryUnlocked("cat4.set2"));
        // The wrong answer earns nothing: 120 + 9 * 5 = 165.
        assertEquals(120 + 9 * 5, GameDataManager.INSTANCE.getCreditsLeft());

        click(withText((Stage) field(screen, "winStage"), string("ui.button.continue")));
        waitUntil(() -> stage() instanceof TextImageChoiceLevelChoiceStage);
        // The level choice stage shows the set as 9/10.
        withText(stage(), "9/10");
    }

    @Test
    public void hintRemovesAWrongAnswerForTenCreditsAndIsRefusedWhenCreditsAreShort() throws Exception {
        newPlayer();
        GameScreen screen = openSet("ABCD quiz", "Set 1");
        Stage questionStage = field(screen, "questionStage");
        // One tap on the question stage's first HintButton buys the hint.
        click(find(questionStage, HintButton.class).get(0));
        // Thirty frames let the hint take effect before the credits and the answer buttons are
        // read.
        frames(30);
        // The hint spent ten credits from the new player's 120.
        assertEquals(110, GameDataManager.INSTANCE.getCreditsLeft());
        List<TextButton> answers = find(find(questionStage, ABCDAnswersWidget.class).get(0), TextButton.class);
        int hidden = 0;
        for (TextButton answer : answers) {
            // A hidden answer has alpha 0; the loop counts these and checks that none is the
            // correct answer.
            if (answer.getColor().a == 0) {
                hidden++;
                assertTrue(answer != correctABCDAnswer(questionStage, (Integer) field(questionStage, "currentQuestion")));
            }
        }
        // Exactly one wrong answer is removed.
        assertEquals(1, hidden);

        // Escape leaves the question for the level choice stage, where Set 1 is tapped again.
        escape();
        waitUntil(() -> stage() instanceof TextABCDLevelChoiceStage);
        // Brings the balance from 110 down to 9, one short of the hint price.
        GameDataManager.INSTANCE.addCredits(9 - 110);
        click(withText(stage(), "Set 1"));
        waitUntil(() -> game.getScreen() instanceof GameScreen);
        Stage nextStage = field(game.getScreen(), "questionStage");
        click(find(nextStage, HintButton.class).get(0));
        frames(30);
        // The refused hint takes nothing: credits stay at 9 and every answer stays fully opaque.
        assertEquals(9, GameDataManager.INSTANCE.getCreditsLeft());
        for (TextButton answer : find(find(nextStage, ABCDAnswersWidget.class).get(0), TextButton.class)) {
            assertEquals(1f, answer.getColor().a, 0f);
        }
    }
}
