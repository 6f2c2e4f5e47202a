package pl.evdatia.quizframework.config;

/**
 * Mutable static settings shared across the program, with both boolean switches off by default.
 */
public class QuizConfig {
    public static boolean DEBUG = false;
    public static boolean RESET_PROGRESS = false;
    public static String DEFAULT_FONT = "riffic";
    public static String LOGO = "logo.png";
    public static String PLATFORM = "A";
}
