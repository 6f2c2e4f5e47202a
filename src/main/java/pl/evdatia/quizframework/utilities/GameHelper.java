/*
 * Static helpers for the quiz's level flow. They read the question and category lists from
 * QuizAssetManager, using file paths looked up in the i18n/strings bundle, and they read or change
 * player progress through GameDataManager.INSTANCE. The progress and completion checks count
 * unlocked answers per category. The next and previous finders walk the whole question list by
 * index, wrapping around, to reach another unsolved question in the same category. Category
 * lookups search a tree at most three levels deep, and the unlock methods use getParentCategory to
 * find siblings and act on the one after a given category.
 */
package pl.evdatia.quizframework.utilities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.List;

import pl.evdatia.quizframework.domain.Category;
import pl.evdatia.quizframework.domain.ImageGuessQuestion;
import pl.evdatia.quizframework.domain.TextGuessQuestion;

public final class GameHelper {

    /**
     * Fixed virtual screen size in portrait, 720 by 1280, a 9:16 ratio.
     */
    public static final float VIEWPORT_WIDTH = 720f;
    public static final float VIEWPORT_HEIGHT = 1280f;
    /**
     * All 26 capital letters, ordered as the rows of a QWERTY keyboard.
     */
    public static final String ALPHABET = "QWERTYUIOPASDFGHJKLZXCVBNM";

    public static final int CATEGORIES_COUNT = 7;
    public static final int MAIN_MENU_BUTTONS_COUNT = 7;
    public static final int CORRECT_ANSWER_STAGE_BUTTONS_COUNT = 3;
    public static final int IMAGE_ANSWERS_COUNT = 4;
    public static final int ABCD_ANSWERS_COUNT = 4;
    /**
     * Questions per text ABCD level. Both sibling-unlock methods below treat a progress of this
     * value minus one, that is 9, as finished.
     */
    public static final int TEXT_ABCD_LEVEL_QUESTIONS_COUNT = 10;
    public static final int QUESTION_COMPLETE_REWARD = 5;
    /**
     * Credits that unlockNextCategory grants when it unlocks the following sibling.
     */
    public static final int SUBCATEGORY_COMPLETE_REWARD = 20;
    public static final int CATEGORY_COMPLETE_REWARD = 50;
    public static final int AD_WATCHED_REWARD = 20;
    public static final int FACEBOOK_SHARED_REWARD = 20;

    public static final String[] SHOP_ITEMS = new String[] {
            "noads", "credits20", "credits200", "credits800", };

    /**
     * Both colors hold the same opaque dark blue-grey RGBA value.
     */
    public static final Color GAME_CLEAR_COLOR = new Color(0.18f, 0.21f, 0.29f,
            1);
    public static final Color CATEGORY_BUTTON_COLOR = new Color(0.18f, 0.21f,
            0.29f, 1);

    /**
     * Counts the questions of the given category whose lowercased answer GameDataManager reports
     * as an unlocked level. The file path comes from the strings bundle, so it follows the loaded
     * locale. For example, a category with 10 questions of which 3 answers are unlocked gives 3.
     */
    public static int getImageGuessCategoryProgress(String categoryId) {
        int progress = 0;
        String questionsPath = QuizAssetManager.get()
                .get("i18n/strings", I18NBundle.class)
                .get("source.imageGuessQuestions");
        List<ImageGuessQuestion> availableQuestions = QuizAssetManager.get()
                .get(questionsPath, ImageGuessQuestionList.class);
        for (ImageGuessQuestion question : availableQuestions) {
            if (question.getCategoryId().equals(categoryId)) {
                if (GameDataManager.INSTANCE.isLevelUnlocked(question
                        .getAnswer().toLowerCase())) {
                    progress++;
                }
            }
        }
        return progress;
    }

    public static boolean isImageGuessCategoryComplete(String categoryId) {
        // The category counts as complete at 8 unlocked answers, whatever its size: 8 of 10 solved
        // is complete, 7 is not.
        return getImageGuessCategoryProgress(categoryId) >= 8;
    }

    /**
     * Same count as getImageGuessCategoryProgress, taken over the text-guess question list.
     */
    public static int getTextGuessCategoryProgress(String categoryId) {
        int progress = 0;
        String questionsPath = QuizAssetManager.get()
                .get("i18n/strings", I18NBundle.class)
                .get("source.textGuessQuestions");
        List<TextGuessQuestion> availableQuestions = QuizAssetManager.get()
                .get(questionsPath, TextGuessQuestionList.class);
        for (TextGuessQuestion question : availableQuestions) {
            if (question.getCategoryId().equals(categoryId)) {
                if (GameDataManager.INSTANCE.isLevelUnlocked(question
                        .getAnswer().toLowerCase())) {
                    progress++;
                }
            }
        }
        return progress;
    }

    public static boolean isTextGuessCategoryComplete(String categoryId) {
        return getTextGuessCategoryProgress(categoryId) >= 8;
    }

