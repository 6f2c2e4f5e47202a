/*
 * Splash stage that shows one logo image near the top of its viewport. The logo's texture path is
 * read from the i18n strings bundle under the key source.logo, so a translation can name its own
 * image.
 */
package pl.evdatia.quizframework.splash.stage;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.Viewport;

import pl.evdatia.quizframework.splash.screen.SplashScreen;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class SplashScreenStage extends Stage {
	SplashScreen splashScreen;
	
	private Table table;
	private Image logo;
	
	public SplashScreenStage(SplashScreen splashScreen, Viewport viewport) {
		super(viewport);
		this.splashScreen = splashScreen;

		// Two lookups: the bundle yields an asset path string, which is then fetched from the
		// asset manager as a Texture.
		logo = new Image(QuizAssetManager.get().get(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.logo"), Texture.class));
		
		setupLayout();
	}
	
	private void setupLayout() {
		table = new Table();
		table.setFillParent(true);
		table.top();
		table.add(logo).padTop(160);
		table.row().padTop(100);
		
		addActor(table);
	}
}
