package pl.evdatia.quizframework.utilities;

import java.util.ArrayList;
import java.util.Collection;

import pl.evdatia.quizframework.domain.Category;

/**
 * ArrayList of Category whose only constructor copies another collection's elements, so no
 * no-argument constructor exists.
 */
public class CategoryList extends ArrayList<Category> {

    public CategoryList(Collection <? extends Category> c) {
        super(c);
    }
}
