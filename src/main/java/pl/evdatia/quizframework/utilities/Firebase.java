package pl.evdatia.quizframework.utilities;

import java.util.Map;

/**
 * Analytics logger taking an event name, optionally with string parameters.
 */
public interface Firebase {
	public void logEvent(String event);
	public void logEvent(String event, Map<String, String> params);
}
