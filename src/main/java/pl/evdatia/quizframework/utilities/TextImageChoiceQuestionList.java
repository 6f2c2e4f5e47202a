/*
 * An ArrayList of TextImageChoiceQuestion built by copying a given collection, which gives the
 * list a concrete named type.
 */
package pl.evdatia.quizframework.utilities;

import java.util.ArrayList;
import java.util.Collection;

import pl.evdatia.quizframework.domain.TextImageChoiceQuestion;

public class TextImageChoiceQuestionList extends ArrayList<TextImageChoiceQuestion> {

    public TextImageChoiceQuestionList(
            Collection<? extends TextImageChoiceQuestion> collection) {
        super(collection);
    }

}
