/*
 * Holds a question text, its single answer string and the id of the category it belongs to, each
 * readable and writable through plain accessors. Further state and behaviour come from
 * BaseQuestion.
 */
package pl.evdatia.quizframework.domain;

import pl.evdatia.quizframework.domain.base.BaseQuestion;

public class TextGuessQuestion extends BaseQuestion {
    /**
     * Refers to its category by id string rather than by holding a Category object.
     */
    private String categoryId;
    private String question;
    private String answer;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
