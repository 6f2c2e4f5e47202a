/*
 * An ArrayList of TextGuessQuestion copied from a given collection; GameHelper asks
 * QuizAssetManager for assets of this class.
 */
package pl.evdatia.quizframework.utilities;

import java.util.ArrayList;
import java.util.Collection;

import pl.evdatia.quizframework.domain.TextGuessQuestion;

public class TextGuessQuestionList extends ArrayList<TextGuessQuestion> {

    public TextGuessQuestionList(
            Collection<? extends TextGuessQuestion> collection) {
        super(collection);
    }

}
