/*
 * A scene2d stage that shows a rating prompt built from three 90% opaque white panels, with only
 * one of them in the central table at a time. The constructor builds all three panels but puts
 * only the like panel in the table, and starts that table at scale zero so nothing is visible.
 * show pops the table in and routes input to this stage through the game screen, but only while
 * GameDataManager's show-rate-box flag is true. Each button plays a click sound and then either
 * swaps the panel or calls hide. Choosing rate, never or the sorry panel's close clears the flag,
 * so later show calls do nothing.
 */
package pl.evdatia.quizframework.game.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.Viewport;

import pl.evdatia.quizframework.config.QuizConfig;
import pl.evdatia.quizframework.game.screen.GameScreen;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class RateStage extends Stage
{
	public GameScreen gameScreen;

	/**
	 * Root table that fills the stage. Its single cell holds the current panel, and show and hide
	 * animate its scale.
	 */
	private Table table;
	private Table likeTable;
	/**
	 * sorryTable and rateTable are built up front but enter the root table only when a like answer
	 * swaps them in.
	 */
	private Table sorryTable;
	private Table rateTable;

	public RateStage(GameScreen gameScreen, Viewport viewport)
	{
		super(viewport);
		this.gameScreen = gameScreen;

		table = new Table();
		table.setFillParent(true);
		table.center();

		setupLikeTable();
		setupSorryTable();
		setupRateTable();

		addActor(table);

		// setScale only affects a Table's children when transform is on. Scale 0 keeps the prompt
		// hidden until show runs, and (200, 300) is the point the scaling pivots on.
		table.setTransform(true);
		table.setScale(0);
		table.setOrigin(200, 300);
	}

	private void setupLikeTable()
	{
		likeTable = new Table();
		likeTable.setDebug(QuizConfig.DEBUG);

		// The drawable stretches a single pixel into the whole panel background. The pixmap can be
		// disposed once the Texture has been created from it.
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(1, 1, 1, 0.9f);
		pixmap.fill();
		likeTable.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(pixmap))));
		pixmap.dispose();

		likeTable.top();
		{
			Label likeLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.rate.doYouLike"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "riffic30LabelStyle");
			likeLabel.setColor(Color.BLACK);
			// colspan 2 lets the question span both button columns of the next row, so No and Yes
			// sit side by side beneath it.
			likeTable.add(likeLabel).padTop(60).colspan(2);

			likeTable.row().padTop(50);

			TextButton button = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.rate.no"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "dimmedButtonStyle");
			button.addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					onClickLikeNo();
				}
			});
			likeTable.add(button).width(160).height(80).padRight(10).padBottom(60);

			button = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.rate.yes"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "dimmedButtonStyle");
			button.addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					onClickLikeYes();
				}
			});
			likeTable.add(button).width(160).height(80).padLeft(10).padBottom(60);
		}
		// Only the like panel is added here, so the first show opens on the like question.
		table.add(likeTable).width(600);
	}

	private void setupSorryTable()
	{
		sorryTable = new Table();
		sorryTable.setDebug(QuizConfig.DEBUG);

		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(1, 1, 1, 0.9f);
		pixmap.fill();
		sorryTable.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(pixmap))));
		pixmap.dispose();

		sorryTable.top();
		{
			Label likeLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.rate.sorry"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "riffic30LabelStyle");
			likeLabel.setColor(Color.BLACK);
			// Same layout as the like panel, but with one button below the label instead of two.
			sorryTable.add(likeLabel).padTop(60).colspan(2);

			sorryTable.row().padTop(50);

			TextButton button = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.rate.close"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "dimmedButtonStyle");
			button.addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					onClickSorryClose();
				}
			});
			sorryTable.add(button).width(500).height(90).padBottom(60);
		}
	}

	private void setupRateTable()
	{
		rateTable = new Table();
		rateTable.setDebug(QuizConfig.DEBUG);

		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(1, 1, 1, 0.9f);
		pixmap.fill();
		rateTable.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(pixmap))));
		pixmap.dispose();

		rateTable.top();
		{
			Label likeLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.rate.wouldYou"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "riffic30LabelStyle");
			likeLabel.setColor(Color.BLACK);
			rateTable.add(likeLabel).padTop(60).colspan(2);

			rateTable.row().padTop(50);

			TextButton button = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.rate.rate"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "dimmedButtonStyle");
			button.addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					onClickRateRate();
				}
			});
			rateTable.add(button).width(500).height(90);

			rateTable.row().padTop(30);

			// The later and never buttons use a different button style and a lower height (80
			// instead of 90) than the rate button.
			button = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.rate.later"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "dimmedQuestionStageButtonStyle");
			button.addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					onClickRateLater();
				}
			});
			rateTable.add(button).width(500).height(80);

			rateTable.row().padTop(30);

			button = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.rate.never"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "dimmedQuestionStageButtonStyle");
			button.addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					onClickRateNever();
				}
			});
			rateTable.add(button).width(500).height(80).padBottom(60);
		}
	}

	public void show()
	{
        // When the flag is false, the call does nothing: input handling is unchanged and the table
        // stays at scale 0.
        if (GameDataManager.INSTANCE.getShowRateBox())
        {
            gameScreen.setRateStageInputMultiplexer();
            // Overshoots to 1.1 in 0.3 s and settles at 1 in 0.1 s, a 0.4 s pop-in.
            table.addAction(sequence(scaleTo(1.1f, 1.1f, 0.3f), scaleTo(1, 1, 0.1f)));
        }
	}

	public void hide()
	{
		// Input returns to the default multiplexer at once, while the shrink still runs: 0.1 s up
		// to 1.1, then 0.2 s down to 0.
		gameScreen.setDefaultInputMultiplexer();
		table.addAction(sequence(scaleTo(1.1f, 1.1f, 0.1f), scaleTo(0, 0, 0.2f)));
	}

    private void onClickLikeYes()
    {
        gameScreen.getGame().playSound("sounds/click.wav");
        // clear drops the like panel's cell, so the rate panel takes its place at the same 600
        // width.
        table.clear();
        table.add(rateTable).width(600);
    }
    private void onClickLikeNo()
    {
        gameScreen.getGame().playSound("sounds/click.wav");
        table.clear();
        table.add(sorryTable).width(600);
    }
    private void onClickSorryClose()
    {
        gameScreen.getGame().playSound("sounds/click.wav");
        // With the flag false, every later show call returns without doing anything.
        GameDataManager.INSTANCE.setShowRateBox(false);
		hide();
    }
    private void onClickRateRate()
    {
        gameScreen.getGame().playSound("sounds/click.wav");
        // The platform rating request is made before the flag is cleared and the prompt is hidden.
        gameScreen.getGame().playServices.rateGame();
        GameDataManager.INSTANCE.setShowRateBox(false);
		hide();
    }
	/**
	 * Keeps the flag set and leaves rateTable in the root table, so the next show reopens on the
	 * rate panel, not the like question.
	 */
	private void onClickRateLater()
	{
		gameScreen.getGame().playSound("sounds/click.wav");
		hide();
	}
	private void onClickRateNever()
	{
		gameScreen.getGame().playSound("sounds/click.wav");
		GameDataManager.INSTANCE.setShowRateBox(false);
		hide();
	}
}
