/*
 * Scene2d Table subclass built with the default Table constructor and an empty setup hook.
 */
package pl.evdatia.quizframework.menu.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class OtherAppsWidget extends Table {
	
	public OtherAppsWidget() {
		super();
	}

	public void setup() {
	}
}
