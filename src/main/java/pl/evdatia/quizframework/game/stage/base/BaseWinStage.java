/*
 * Base stage for the win screen. It holds the game screen and a full-screen table whose debug
 * outlines follow QuizConfig.DEBUG. enable and disable do nothing and isEnabled always returns
 * true unless a subclass overrides them.
 */
package pl.evdatia.quizframework.game.stage.base;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.Viewport;

import pl.evdatia.quizframework.config.QuizConfig;
import pl.evdatia.quizframework.game.screen.GameScreen;

public class BaseWinStage extends Stage
{
	public GameScreen gameScreen;

	protected Table table;

	public BaseWinStage(GameScreen gameScreen, Viewport viewport)
	{
		super(viewport);
		this.gameScreen = gameScreen;

		table = new Table();
		table.setFillParent(true);
		table.setDebug(QuizConfig.DEBUG);
	}

	public void customDraw()
	{

	}

	public void enable()
	{

	}

	public void disable()
	{

	}

	public boolean isEnabled()
	{
		return true;
	}
}
