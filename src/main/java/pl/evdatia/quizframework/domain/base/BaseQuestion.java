package pl.evdatia.quizframework.domain.base;

/**
 * Empty common supertype for question classes, carrying no state or behavior.
 */
public class BaseQuestion {

    public BaseQuestion() {

    }

}
