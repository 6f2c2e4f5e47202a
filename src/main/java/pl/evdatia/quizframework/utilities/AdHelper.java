package pl.evdatia.quizframework.utilities;

/**
 * Utility class declaring no fields or methods.
 */
public class AdHelper {
}
