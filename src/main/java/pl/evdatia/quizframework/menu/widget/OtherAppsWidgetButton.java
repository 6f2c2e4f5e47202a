/*
 * Image button that grows its icon while pressed and, when the press is released over it, asks the
 * running QuizGame's playServices object to open the page for the given app package. Its style
 * comes from the shared skin, and its icon texture comes from QuizAssetManager.
 */
package pl.evdatia.quizframework.menu.widget;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import pl.evdatia.quizframework.QuizGame;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class OtherAppsWidgetButton extends Button {
	
	public OtherAppsWidgetButton(String appImage, final String appPackage) {
		super(QuizAssetManager.get().get("skin/skin.json", Skin.class),"emptyButtonStyle");
		
		Image appIconImage = new Image(QuizAssetManager.get().get(appImage, Texture.class));
		add(appIconImage);
		
		// Transform must be on for setScale to affect drawing; the origin at the icon's centre
		// makes a 100x100 icon grow evenly around (50, 50).
		setTransform(true);
		setOrigin(appIconImage.getWidth() / 2, appIconImage.getHeight() / 2);
		
		final OtherAppsWidgetButton thisButton = this;
		
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				((QuizGame) Gdx.app.getApplicationListener()).playServices.openAppPage(appPackage);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Returning true claims the touch, so touchUp later reaches this listener.
				thisButton.setScale(1.1f,1.1f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				thisButton.setScale(1.0f,1.0f);
		        // Overriding touchUp without calling super means the click fires only here, when
		        // the release lands over the button; a release elsewhere just resets the scale.
		        if (isOver(event.getListenerActor(), x, y))
		        	clicked(event, x, y);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				thisButton.setScale(1.0f,1.0f);
			}
		});
	}
}
