package pl.evdatia.quizframework.stubs;

import com.badlogic.gdx.Gdx;

import java.util.Map;

import pl.evdatia.quizframework.utilities.Firebase;

/**
 * Stand-in for Firebase Analytics on the desktop: each event is logged with its parameters.
 */
public class DesktopFirebase implements Firebase {

    @Override
    public void logEvent(String event) {
        Gdx.app.log("firebase", event);
    }

    @Override
    public void logEvent(String event, Map<String, String> params) {
        Gdx.app.log("firebase", event + " " + params);
    }
}
