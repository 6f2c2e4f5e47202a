/*
 * Starts the game on the desktop through the LWJGL3 backend in a fixed window titled Quiz.
 * QuizGame is given the Desktop versions of play services, billing, ads and Firebase.
 */
package pl.evdatia.quizframework.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import pl.evdatia.quizframework.QuizGame;
import pl.evdatia.quizframework.stubs.DesktopAdHandler;
import pl.evdatia.quizframework.stubs.DesktopFirebase;
import pl.evdatia.quizframework.stubs.DesktopInAppBilling;
import pl.evdatia.quizframework.stubs.DesktopPlayServices;

public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Quiz");
        // The 405 by 720 size is a 9:16 portrait window, since 405 / 720 = 0.5625.
        config.setWindowedMode(405, 720);
        new Lwjgl3Application(new QuizGame(new DesktopPlayServices(), new DesktopInAppBilling(),
                new DesktopAdHandler(), new DesktopFirebase()), config);
    }
}
