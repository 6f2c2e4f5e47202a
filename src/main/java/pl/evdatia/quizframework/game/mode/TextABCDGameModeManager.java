/*
 * Runs the text A/B/C/D quiz in either arcade or survival mode. The constructor picks the mode's
 * data object and top bar. After that, every answer goes through correct() or wrong(), which
 * update that state and move on. Arcade plays a fixed-length round inside one category, while the
 * answer stage takes control between questions. In survival, a correct answer calls nextQuestion()
 * at once and a wrong answer ends the run. showQuestionOfCategory() must run first in arcade,
 * because it is what sets the current category that nextQuestion() and the answer handlers read.
 */
package pl.evdatia.quizframework.game.mode;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pl.evdatia.quizframework.domain.TextABCDQuestion;
import pl.evdatia.quizframework.game.data.TextABCDArcadeGameModeData;
import pl.evdatia.quizframework.game.data.TextABCDSurvivalGameModeData;
import pl.evdatia.quizframework.game.screen.GameScreen;
import pl.evdatia.quizframework.game.stage.textAbcd.SurvivalCompleteStage;
import pl.evdatia.quizframework.game.stage.textAbcd.TextABCDAnswerStage;
import pl.evdatia.quizframework.game.stage.textAbcd.TextABCDQuestionStage;
import pl.evdatia.quizframework.game.stage.textAbcd.TextABCDSubCategoryCompleteStage;
import pl.evdatia.quizframework.game.widget.SurvivalTopBar;
import pl.evdatia.quizframework.game.widget.TextABCDQuestionsProgressBar;
import pl.evdatia.quizframework.utilities.AdListener;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;
import pl.evdatia.quizframework.utilities.TextABCDQuestionList;

public class TextABCDGameModeManager extends GameModeManager {

    /**
     * Chosen once in the constructor; every later method branches on it and casts gameModeData and
     * the top bar to the matching types.
     */
    public enum GameMode {
        ARCADE,
        SURVIVAL
    }

    private GameScreen gameScreen;
    private TextABCDQuestionStage questionStage;
    private GameMode gameMode;

    public TextABCDGameModeManager(GameScreen gameScreen, TextABCDQuestionStage questionStage, GameMode gameMode) {
        super();
        this.gameScreen = gameScreen;
        this.questionStage = questionStage;
        this.gameMode = gameMode;

        // The data object and the top bar are built as a pair, and later casts depend on that
        // pairing: arcade gets a progress bar, survival gets a timer bar.
        if (this.gameMode.equals(GameMode.ARCADE)) {

            gameModeData = new TextABCDArcadeGameModeData();

            TextABCDQuestionsProgressBar progressBar = new TextABCDQuestionsProgressBar();
            progressBar.setup(this);

            this.questionStage.setTopBar(progressBar);
            this.questionStage.standardModeWidgetTable();
        } else if (this.gameMode.equals(GameMode.SURVIVAL)) {

            gameModeData = new TextABCDSurvivalGameModeData();

            SurvivalTopBar survivalTopBar = new SurvivalTopBar();
            survivalTopBar.setup(this);
            this.questionStage.setTopBar(survivalTopBar);
            this.questionStage.survivalModeWidgetTable();
        }
    }

    @Override
    public void nextQuestion() {

        // Arcade reads its data through the screen's manager rather than this.gameModeData, so the
        // screen must already hold this manager when the method is called.
        if (gameMode.equals(GameMode.ARCADE)) {

            TextABCDArcadeGameModeData gameModeData = (TextABCDArcadeGameModeData) this.gameScreen.getGameModeManager().getGameModeData();
            // Once the round's question count is reached, the round-complete stage is shown
            // instead of another question. Success or failure depends only on whether the next
            // category is unlocked.
            if (gameModeData.getCurrentQuestion() >= GameHelper.TEXT_ABCD_LEVEL_QUESTIONS_COUNT) {
                TextABCDSubCategoryCompleteStage.StageType stageType;
                if (GameHelper.isNextCategoryUnlocked(gameModeData.getCurrentCategory().getId())) {
                    stageType = TextABCDSubCategoryCompleteStage.StageType.STANDARD_SUCCESS;
                } else {
                    stageType = TextABCDSubCategoryCompleteStage.StageType.STANDARD_FAILURE;
                }
                this.gameScreen.showTextABCDSubCategoryCompleteStage(gameModeData.getCurrentCategory().getId(), stageType);
            } else {
                showQuestionOfCategory(gameModeData.getCurrentCategory().getId());
            }
        } else if (gameMode.equals(GameMode.SURVIVAL)) {

            TextABCDSurvivalGameModeData data = (TextABCDSurvivalGameModeData) this.gameModeData;
            // Only runs whose score is above 300 show an interstitial. The next question is then
            // shown from onAdClosed, so play does not resume until the ad is dismissed.
            if (data.getScore() > 300) {
                // The survival timer is paused while the interstitial ad is shown
                this.gameScreen.getGame().adHandler.showInterstitialAd(new AdListener() {
                    @Override
                    public void onAdOpen() {
                        Gdx.app.log("quiz_tag", "Pausing gamemode data timer");
                        TextABCDSurvivalGameModeData data = (TextABCDSurvivalGameModeData) gameModeData;
                        data.pause();
                    }

                    @Override
                    public void onAdClosed() {
                        Gdx.app.log("quiz_tag", "Unpausing gamemode data timer");
                        TextABCDSurvivalGameModeData data = (TextABCDSurvivalGameModeData) gameModeData;
                        data.unpause();
                        Gdx.app.log("quiz_tag", "Showing random question");
                        showRandomQuestion(data);
                    }
                });
            } else {
                showRandomQuestion(data);
            }
        }
    }

