/*
 * Holds one quiz category as read-only data: an id, a display name, a quiz type, nested
 * subcategories and two flags. Nothing in the class assigns the fields, so they are filled from
 * outside.
 */
package pl.evdatia.quizframework.domain;

import java.util.List;

import pl.evdatia.quizframework.config.QuizType;

public class Category {
    private String id;
    private String name;
    private QuizType quizType;
    /**
     * Subcategories are themselves Category objects, so categories can nest into a tree; the field
     * stays null when nothing sets it.
     */
    private List<Category> categories;
    private boolean availableSoon;
    private boolean mainCategory;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public QuizType getQuizType() {
        return quizType;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public boolean isAvailableSoon() {
        return availableSoon;
    }

    public boolean isMainCategory() {
        return mainCategory;
    }
}
