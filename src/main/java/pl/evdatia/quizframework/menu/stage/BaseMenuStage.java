/*
 * Base menu stage holding a table that fills its parent, with debug outlines set by QuizConfig,
 * plus empty back-key and resume hooks for subclasses to override.
 */
package pl.evdatia.quizframework.menu.stage;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.Viewport;

import pl.evdatia.quizframework.config.QuizConfig;

public class BaseMenuStage extends Stage {
    protected Table table = new Table();

    public BaseMenuStage(Viewport viewport) {
        super(viewport);
        // Once the table is added, it takes its parent's size, so it follows viewport resizes.
        table.setFillParent(true);
        table.setDebug(QuizConfig.DEBUG);
    }

    public void handleBackKeyPress() {

    }

    public void resume() {

    }


}