    /**
     * Draws a random question from the run's remaining pool and removes it, so a survival run
     * never repeats a question. It also restarts the answer timer according to difficulty.
     */
    private void showRandomQuestion(TextABCDSurvivalGameModeData gameModeData) {
        this.gameScreen.enableQuestionStage();
        // The index lies in [0, size); an empty pool makes nextInt throw, since its bound must be
        // positive.
        int randomQuestionId = new Random().nextInt(gameModeData.getQuestionsAvailable().size());
        TextABCDQuestion randomQuestion = gameModeData.getQuestionsAvailable().get(randomQuestionId);
        gameModeData.getQuestionsAvailable().remove(randomQuestionId);
        SurvivalTopBar survivalTopBar = (SurvivalTopBar)this.questionStage.getTopBar();
        // The timer restarts at 30 for NORMAL, 20 for HARD and 10 for EXTREME; any other
        // difficulty leaves the timer as it was.
        if (gameModeData.getDifficulty() == TextABCDSurvivalGameModeData.Difficulty.NORMAL) {
            survivalTopBar.restartTimer(30);
        } else if (gameModeData.getDifficulty() == TextABCDSurvivalGameModeData.Difficulty.HARD) {
            survivalTopBar.restartTimer(20);
        } else if (gameModeData.getDifficulty() == TextABCDSurvivalGameModeData.Difficulty.EXTREME) {
            survivalTopBar.restartTimer(10);
        }
        // The stage is given the question's position in the full question list. correct() and
        // wrong() later use that position with get(), so a question's position in the full list is
        // what identifies it.
        int questionGlobalId = QuizAssetManager.get().get(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.textAbcdQuestions"), TextABCDQuestionList.class).indexOf(randomQuestion);
        this.questionStage.showQuestion(questionGlobalId);
    }

    @Override
    public void showQuestionOfCategory(String categoryId) {
        if (categoryId != null) {
            this.gameScreen.enableQuestionStage();
            List<TextABCDQuestion> questions = QuizAssetManager.get().get(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.textAbcdQuestions"), TextABCDQuestionList.class);
            List<TextABCDQuestion> categoryQuestions = new ArrayList<TextABCDQuestion>();
            for (TextABCDQuestion question : questions) {
                if (question.getCategory().equals(categoryId)) {
                    categoryQuestions.add(question);
                }
            }
            TextABCDArcadeGameModeData data = (TextABCDArcadeGameModeData) this.gameModeData;
            Random random = new Random();
            int randomQuestion;

            // The loop retries until it finds an unused index. For example, with 5 category
            // questions and indices {0, 3} already asked, it keeps drawing until it gets 1, 2 or
            // 4.
            do {
                randomQuestion = random.nextInt(categoryQuestions.size());
            } while (data.getQuestionsAsked().contains(randomQuestion));

            // The category is set again for every question, which is what makes the first call set
            // it before nextQuestion() reads it.
            data.setCurrentCategory(GameHelper.getCategory(categoryId));
            data.getQuestionsAsked().add(randomQuestion);

            // Unlike survival, arcade gives the stage the question's getId() rather than its
            // position in the list.
            this.questionStage.showQuestion(categoryQuestions.get(randomQuestion).getId());
        }
    }

    @Override
    public void correct(int questionId, int answerIndex) {
        Gdx.app.log("quiz_tag", "Gamemode Manager correct");
        List<TextABCDQuestion> textQuestions = QuizAssetManager.get().get(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.textAbcdQuestions"), TextABCDQuestionList.class);
        TextABCDQuestion question = textQuestions.get(questionId);

        if (gameMode.equals(GameMode.ARCADE)) {

            TextABCDArcadeGameModeData data = (TextABCDArcadeGameModeData)this.gameModeData;
            TextABCDQuestionsProgressBar questionsProgressBar = (TextABCDQuestionsProgressBar)questionStage.getTopBar();
            // The bar slot is marked using the position before the increment, so the first
            // question fills slot 0.
            questionsProgressBar.setCorrect(data.getCurrentQuestion());
            data.incrementCurrentQuestion();
            data.incrementCorrectAnswers();
            // After the last question of the round, the number of correct answers is saved as the
            // category's progress before the unlock attempt. This is why nextQuestion() can later
            // tell success from failure.
            if (data.getCurrentQuestion() >= GameHelper.TEXT_ABCD_LEVEL_QUESTIONS_COUNT) {
                GameDataManager.INSTANCE.setCategoryProgress(data.getCurrentCategory().getId(), data.getCorrectAnswers());
                GameHelper.tryToUnlockNextTextABCDCategory(data.getCurrentCategory().getId());
            }
            this.gameScreen.showABCDAnswerStage(question, questionId, answerIndex, TextABCDAnswerStage.StageType.STANDARD_CORRECT);
        } else if (gameMode.equals(GameMode.SURVIVAL)) {
            TextABCDSurvivalGameModeData data = (TextABCDSurvivalGameModeData)this.gameModeData;

            data.incrementCorrectAnswers();

            // The score is 50 per correct answer minus the total elapsed seconds. For example, 4
            // correct answers after 30 seconds give 4*50-30 = 170. It can be zero or negative.
            int score = (data.getCorrectAnswers() * 50) - data.getElapsedSeconds();
            data.setScore(score);

            SurvivalTopBar survivalTopBar = (SurvivalTopBar)questionStage.getTopBar();
            survivalTopBar.setScore(score);

            // The run counts as complete once the number of correct answers reaches the size of
            // the whole question list, which is also the size of the pool the run draws from.
            if (data.getCorrectAnswers() >= QuizAssetManager.get().get(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.textAbcdQuestions"), TextABCDQuestionList.class).size()) {
                SurvivalCompleteStage.StageType stageType = SurvivalCompleteStage.StageType.SURVIVAL_COMPLETE;
                // On completion the timer is stopped, and the score is stored as the highscore
                // without comparing it to the old one.
                survivalTopBar.pause();
                GameDataManager.INSTANCE.setSurvivalHighscore(score);
                this.gameScreen.showSurvivalCompleteStage(score, stageType);
            } else {
                this.nextQuestion();
            }
        }
    }

    @Override
    public void wrong(int questionId, int answerIndex) {
        Gdx.app.log("quiz_tag", "Gamemode Manager wrong");
        if (gameMode.equals(GameMode.ARCADE)) {

            TextABCDArcadeGameModeData data = (TextABCDArcadeGameModeData)this.gameModeData;
            List<TextABCDQuestion> textQuestions = QuizAssetManager.get().get(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.textAbcdQuestions"), TextABCDQuestionList.class);
            TextABCDQuestion question = textQuestions.get(questionId);

            TextABCDQuestionsProgressBar questionsProgressBar = (TextABCDQuestionsProgressBar)questionStage.getTopBar();
            // The slot is marked wrong and the counter advanced without touching correctAnswers,
            // so the saved progress counts only correct answers.
            questionsProgressBar.setWrong(data.getCurrentQuestion());
            data.incrementCurrentQuestion();
            if (data.getCurrentQuestion() >= GameHelper.TEXT_ABCD_LEVEL_QUESTIONS_COUNT) {
                GameDataManager.INSTANCE.setCategoryProgress(data.getCurrentCategory().getId(), data.getCorrectAnswers());
                GameHelper.tryToUnlockNextTextABCDCategory(data.getCurrentCategory().getId());
            }
            this.gameScreen.showABCDAnswerStage(question, questionId, answerIndex, TextABCDAnswerStage.StageType.STANDARD_WRONG);
        } else if (gameMode.equals(GameMode.SURVIVAL)) {
            TextABCDSurvivalGameModeData data = (TextABCDSurvivalGameModeData)this.gameModeData;

            SurvivalTopBar survivalTopBar = (SurvivalTopBar)questionStage.getTopBar();
            // The timer is stopped before the result is evaluated, so the score cannot change
            // while the end stage is chosen.
            survivalTopBar.pause();

            boolean newHighscore = false;

            if (data.getScore() > GameDataManager.INSTANCE.getSurvivalHighscore()) {
                GameDataManager.INSTANCE.setSurvivalHighscore(data.getScore());
                newHighscore = true;
            }

            SurvivalCompleteStage.StageType stageType;
            // A new highscore wins over every other outcome. Otherwise a score of 0 or less is a
            // fail, 1 to 999 is normal and 1000 or more is great. For example, a score of 170 that
            // does not beat the stored highscore gives SURVIVAL_NORMAL.
            if (newHighscore) {
                stageType = SurvivalCompleteStage.StageType.SURVIVAL_NEW_HIGHSCORE;
            } else if (data.getScore() <= 0) {
                stageType = SurvivalCompleteStage.StageType.SURVIVAL_FAIL;
            } else if (data.getScore() < 1000) {
                stageType = SurvivalCompleteStage.StageType.SURVIVAL_NORMAL;
            } else {
                stageType = SurvivalCompleteStage.StageType.SURVIVAL_GREAT_SCORE;
            }

            this.gameScreen.showSurvivalCompleteStage(data.getScore(), stageType);
        }
    }

    /**
     * Lets other classes, such as the top bars set up with this manager, check which mode is
     * running.
     */
    public GameMode getGameMode() {
        return gameMode;
    }
}
