/*
 * Runs the text-and-image multiple-choice quiz. It picks random questions from a category, records
 * right and wrong answers, saves progress and decides when a level ends. The constructor creates
 * mode data and a progress bar only for ARCADE, and nextQuestion, correct and wrong act only in
 * ARCADE. In arcade play, showQuestionOfCategory shows a question. correct or wrong then marks the
 * progress bar, advances the counter and shows the answer stage. nextQuestion then shows another
 * question or the completion stage. The inherited gameModeData holds the counters, the current
 * category and the indices already asked.
 */
package pl.evdatia.quizframework.game.mode;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pl.evdatia.quizframework.domain.TextImageChoiceQuestion;
import pl.evdatia.quizframework.game.data.TextImageChoiceArcadeGameModeData;
import pl.evdatia.quizframework.game.screen.GameScreen;
import pl.evdatia.quizframework.game.stage.textImageChoice.TextImageChoiceAnswerStage;
import pl.evdatia.quizframework.game.stage.textImageChoice.TextImageChoiceQuestionStage;
import pl.evdatia.quizframework.game.stage.textImageChoice.TextImageChoiceSubCategoryCompleteStage;
import pl.evdatia.quizframework.game.widget.TextImageChoiceQuestionsProgressBar;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;
import pl.evdatia.quizframework.utilities.TextImageChoiceQuestionList;

public class TextImageChoiceGameModeManager extends GameModeManager {

    private GameScreen gameScreen;
    private TextImageChoiceQuestionStage questionStage;
    private GameMode gameMode;

    public enum GameMode {ARCADE, SURVIVAL}

    public TextImageChoiceGameModeManager(GameScreen gameScreen, TextImageChoiceQuestionStage questionStage, GameMode gameMode) {
        this.gameScreen = gameScreen;
        this.questionStage = questionStage;
        this.gameMode = gameMode;

        // gameModeData is assigned before the progress bar is handed this manager through setup,
        // and the bar is attached to the stage before standardModeWidgetTable is called.
        if (this.gameMode.equals(GameMode.ARCADE)) {
            gameModeData = new TextImageChoiceArcadeGameModeData();
            TextImageChoiceQuestionsProgressBar progressBar = new TextImageChoiceQuestionsProgressBar();
            progressBar.setup(this);
            questionStage.setTopBar(progressBar);
            questionStage.standardModeWidgetTable();
        }
    }

    @Override
    public void nextQuestion() {
        if (gameMode.equals(GameMode.ARCADE)){
            // The data is read through the screen's manager, not the field, so the cast needs that
            // manager to hold arcade data.
            TextImageChoiceArcadeGameModeData gameModeData = (TextImageChoiceArcadeGameModeData) gameScreen.getGameModeManager().getGameModeData();
            // If the count were 10, the tenth answer leaves getCurrentQuestion at 10, so the level
            // ends instead of showing an eleventh question.
            if (gameModeData.getCurrentQuestion() >= GameHelper.TEXT_ABCD_LEVEL_QUESTIONS_COUNT){
                TextImageChoiceSubCategoryCompleteStage.StageType stageType;
                String categoryId = gameModeData.getCurrentCategory().getId();
                // Success or failure depends only on whether the next category is unlocked, which
                // correct and wrong try to do after the last answer.
                if (GameHelper.isNextCategoryUnlocked(categoryId)){
                    stageType = TextImageChoiceSubCategoryCompleteStage.StageType.STANDARD_SUCCESS;
                }
                else {
                    stageType = TextImageChoiceSubCategoryCompleteStage.StageType.STANDARD_FAILURE;
                }
                gameScreen.showTextImageChoiceSubCategoryCompleteStage(categoryId, stageType);
            }
            else{
                showQuestionOfCategory(gameModeData.getCurrentCategory().getId());
            }
        }
    }

