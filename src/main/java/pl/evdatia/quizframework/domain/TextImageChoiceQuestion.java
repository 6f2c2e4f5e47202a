/*
 * Holds a numbered question with its text, a category string, a list of answer strings and an int
 * marking the correct answer. There are no setters, so the class only reads its fields.
 */
package pl.evdatia.quizframework.domain;

import java.util.ArrayList;

import pl.evdatia.quizframework.domain.base.BaseQuestion;

public class TextImageChoiceQuestion extends BaseQuestion {
    private int id;
    private String category;
    private String question;
    /**
     * getAnswers returns this list itself, so a caller that changes it changes the question.
     */
    private ArrayList<String> answers;
    private int correctAnswer;

    public int getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getQuestion() {
        return question;
    }

    public ArrayList<String> getAnswers() {
        return answers;
    }

    public int getCorrectAnswer() {
        return correctAnswer;
    }
}