    /**
     * Returns the list index of the next unsolved question in the same category as the question at
     * currentQuestionId, which must be a valid index; indices cover the whole list, not one
     * category. It scans forward to the end, then wraps from 0 to just before the current index,
     * so it never returns the current question. A result of -1 means no other unsolved question is
     * left. Here the answer goes to isLevelUnlocked without lowercasing.
     */
    public static int findNextQuestionId(int currentQuestionId) {
        String questionsPath = QuizAssetManager.get()
                .get("i18n/strings", I18NBundle.class)
                .get("source.imageGuessQuestions");
        List<ImageGuessQuestion> availableQuestions = QuizAssetManager.get()
                .get(questionsPath, ImageGuessQuestionList.class);
        for (int i = currentQuestionId + 1; i < availableQuestions.size(); i++) {
            if (availableQuestions.get(i).getCategoryId()
                    .equals(availableQuestions.get(currentQuestionId)
                            .getCategoryId())
                    && !GameDataManager.INSTANCE
                            .isLevelUnlocked(availableQuestions.get(i)
                                    .getAnswer())) {
                return i;
            }
        }
        // Wrap-around pass: with current index 7 and the only unsolved same-category question at
        // index 2, the forward pass finds nothing and this pass returns 2.
        for (int i = 0; i < currentQuestionId; i++) {
            if (availableQuestions.get(i).getCategoryId()
                    .equals(availableQuestions.get(currentQuestionId)
                            .getCategoryId())
                    && !GameDataManager.INSTANCE
                            .isLevelUnlocked(availableQuestions.get(i)
                                    .getAnswer())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Mirror of findNextQuestionId: it scans backward to index 0, then wraps from the last index
     * down to just after the current one. It returns -1 when no other unsolved question of the
     * category remains.
     */
    public static int findPreviousQuestionId(int currentQuestionId) {
        String questionsPath = QuizAssetManager.get()
                .get("i18n/strings", I18NBundle.class)
                .get("source.imageGuessQuestions");
        List<ImageGuessQuestion> availableQuestions = QuizAssetManager.get()
                .get(questionsPath, ImageGuessQuestionList.class);
        for (int i = currentQuestionId - 1; i >= 0; i--) {
            if (availableQuestions.get(i).getCategoryId()
                    .equals(availableQuestions.get(currentQuestionId)
                            .getCategoryId())
                    && !GameDataManager.INSTANCE
                            .isLevelUnlocked(availableQuestions.get(i)
                                    .getAnswer())) {
                return i;
            }
        }
        for (int i = availableQuestions.size() - 1; i > currentQuestionId; i--) {
            if (availableQuestions.get(i).getCategoryId()
                    .equals(availableQuestions.get(currentQuestionId)
                            .getCategoryId())
                    && !GameDataManager.INSTANCE
                            .isLevelUnlocked(availableQuestions.get(i)
                                    .getAnswer())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same forward-then-wrap search as findNextQuestionId, over the text-guess question list.
     */
    public static int findNextTextGuessQuestionId(int currentQuestionId) {
        String questionsPath = QuizAssetManager.get()
                .get("i18n/strings", I18NBundle.class)
                .get("source.textGuessQuestions");
        List<TextGuessQuestion> availableQuestions = QuizAssetManager.get()
                .get(questionsPath, TextGuessQuestionList.class);
        for (int i = currentQuestionId + 1; i < availableQuestions.size(); i++) {
            if (availableQuestions.get(i).getCategoryId()
                    .equals(availableQuestions.get(currentQuestionId)
                            .getCategoryId())
                    && !GameDataManager.INSTANCE
                            .isLevelUnlocked(availableQuestions.get(i)
                                    .getAnswer())) {
                return i;
            }
        }
        for (int i = 0; i < currentQuestionId; i++) {
            if (availableQuestions.get(i).getCategoryId()
                    .equals(availableQuestions.get(currentQuestionId)
                            .getCategoryId())
                    && !GameDataManager.INSTANCE
                            .isLevelUnlocked(availableQuestions.get(i)
                                    .getAnswer())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns true only when every direct subcategory passes the image-guess threshold of 8; an
     * empty subcategory list gives true.
     */
    public static boolean isParentCategoryComplete(Category parentCategory) {
        for (Category category : parentCategory.getCategories()) {
            if (!isImageGuessCategoryComplete(category.getId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reports whether the sibling right after currentCategoryId, under the same parent, is
     * unlocked. With siblings A, B, C and current B, it returns C's state. For the last sibling C,
     * or for an id not among the siblings, it returns false.
     */
    public static boolean isNextCategoryUnlocked(String currentCategoryId) {
        Category parentCategory = getParentCategory(currentCategoryId);
        if (parentCategory.getCategories() != null) {
            boolean unlockNext = false;
            for (int i = 0; i < parentCategory.getCategories().size(); i++) {
                Category currentCategory = parentCategory.getCategories()
                        .get(i);
                if (unlockNext) {
                    return GameDataManager.INSTANCE
                            .isCategoryUnlocked(currentCategory.getId());
                }
                if (currentCategory.getId().equals(currentCategoryId)) {
                    unlockNext = true;
                }
            }
        }
        return false;
    }

    /**
     * Unlocks the sibling that follows currentCategoryId and grants SUBCATEGORY_COMPLETE_REWARD
     * credits, adding them even if that sibling was already unlocked. If currentCategoryId is the
     * last sibling, nothing changes.
     */
    public static void unlockNextCategory(String currentCategoryId) {
        boolean unlockNext = false;
        List<Category> availableCategories = getParentCategory(
                currentCategoryId).getCategories();
        for (Category category : availableCategories) {
            if (unlockNext) {
                GameDataManager.INSTANCE.addCredits(SUBCATEGORY_COMPLETE_REWARD);
                GameDataManager.INSTANCE.unlockCategory(category.getId());
                // Stopping here means at most one category is unlocked and paid for.
                break;
            }
            if (category.getId().equals(currentCategoryId)) {
                unlockNext = true;
            }
        }
    }

    /**
     * Uses currentCategoryId only to find the parent, then checks every sibling. Each sibling
     * whose progress is at least 9 unlocks the sibling after it. With progress A 9, B 3, C 0, this
     * unlocks B but not C; with A 9 and B 9, it unlocks both B and C.
     */
    public static void tryToUnlockNextTextABCDCategory(String currentCategoryId) {
        Category parentCategory = getParentCategory(currentCategoryId);
        if (parentCategory.getCategories() != null) {
            boolean unlockNext = false;
            for (int i = 0; i < parentCategory.getCategories().size(); i++) {
                Category currentCategory = parentCategory.getCategories()
                        .get(i);
                // This check runs before the sibling's own progress check, so the flag raised by
                // the previous sibling applies to this one. The flag is then cleared, or raised
                // again for the next sibling.
                if (unlockNext) {
                    if (!GameDataManager.INSTANCE.isCategoryUnlocked(currentCategory.getId())) {
                        GameDataManager.INSTANCE.unlockCategory(currentCategory
                                .getId());
                    }
                    unlockNext = false;
                }
                if (GameDataManager.INSTANCE
                        .getCategoryProgress(currentCategory.getId()) >= GameHelper.TEXT_ABCD_LEVEL_QUESTIONS_COUNT - 1) {
                    unlockNext = true;
                }
            }
        }
    }

    /**
     * Same sibling-unlock pass as tryToUnlockNextTextABCDCategory, using the same threshold of 9
     * taken from TEXT_ABCD_LEVEL_QUESTIONS_COUNT.
     */
    public static void tryToUnlockNextTextImageChoiceCategory(String currentCategoryId) {
        Category parentCategory = getParentCategory(currentCategoryId);
        if (parentCategory.getCategories() != null) {
            boolean unlockNext = false;
            for (int i = 0; i < parentCategory.getCategories().size(); i++) {
                Category currentCategory = parentCategory.getCategories()
                        .get(i);
                if (unlockNext) {
                    if (!GameDataManager.INSTANCE.isCategoryUnlocked(currentCategory.getId())) {
                        GameDataManager.INSTANCE.unlockCategory(currentCategory
                                .getId());
                    }
                    unlockNext = false;
                }
                if (GameDataManager.INSTANCE
                        .getCategoryProgress(currentCategory.getId()) >= GameHelper.TEXT_ABCD_LEVEL_QUESTIONS_COUNT - 1) {
                    unlockNext = true;
                }
            }
        }
    }

    /**
     * Searches the category tree in list order across three levels (top, sub and sub-sub) and
     * returns the first category with the id. It returns null if nothing matches, and it never
     * visits deeper levels.
     */
    public static Category getCategory(String categoryId) {
        Category result = null;
        List<Category> availableCategories = QuizAssetManager.get()
                .get(QuizAssetManager.get()
                        .get("i18n/strings", I18NBundle.class)
                        .get("source.categories"), CategoryList.class);
        for (Category category : availableCategories) {
            if (category.getId().equals(categoryId)) {
                return category;
            }
            else if (category.getCategories() != null) {
                for (Category subCategory : category.getCategories()) {
                    if (subCategory.getId().equals(categoryId)) {
                        return subCategory;
                    }
                    else if (subCategory.getCategories() != null) {
                        for (Category subSubCategory : subCategory
                                .getCategories()) {
                            if (subSubCategory.getId().equals(categoryId)) {
                                return subSubCategory;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the direct parent of the id: the top-level category for a subcategory, or the
     * subcategory for a sub-sub one. Top-level ids and unknown ids give null.
     */
    public static Category getParentCategory(String childCategoryId) {
        Category result = null;
        List<Category> availableCategories = QuizAssetManager.get()
                .get(QuizAssetManager.get()
                        .get("i18n/strings", I18NBundle.class)
                        .get("source.categories"), CategoryList.class);
        for (Category category : availableCategories) {
            if (category.getCategories() != null) {
                for (Category subCategory : category.getCategories()) {
                    if (subCategory.getId().equals(childCategoryId)) {
                        return category;
                    }
                    else if (subCategory.getCategories() != null) {
                        for (Category subSubCategory : subCategory
                                .getCategories()) {
                            if (subSubCategory.getId().equals(childCategoryId)) {
                                return subCategory;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }
}
