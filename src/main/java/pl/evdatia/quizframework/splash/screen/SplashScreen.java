/*
 * Shows a splash stage over a stretched background while assets load in phases across frames, then
 * opens the main menu. show() must run before render(), because it loads a first batch
 * synchronously and creates the stage. Fonts are queued on the second frame, the remaining assets
 * once the fonts finish, and loadMainMenu() runs once the queue empties.
 */
package pl.evdatia.quizframework.splash.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;

import pl.evdatia.quizframework.QuizGame;
import pl.evdatia.quizframework.splash.stage.SplashScreenStage;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class SplashScreen implements Screen {
	private boolean fontsLoaded = false, loaded = false;
	/**
	 * Frame counter. Loading starts only when it reaches 2, so the first frame is drawn with the
	 * synchronously loaded assets alone.
	 */
	private int loop = 0;
	private final QuizGame game;
	private SplashScreenStage stage;
	private OrthographicCamera camera;
	private FitViewport viewport;
	private FillViewport fillViewport;
	Timer timer;
	
	public SplashScreen(QuizGame quizGame) {
		game = quizGame;
		
		camera = new OrthographicCamera();
		viewport = new FitViewport(GameHelper.VIEWPORT_WIDTH, GameHelper.VIEWPORT_HEIGHT, camera);
		fillViewport = new FillViewport(GameHelper.VIEWPORT_WIDTH, GameHelper.VIEWPORT_HEIGHT);
	}

	@Override
	public void render(float delta) {
		loop++;
		
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		fillViewport.apply();
		game.batch.setProjectionMatrix(fillViewport.getCamera().combined);
		game.batch.begin();
		// bg.png must already be loaded; show() makes sure of this by finishing the synchronous
		// load.
		game.batch.draw(QuizAssetManager.get().get("bg.png", Texture.class), 0, 0);
		game.batch.end();
		
		viewport.apply();
		game.batch.setProjectionMatrix(viewport.getCamera().combined);
		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();

		if (loop == 2)
			QuizAssetManager.get().loadFonts();
		
		if (loop >= 2 && !fontsLoaded) {
			// update() advances the queue and returns true once it is empty, and only then are the
			// rest of the assets queued.
			if (QuizAssetManager.get().update()) {
				fontsLoaded = true;
				QuizAssetManager.get().load();
			}
		}
		
		if (loop >= 2 && fontsLoaded && !loaded) {
			// This second phase polls the same queue; when it empties, the menu is opened and
			// loaded stops any further calls.
			if (QuizAssetManager.get().update()) {
				loaded = true;
				game.loadMainMenu();
			}
		}
	}

	@Override
	public void resize(int width, int height) {
		viewport.update(width, height, true);
		fillViewport.update(width, height, true);
	}
	
	@Override
	public void show() {
		QuizAssetManager.get().loadSync();
		QuizAssetManager.get().finishLoading();
		stage = new SplashScreenStage(this, viewport);
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void hide() {
		stage.dispose();
	}

	@Override
	public void dispose() {

	}
}
