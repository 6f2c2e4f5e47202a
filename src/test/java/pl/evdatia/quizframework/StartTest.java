/*
 * Checks that a new player's start ends on MainMenuScreen showing MainMenuStage, with seven
 * entries in its private buttons array and a Play label found by its localized text.
 */
package pl.evdatia.quizframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import org.junit.Test;

import pl.evdatia.quizframework.menu.screen.MainMenuScreen;
import pl.evdatia.quizframework.menu.stage.MainMenuStage;

public class StartTest {

    @Test
    public void splashLoadsEverythingAndOpensTheMainMenu() throws Exception {
        Headless.newPlayer();
        assertTrue(Headless.game.getScreen() instanceof MainMenuScreen);
        Stage stage = Headless.stage();
        assertTrue(stage instanceof MainMenuStage);
        assertEquals(7, ((Button[]) Headless.field(stage, "buttons")).length);
        Headless.withText(stage, Headless.string("ui.play"));
    }
}
