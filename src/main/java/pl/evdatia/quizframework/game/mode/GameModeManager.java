package pl.evdatia.quizframework.game.mode;

import pl.evdatia.quizframework.game.data.GameModeData;

/**
 * Base for mode controllers: it holds the mode's data, which is null until a subclass sets it, and
 * defines question-flow hooks that do nothing here, so each mode overrides the ones it needs.
 */
public class GameModeManager {

    protected GameModeData gameModeData;

    public GameModeManager() {

    }

    public GameModeData getGameModeData() {
        return gameModeData;
    }

    public void nextQuestion() {

    }

    public void showQuestionOfCategory(String categoryId) {

    }

    public void correct(int questionId, int answerIndex) {

    }

    public void wrong(int questionId, int answerIndex) {

    }
}
