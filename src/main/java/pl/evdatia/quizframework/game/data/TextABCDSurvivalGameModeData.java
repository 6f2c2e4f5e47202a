/*
 * Per-run state for a survival mode of ABCD text questions: a question pool, the correct-answer
 * count, score, difficulty and a clock that can be paused. The pool is filled when the object is
 * built, from the question-list asset named by the "source.textAbcdQuestions" key of the loaded
 * i18n/strings bundle, so both assets must already be loaded by then. Elapsed time counts from
 * construction and leaves out time spent between pause and unpause.
 */
package pl.evdatia.quizframework.game.data;

import com.badlogic.gdx.utils.I18NBundle;

import java.util.ArrayList;
import java.util.List;

import pl.evdatia.quizframework.domain.TextABCDQuestion;
import pl.evdatia.quizframework.utilities.QuizAssetManager;
import pl.evdatia.quizframework.utilities.TextABCDQuestionList;

public class TextABCDSurvivalGameModeData extends GameModeData {

    public enum Difficulty {
        NORMAL,
        HARD,
        EXTREME
    }

    private Difficulty difficulty;
    /**
     * The copy into a new ArrayList means changes to this list do not alter the loaded asset list.
     */
    private List<TextABCDQuestion> questionsAvailable = new ArrayList<TextABCDQuestion>(QuizAssetManager.get().get(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.textAbcdQuestions"), TextABCDQuestionList.class));
    private int correctAnswers = 0;
    private long startTime = System.currentTimeMillis();
    private long pausedMillis = 0;
    /**
     * Zero means not paused, and any other value is the time the current pause began.
     */
    private long pauseStartTime = 0;
    private int score;

    public List<TextABCDQuestion> getQuestionsAvailable() {
        return questionsAvailable;
    }

    public void incrementCorrectAnswers() {
        this.correctAnswers++;
    }

    public int getCorrectAnswers() {
        return correctAnswers;
    }

    /**
     * Example: started at 0 ms, now 95000 ms, paused for 20000 ms in total gives 75000 / 1000 = 75
     * seconds.
     */
    public int getElapsedSeconds() {
        return (int) (System.currentTimeMillis() - startTime - pausedMillis) / 1000;
    }

    public Difficulty getDifficulty() {
        return this.difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void pause() {
        // Repeated pause calls keep the first start time, so the paused span is not shortened.
        if (pauseStartTime == 0) {
            pauseStartTime = System.currentTimeMillis();
        }
    }

    public void unpause() {
        // Unpause without an active pause does nothing; otherwise it adds the gap and clears the
        // marker.
        if (pauseStartTime != 0) {
            pausedMillis += System.currentTimeMillis() - pauseStartTime;
            pauseStartTime = 0;
        }
    }
}