    @Override
    public void showQuestionOfCategory(String categoryId) {

        // A null category leaves the question stage disabled and shows nothing.
        if (categoryId != null) {
            gameScreen.enableQuestionStage();
            // The asset path of the question list is read from the string bundle, and that list
            // must already be loaded in the asset manager.
            String source = QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.textImageChoiceQuestions");
            List<TextImageChoiceQuestion> questions = QuizAssetManager.get().get(source, TextImageChoiceQuestionList.class);
            List<TextImageChoiceQuestion> categoryQuestions = new ArrayList<TextImageChoiceQuestion>();

            // questionIndex below is a position in this filtered list, not a question id, and that
            // position is what gets stored as asked.
            for (TextImageChoiceQuestion question : questions) {
                if (question.getCategory().equals(categoryId)) {
                    categoryQuestions.add(question);
                }
            }

            TextImageChoiceArcadeGameModeData data = (TextImageChoiceArcadeGameModeData) gameModeData;
            int questionIndex;
            Random random = new Random();
            // pick a random question of the category that has not been asked yet
            do {
                questionIndex = random.nextInt(categoryQuestions.size());
            }
            while (data.getQuestionsAsked().contains(questionIndex));

            // The category is stored only after a question is chosen, so nextQuestion, correct and
            // wrong read this category.
            data.setCurrentCategory(GameHelper.getCategory(categoryId));
            data.getQuestionsAsked().add(questionIndex);
            // The stage receives the question's own id, not its position in the filtered list.
            questionStage.showQuestion(categoryQuestions.get(questionIndex).getId());
        }
    }

    @Override
    public void correct(int questionId, int answerId) {
        Gdx.app.log("quiz_tag", "Gamemode Manager correct");

        String source = QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.textImageChoiceQuestions");
        List<TextImageChoiceQuestion> questions = QuizAssetManager.get().get(source, TextImageChoiceQuestionList.class);
        // The question is looked up before the mode check because the answer stage needs it.
        TextImageChoiceQuestion question = questions.get(questionId);

        if (gameMode.equals(GameMode.ARCADE)){
            TextImageChoiceArcadeGameModeData data = (TextImageChoiceArcadeGameModeData) gameModeData;
            ((TextImageChoiceQuestionsProgressBar) questionStage.getTopBar()).setCorrect(data.getCurrentQuestion());
            data.incrementCurrentQuestion();
            data.incrementCorrectAnswers();
            // On the last answer, the number of correct answers is saved as the category's
            // progress and an unlock is tried, both before the answer stage appears.
            if (data.getCurrentQuestion() >= GameHelper.TEXT_ABCD_LEVEL_QUESTIONS_COUNT){
                GameDataManager.INSTANCE.setCategoryProgress(data.getCurrentCategory().getId(), data.getCorrectAnswers());
                GameHelper.tryToUnlockNextTextImageChoiceCategory(data.getCurrentCategory().getId());
            }
            gameScreen.showTextImageChoiceAnswerStage(question, questionId, answerId, TextImageChoiceAnswerStage.StageType.STANDARD_CORRECT);
        }
    }

    @Override
    public void wrong(int questionId, int answerId) {
        Gdx.app.log("quiz_tag", "Gamemode Manager wrong");
        if (gameMode.equals(GameMode.ARCADE)){
            TextImageChoiceArcadeGameModeData data = (TextImageChoiceArcadeGameModeData) gameModeData;
            String source = QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.textImageChoiceQuestions");
            List<TextImageChoiceQuestion> questions = QuizAssetManager.get().get(source, TextImageChoiceQuestionList.class);
            TextImageChoiceQuestion question = questions.get(questionId);
            ((TextImageChoiceQuestionsProgressBar) questionStage.getTopBar()).setWrong(data.getCurrentQuestion());
            // Only the counter advances here, so the saved progress counts just the correct
            // answers.
            data.incrementCurrentQuestion();
            if (data.getCurrentQuestion() >= GameHelper.TEXT_ABCD_LEVEL_QUESTIONS_COUNT){
                GameDataManager.INSTANCE.setCategoryProgress(data.getCurrentCategory().getId(), data.getCorrectAnswers());
                GameHelper.tryToUnlockNextTextImageChoiceCategory(data.getCurrentCategory().getId());
            }
            gameScreen.showTextImageChoiceAnswerStage(question, questionId, answerId, TextImageChoiceAnswerStage.StageType.STANDARD_WRONG);
        }
    }

    public GameMode getGameMode() {
        return gameMode;
    }


}
