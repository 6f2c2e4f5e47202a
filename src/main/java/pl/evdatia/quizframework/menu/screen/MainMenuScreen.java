/*
 * Builds the main menu screen: one `FitViewport` for the menu stage, a `FillViewport` for the
 * background texture, and a shared logo image. It routes input through a multiplexer made of the
 * current menu stage and a back-key handler. Stages call `changeStage` to swap themselves out, and
 * call the `play…` methods to hand off to a `GameScreen`. Each frame clears to `clearColor`, draws
 * the background stretched by the fill viewport, then acts and draws the stage in the fit
 * viewport. Only one stage is live at a time; the outgoing one is disposed before its replacement
 * takes input.
 */
package pl.evdatia.quizframework.menu.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;

import pl.evdatia.quizframework.QuizGame;
import pl.evdatia.quizframework.config.QuizType;
import pl.evdatia.quizframework.game.data.TextABCDSurvivalGameModeData;
import pl.evdatia.quizframework.game.mode.TextABCDGameModeManager;
import pl.evdatia.quizframework.game.mode.TextImageChoiceGameModeManager;
import pl.evdatia.quizframework.game.screen.GameScreen;
import pl.evdatia.quizframework.menu.stage.BaseMenuStage;
import pl.evdatia.quizframework.menu.stage.MainMenuStage;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;
import pl.evdatia.quizframework.utilities.SingleTouchInputMultiplexer;

public class MainMenuScreen implements Screen {
    private final QuizGame game;
    private OrthographicCamera camera;
    private FitViewport viewport;
    /**
     * Kept separate from `viewport` so the background fills the whole window, cropping if needed,
     * while menu widgets keep the fixed aspect ratio of `viewport`.
     */
    private FillViewport fillViewport;
    private Image logoImage;

    private BaseMenuStage stage;
    private Color clearColor;
    private InputProcessor backProcessor;

    public MainMenuScreen(final QuizGame quizGame) {
        game = quizGame;
        camera = new OrthographicCamera();
        viewport = new FitViewport(GameHelper.VIEWPORT_WIDTH, GameHelper.VIEWPORT_HEIGHT, camera);
        fillViewport = new FillViewport(GameHelper.VIEWPORT_WIDTH, GameHelper.VIEWPORT_HEIGHT);

        // The i18n key `source.logo` holds the asset path of the logo texture, so each locale can
        // point at its own image. The one `Image` is handed out through `getLogoImage` for stages
        // to place in their layouts.
        logoImage = new Image(QuizAssetManager.get().get(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.logo"), Texture.class));

        stage = new MainMenuStage(this, viewport);

        clearColor = Color.BLACK;

        // Shared by every stage installed through `changeStage`, so the back key always reaches
        // whichever stage is current.
        backProcessor = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                // Escape acts as a desktop stand-in for the back key
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    game.playSound("sounds/click.wav");
                    stage.handleBackKeyPress();
                }
                // Returning false leaves the key unconsumed, so the multiplexer can still pass it
                // on.
                return false;
            }
        };

        // The same pairing is rebuilt in `changeStage`, because this multiplexer holds a reference
        // to this particular stage.
        SingleTouchInputMultiplexer multiplexer = new SingleTouchInputMultiplexer(stage, backProcessor);
        Gdx.input.setInputProcessor(multiplexer);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The background is drawn first under the fill viewport's camera, then the stage draws
        // over it.
        fillViewport.apply();
        game.batch.setProjectionMatrix(fillViewport.getCamera().combined);
        game.batch.begin();
        game.batch.draw(QuizAssetManager.get().get("bg.png", Texture.class), 0, 0);
        game.batch.end();

        // Restores the fit viewport's GL viewport after the background pass, so the stage draws
        // inside the letterboxed area.
        viewport.apply();
        game.batch.setProjectionMatrix(viewport.getCamera().combined);

        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    public void play(int questionId, QuizType quizType) {
        game.setScreen(new GameScreen(game, questionId, quizType));
    }

    /**
     * The `option` string means different things per mode: a category id for ARCADE, a difficulty
     * code for SURVIVAL. Any other mode starts nothing.
     */
    public void playABCDText(TextABCDGameModeManager.GameMode gameMode, String option) {
        Gdx.app.log("quiz_tag", "Starting ABCD: " + option);

        if (gameMode.equals(TextABCDGameModeManager.GameMode.ARCADE)) {
            String categoryId = option;
            // Stores the id of the category's parent, not the chosen category itself.
            GameDataManager.INSTANCE.setLastCategoryPlayed(GameHelper.getParentCategory(categoryId).getId());

            GameScreen gameScreen = new GameScreen(game, 0, QuizType.TEXT_ABCD_QUESTION_QUIZ);
            gameScreen.startGameMode(gameMode, categoryId);
            game.setScreen(gameScreen);
        }
        else if (gameMode.equals(TextABCDGameModeManager.GameMode.SURVIVAL)) {
            String difficultyLevel = option;
            GameDataManager.INSTANCE.setLastCategoryPlayed("Survival");

            TextABCDSurvivalGameModeData.Difficulty difficulty;

            // Maps "0" to NORMAL and "1" to HARD; any other string, for example "2", falls through
            // to EXTREME.
            if (difficultyLevel.equals("0")) {
                difficulty = TextABCDSurvivalGameModeData.Difficulty.NORMAL;
            }
            else if (difficultyLevel.equals("1")) {
                difficulty = TextABCDSurvivalGameModeData.Difficulty.HARD;
            }
            else {
                difficulty = TextABCDSurvivalGameModeData.Difficulty.EXTREME;
            }

            GameScreen gameScreen = new GameScreen(game, 0, QuizType.TEXT_ABCD_QUESTION_QUIZ);
            gameScreen.startGameMode(gameMode, difficulty);
            game.setScreen(gameScreen);
        }
    }

    /**
     * Only ARCADE is handled here; any other mode leaves the menu as it is.
     */
    public void playTextImageChoice(TextImageChoiceGameModeManager.GameMode gameMode, String option) {
        if (gameMode.equals(TextImageChoiceGameModeManager.GameMode.ARCADE)) {
            String categoryId = option;

            GameScreen gameScreen = new GameScreen(game, 0, QuizType.TEXT_IMAGE_CHOICE_QUESTION_QUIZ);
            gameScreen.startGameMode(gameMode, categoryId);
            game.setScreen(gameScreen);
        }
    }

    /**
     * Disposes the old stage before the swap. A stage must therefore not be used after it calls
     * this with a replacement.
     */
    public void changeStage(BaseMenuStage newStage) {
        stage.dispose();
        stage = newStage;
        SingleTouchInputMultiplexer multiplexer = new SingleTouchInputMultiplexer(stage, backProcessor);
        Gdx.input.setInputProcessor(multiplexer);
    }

    @Override
    public void dispose() {
        System.out.println("MainMenuScreen dispose()");
        stage.dispose();
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {
        // Passes resume on to the stage; `pause` does nothing.
        stage.resume();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true re-centres each camera on the new size. Both viewports must be updated, or
        // the background and the menu drift apart.
        stage.getViewport().update(width, height, true);
        fillViewport.update(width, height, true);
    }

    public void setClearColor(Color color) {
        clearColor = color;
    }

    public QuizGame getGame() {
        return game;
    }

    /**
     * Disposes this screen's stage before the game's own exit runs.
     */
    public void exitGame() {
        dispose();
        game.exitGame();
    }

    public Image getLogoImage() {
        return logoImage;
    }

    public FitViewport getViewport() {
        return viewport;
    }
}
