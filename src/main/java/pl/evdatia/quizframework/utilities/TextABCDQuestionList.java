/*
 * An ArrayList of TextABCDQuestion built by copying a given collection, which gives the list a
 * concrete named type.
 */
package pl.evdatia.quizframework.utilities;

import java.util.ArrayList;
import java.util.Collection;

import pl.evdatia.quizframework.domain.TextABCDQuestion;

public class TextABCDQuestionList extends ArrayList<TextABCDQuestion> {

    public TextABCDQuestionList(
            Collection<? extends TextABCDQuestion> collection) {
        super(collection);
    }

}
