/*
 * An ArrayList of ImageGuessQuestion copied from a given collection; GameHelper asks
 * QuizAssetManager for assets of this class.
 */
package pl.evdatia.quizframework.utilities;

import java.util.ArrayList;
import java.util.Collection;

import pl.evdatia.quizframework.domain.ImageGuessQuestion;

public class ImageGuessQuestionList extends ArrayList<ImageGuessQuestion> {

    public ImageGuessQuestionList(
            Collection<? extends ImageGuessQuestion> collection) {
        super(collection);
    }

}
