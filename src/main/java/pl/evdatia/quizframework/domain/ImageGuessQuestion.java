package pl.evdatia.quizframework.domain;

import pl.evdatia.quizframework.domain.base.BaseQuestion;

/**
 * Question record that holds a category id, a texture id and the expected answer as strings. It
 * offers plain getters and setters with no checks, so any field stays null until it is set.
 */
public class ImageGuessQuestion extends BaseQuestion {
    private String categoryId;
    private String textureId;
    private String answer;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTextureId() {
        return textureId;
    }

    public void setTextureId(String textureId) {
        this.textureId = textureId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
