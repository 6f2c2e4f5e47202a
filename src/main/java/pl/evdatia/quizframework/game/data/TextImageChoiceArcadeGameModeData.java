package pl.evdatia.quizframework.game.data;

import java.util.ArrayList;
import java.util.List;

import pl.evdatia.quizframework.domain.Category;

/**
 * Per-run state for an arcade mode of text-and-image choice questions: the current category, a
 * question counter starting at 0, the numbers of questions already asked and a correct-answer
 * count. The asked list is handed out directly, so callers record questions by adding to it in
 * place.
 */
public class TextImageChoiceArcadeGameModeData extends GameModeData {

    private Category currentCategory = null;
    private int currentQuestion = 0;
    private List<Integer> questionsAsked = new ArrayList<Integer>();
    private int correctAnswers = 0;

    public int getCurrentQuestion() {
        return currentQuestion;
    }

    public void incrementCurrentQuestion() {
        this.currentQuestion++;
    }

    public List<Integer> getQuestionsAsked() {
        return questionsAsked;
    }

    public void incrementCorrectAnswers() {
        this.correctAnswers++;
    }

    public int getCorrectAnswers() {
        return correctAnswers;
    }

    public Category getCurrentCategory() {
        return this.currentCategory;
    }

    public void setCurrentCategory(Category category) {
        this.currentCategory = category;
    }
}
