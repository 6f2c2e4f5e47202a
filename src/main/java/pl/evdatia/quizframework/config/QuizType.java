package pl.evdatia.quizframework.config;

import com.google.gson.annotations.SerializedName;

/**
 * Quiz kinds, each bound by Gson to a numeric string, so JSON data names a type as "0" to "3".
 */
public enum QuizType {

    @SerializedName("0")
    TEXT_ABCD_QUESTION_QUIZ,
    @SerializedName("1")
    TEXT_GUESS_QUESTION_QUIZ,
    @SerializedName("2")
    IMAGE_GUESS_QUESTION_QUIZ,
    @SerializedName("3")
    TEXT_IMAGE_CHOICE_QUESTION_QUIZ
}
