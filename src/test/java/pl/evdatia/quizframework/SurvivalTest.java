/*
 * Plays survival runs through the menus and checks how each run ends. It checks the title the
 * SurvivalCompleteStage shows, that the highscore is saved and read back by a fresh
 * GameDataManager, and that it reaches submitScore. The helpers find the current question from the
 * question stage's currentQuestion. That lets answers be chosen right or wrong on purpose.
 */
package pl.evdatia.quizframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.evdatia.quizframework.Headless.*;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

import pl.evdatia.quizframework.domain.TextABCDQuestion;
import pl.evdatia.quizframework.game.data.TextABCDSurvivalGameModeData;
import pl.evdatia.quizframework.game.mode.GameModeManager;
import pl.evdatia.quizframework.game.screen.GameScreen;
import pl.evdatia.quizframework.game.stage.textAbcd.SurvivalCompleteStage;
import pl.evdatia.quizframework.game.widget.ABCDAnswersWidget;
import pl.evdatia.quizframework.menu.stage.GameModeChoiceStage;
import pl.evdatia.quizframework.menu.stage.MainMenuStage;
import pl.evdatia.quizframework.menu.stage.SurvivalDifficultyChoiceStage;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.QuizAssetManager;
import pl.evdatia.quizframework.utilities.TextABCDQuestionList;

public class SurvivalTest {

    static GameScreen startSurvival(String difficulty) throws Exception {
        click(withText(stage(), string("ui.play")));
        click(withText(stage(), string("ui.gameMode.survival")));
        click(withText(stage(), string(difficulty)));
        waitUntil(() -> game.getScreen() instanceof GameScreen);
        return (GameScreen) game.getScreen();
    }

    static TextABCDQuestion current(GameScreen screen) throws Exception {
        // currentQuestion is used as an index into the whole loaded question list.
        return QuizAssetManager.get().get(string("source.textAbcdQuestions"), TextABCDQuestionList.class)
                .get((Integer) field(field(screen, "questionStage"), "currentQuestion"));
    }

    static String endTitle(GameScreen screen) throws Exception {
        waitUntil(() -> field(screen, "winStage") instanceof SurvivalCompleteStage);
        return ((Label) field(field(screen, "winStage"), "congratulationsLabel")).getText().toString();
    }

    @Test
    public void survivalRunEndsOnAWrongAnswerWithTheHighscoreSavedAndSubmitted() throws Exception {
        newPlayer();
        GameScreen screen = startSurvival("ui.survival.difficulty.hard");
        assertEquals(TextABCDSurvivalGameModeData.Difficulty.HARD,
                ((TextABCDSurvivalGameModeData) screen.getGameModeManager().getGameModeData()).getDifficulty());
        Stage questionStage = field(screen, "questionStage");
        for (int i = 0; i < 2; i++) {
            TextABCDQuestion question = current(screen);
            click(withText(find(questionStage, ABCDAnswersWidget.class).get(0), question.getAnswers().get(question.getCorrectAnswer())));
            // Moves on only when current returns a different object, which waits out the switch to
            // the next question.
            waitUntil(() -> current(screen) != question);
        }
        TextABCDQuestion question = current(screen);
        // (correct + 1) % 4 picks another of the four answers; for example, correct answer 3 gives
        // answer 0.
        click(withText(find(questionStage, ABCDAnswersWidget.class).get(0), question.getAnswers().get((question.getCorrectAnswer() + 1) % 4)));

        assertEquals(string("ui.congratulations"), endTitle(screen));
        int score = GameDataManager.INSTANCE.getSurvivalHighscore();
        // Two right answers on hard are expected to score between 91 and 100.
        assertTrue(score > 90 && score <= 100);
        // A new manager reads the same value, so the highscore was saved and not just held in
        // memory.
        assertEquals(score, newGameDataManager().getSurvivalHighscore());
        assertTrue(calls.contains("submitScore " + score));

        // Back returns to the difficulty choice, and each escape then goes one stage further up.
        click(withText((Stage) field(screen, "winStage"), string("ui.button.back")));
        waitUntil(() -> stage() instanceof SurvivalDifficultyChoiceStage);
        escape();
        waitUntil(() -> stage() instanceof GameModeChoiceStage);
        escape();
        waitUntil(() -> stage() instanceof MainMenuStage);
    }

    @Test
    public void endStageKindFollowsTheScoreAndTheHighscore() throws Exception {
        newPlayer();
        GameScreen screen = startSurvival("ui.survival.difficulty.normal");
        GameModeManager manager = screen.getGameModeManager();
        TextABCDSurvivalGameModeData data = (TextABCDSurvivalGameModeData) manager.getGameModeData();
        // With the highscore at 5000, scores below it pick the title by size: 0 gives whoops, 999
        // nice, 1000 awesome. 5001 beats the highscore and gives congratulations.
        GameDataManager.INSTANCE.setSurvivalHighscore(5000);
        int[] scores = {0, 999, 1000, 5001};
        String[] titles = {"ui.whoops", "ui.nice", "ui.awesome", "ui.congratulations"};
        for (int i = 0; i < scores.length; i++) {
            int score = scores[i];
            onGdx(() -> {
                data.setScore(score);
                // wrong(-1, -1) ends the run with the score just set, both on the libGDX thread
                // through onGdx.
                manager.wrong(-1, -1);
                return null;
            });
            // After the first pass winStage is already a SurvivalCompleteStage, so the wait passes
            // at once; the check then relies on the title being set by the time onGdx returns.
            assertEquals(string(titles[i]), endTitle(screen));
        }
        // Only the 5001 run beat 5000, so it is the saved highscore.
        assertEquals(5001, GameDataManager.INSTANCE.getSurvivalHighscore());
    }
}
