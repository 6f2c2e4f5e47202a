/*
 * An empty scene2d Table subclass with no layout or behaviour of its own.
 */
package pl.evdatia.quizframework.game.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class TopBar extends Table {

}
