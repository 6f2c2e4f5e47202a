/*
 * Runs one quiz session, covering drawing, input routing, the answer and result overlays, and the
 * exit back to a menu. The constructor picks a question stage and a matching win stage from the
 * quiz type, and a game mode manager (set by startGameMode) or the question stage itself drives
 * the questions. Answer and completion callbacks disable the question stage and reveal winStage,
 * often after short animationTimer delays. Whenever winStage is replaced, the input multiplexer is
 * rebuilt. Every exit path disposes winStage, installs a MainMenuScreen with a chosen menu stage,
 * and then disposes this screen.
 */
package pl.evdatia.quizframework.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.List;

import pl.evdatia.quizframework.QuizGame;
import pl.evdatia.quizframework.config.QuizConfig;
import pl.evdatia.quizframework.config.QuizType;
import pl.evdatia.quizframework.domain.Category;
import pl.evdatia.quizframework.domain.ImageGuessQuestion;
import pl.evdatia.quizframework.domain.TextABCDQuestion;
import pl.evdatia.quizframework.domain.TextGuessQuestion;
import pl.evdatia.quizframework.domain.TextImageChoiceQuestion;
import pl.evdatia.quizframework.game.data.TextABCDArcadeGameModeData;
import pl.evdatia.quizframework.game.data.TextABCDSurvivalGameModeData;
import pl.evdatia.quizframework.game.data.TextImageChoiceArcadeGameModeData;
import pl.evdatia.quizframework.game.mode.GameModeManager;
import pl.evdatia.quizframework.game.mode.TextABCDGameModeManager;
import pl.evdatia.quizframework.game.mode.TextImageChoiceGameModeManager;
import pl.evdatia.quizframework.game.stage.RateStage;
import pl.evdatia.quizframework.game.stage.base.BaseQuestionStage;
import pl.evdatia.quizframework.game.stage.base.BaseWinStage;
import pl.evdatia.quizframework.game.stage.imageGuess.ImageGuessCategoryCompleteStage;
import pl.evdatia.quizframework.game.stage.imageGuess.ImageGuessCorrectAnswerStage;
import pl.evdatia.quizframework.game.stage.imageGuess.ImageGuessQuestionStage;
import pl.evdatia.quizframework.game.stage.imageGuess.ImageGuessSubCategoryCompleteStage;
import pl.evdatia.quizframework.game.stage.textAbcd.SurvivalCompleteStage;
import pl.evdatia.quizframework.game.stage.textAbcd.TextABCDAnswerStage;
import pl.evdatia.quizframework.game.stage.textAbcd.TextABCDCategoryCompleteStage;
import pl.evdatia.quizframework.game.stage.textAbcd.TextABCDQuestionStage;
import pl.evdatia.quizframework.game.stage.textAbcd.TextABCDSubCategoryCompleteStage;
import pl.evdatia.quizframework.game.stage.textGuess.TextGuessCorrectAnswerStage;
import pl.evdatia.quizframework.game.stage.textGuess.TextGuessQuestionStage;
import pl.evdatia.quizframework.game.stage.textGuess.TextGuessSubCategoryCompleteStage;
import pl.evdatia.quizframework.game.stage.textImageChoice.TextImageChoiceAnswerStage;
import pl.evdatia.quizframework.game.stage.textImageChoice.TextImageChoiceQuestionStage;
import pl.evdatia.quizframework.game.stage.textImageChoice.TextImageChoiceSubCategoryCompleteStage;
import pl.evdatia.quizframework.menu.screen.MainMenuScreen;
import pl.evdatia.quizframework.menu.stage.BaseMenuStage;
import pl.evdatia.quizframework.menu.stage.CategoryChoiceStage;
import pl.evdatia.quizframework.menu.stage.ImageGuessLevelChoiceStage;
import pl.evdatia.quizframework.menu.stage.ShopStage;
import pl.evdatia.quizframework.menu.stage.SurvivalDifficultyChoiceStage;
import pl.evdatia.quizframework.menu.stage.TextABCDLevelChoiceStage;
import pl.evdatia.quizframework.menu.stage.TextGuessLevelChoiceStage;
import pl.evdatia.quizframework.menu.stage.TextImageChoiceLevelChoiceStage;
import pl.evdatia.quizframework.utilities.CategoryList;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;
import pl.evdatia.quizframework.utilities.SingleTouchInputMultiplexer;

/**
 * Main screen of the game
 */
public class GameScreen implements Screen {

    /**
     * Null until one of the startGameMode overloads runs. The ABCD and image-choice answer methods
     * cast its data, so those flows need a started mode.
     */
    private GameModeManager gameModeManager;

    /**
     * A Timer owned by this screen, so stopping it in dispose cancels only this screen's pending
     * reveal, ad and effect tasks. libGDX runs Timer tasks on the render thread, so they may touch
     * stages directly.
     */
    Timer animationTimer = new Timer();
    // Game
    private final QuizGame game;
    /**
     * Shared with viewport; render uses its combined matrix for stage and custom drawing.
     */
    private OrthographicCamera camera;
    /**
     * Every stage created here is built with this one FitViewport, so they share one coordinate
     * space.
     */
    private FitViewport viewport;
    /**
     * Has its own camera and is used only for the background, which fills the whole window while
     * the stages stay letterboxed.
     */
    private FillViewport fillViewport;

    /**
     * Chosen once in the constructor by quiz type and never replaced. The startGameMode overloads
     * and exit methods cast or compare it against a concrete class.
     */
    private BaseQuestionStage questionStage;
    /**
     * Replaced by each completion method. Holders of the old reference, such as the input
     * multiplexer, must be refreshed after a swap.
     */
    private BaseWinStage winStage;
    private RateStage rateStage;

    /**
     * Handles hardware back and Escape for the screen. It is added last in both multiplexers.
     */
    InputProcessor backProcessor;

    /**
     * Builds the question/win stage pair for quizType. Only the two guess types show questionId at
     * once; ABCD and image-choice stages stay empty until a startGameMode call lets the manager
     * pick the first question.
     */
    public GameScreen(QuizGame quizGame, int questionId, QuizType quizType) {
        this.game = quizGame;

        camera = new OrthographicCamera();
        viewport = new FitViewport(GameHelper.VIEWPORT_WIDTH, GameHelper.VIEWPORT_HEIGHT, camera);
        fillViewport = new FillViewport(GameHelper.VIEWPORT_WIDTH, GameHelper.VIEWPORT_HEIGHT);

        if (quizType.equals(QuizType.TEXT_ABCD_QUESTION_QUIZ)) {
            questionStage = new TextABCDQuestionStage(this, viewport);
            winStage = new TextABCDAnswerStage(this, viewport);
        } else if (quizType.equals(QuizType.TEXT_IMAGE_CHOICE_QUESTION_QUIZ)) {
            questionStage = new TextImageChoiceQuestionStage(this, viewport);
            winStage = new TextImageChoiceAnswerStage(this, viewport);
        } else if (quizType.equals(QuizType.TEXT_GUESS_QUESTION_QUIZ)) {
            questionStage = new TextGuessQuestionStage(this, viewport);
            winStage = new TextGuessCorrectAnswerStage(this, viewport);
            questionStage.showQuestion(questionId);
        }else if (quizType.equals(QuizType.IMAGE_GUESS_QUESTION_QUIZ)) {
            questionStage = new ImageGuessQuestionStage(this, viewport);
            winStage = new ImageGuessCorrectAnswerStage(this, viewport);
            questionStage.showQuestion(questionId);
        }

        rateStage = new RateStage(this, viewport);

        // Returns false even on back keys, so the event is not marked consumed and later
        // processors can still see it.
        backProcessor = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    game.playSound("sounds/click.wav");

                    questionStage.onClickBackButton();
                }
                return false;
            }
        };

        // Must run after the stages exist, because the multiplexer captures the current stage
        // references.
        setDefaultInputMultiplexer();
        setDefaultBackground();
    }


    /**
     * Casts questionStage, so this is valid only when the screen was built for
     * TEXT_ABCD_QUESTION_QUIZ. The manager's nextQuestion picks and shows the first question.
     */
    public void startGameMode(TextABCDGameModeManager.GameMode gameMode){
        gameModeManager = new TextABCDGameModeManager(this, (TextABCDQuestionStage)questionStage, gameMode);
        gameModeManager.nextQuestion();
    }


    /**
     * Same cast as above, but the manager starts inside categoryId instead of choosing the next
     * question itself.
     */
    public void startGameMode(TextABCDGameModeManager.GameMode gameMode, String categoryId){
        gameModeManager = new TextABCDGameModeManager(this, (TextABCDQuestionStage)questionStage, gameMode);
        gameModeManager.showQuestionOfCategory(categoryId);
    }

    /**
     * The difficulty is set on the manager's data before the first nextQuestion call, so the
     * opening question already uses it. The cast assumes this mode yields
     * TextABCDSurvivalGameModeData.
     */
    public void startGameMode(TextABCDGameModeManager.GameMode gameMode, TextABCDSurvivalGameModeData.Difficulty difficulty) {
        Gdx.app.log("quiz_tag", "Starting survival gamemode");


        gameModeManager = new TextABCDGameModeManager(this, (TextABCDQuestionStage)questionStage, gameMode);
        ((TextABCDSurvivalGameModeData) gameModeManager.getGameModeData()).setDifficulty(difficulty);

        gameModeManager.nextQuestion();
    }

    /**
     * Valid only for a TEXT_IMAGE_CHOICE_QUESTION_QUIZ screen because of the stage cast.
     */
    public void startGameMode(TextImageChoiceGameModeManager.GameMode gameMode, String categoryId) {
        gameModeManager = new TextImageChoiceGameModeManager(this, (TextImageChoiceQuestionStage)questionStage, gameMode);
        gameModeManager.showQuestionOfCategory(categoryId);
    }


    /**
     * Draws in two passes: the background through fillViewport, then the stages through viewport.
     * The rate stage is acted and drawn last, so it overlays everything. winStage is updated and
     * drawn only while enabled.
     */
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Draw background
        fillViewport.apply();
        // Without switching the projection, the background would be drawn in the letterboxed stage
        // coordinates.
        game.batch.setProjectionMatrix(fillViewport.getCamera().combined);

        game.batch.begin();
        // Drawn at the origin in world units of the fill viewport, whose size is the GameHelper
        // viewport size.
        game.batch.draw(QuizAssetManager.get().get("bg.png", Texture.class), 0, 0);
        game.batch.end();



        // Draw stages
        viewport.apply();
        // Restores the fit camera so customDraw output lines up with the stage actors.
        game.batch.setProjectionMatrix(camera.combined);

        questionStage.act(Gdx.graphics.getDeltaTime());

        if(winStage.isEnabled())
            winStage.act(Gdx.graphics.getDeltaTime());

        rateStage.act();

        // Each stage draws its actors first, and its customDraw then adds to them inside a batch
        // begin/end pair on game.batch.
        questionStage.draw();
        game.batch.begin();
        questionStage.customDraw();
        game.batch.end();

        if(winStage.isEnabled()) {
            winStage.draw();
            game.batch.begin();
            winStage.customDraw();
            game.batch.end();
        }
        rateStage.draw();
    }

    /**
     * Returns to the menu using the category list named by the "source.categories" string. With
     * exactly one category, it goes straight to that category's level choice, but only for ABCD
     * and image-guess types. With several categories, it goes to the category chooser.
     */
    public void exitGame() {
        // Dispose win stage
        winStage.dispose();

        MainMenuScreen nextScreen = new MainMenuScreen(game);
        // The menu screen becomes current before the old stages are released.
        game.setScreen(nextScreen);

        BaseMenuStage nextStage = null;
        String categoriesSource = QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.categories");
        List<Category> categories = QuizAssetManager.get().get(categoriesSource, CategoryList.class);
        if (categories.size() == 1) {
            Category mainCategory = categories.get(0);
            if (mainCategory.getQuizType().equals(QuizType.TEXT_ABCD_QUESTION_QUIZ)) {
                nextStage = new TextABCDLevelChoiceStage(nextScreen, nextScreen.getViewport(), mainCategory);
            }else if (mainCategory.getQuizType().equals(QuizType.IMAGE_GUESS_QUESTION_QUIZ)) {
                nextStage = new ImageGuessLevelChoiceStage(nextScreen, nextScreen.getViewport(), mainCategory);
            }
        } else {
            nextStage = new CategoryChoiceStage(nextScreen, nextScreen.getViewport(), null);
        }
        // The menu stage is switched and this screen disposed only when one of the branches above
        // chose a stage.
        if (nextStage != null) {
            nextScreen.changeStage(nextStage);
            dispose();
        }
    }

    /**
     * Leaves for the survival difficulty chooser, following the same dispose order as the other
     * exits.
     */
    public void exitGameIntoSurvival() {
        // Dispose win stage
        winStage.dispose();

        MainMenuScreen nextScreen = new MainMenuScreen(game);
        game.setScreen(nextScreen);

        SurvivalDifficultyChoiceStage stage = new SurvivalDifficultyChoiceStage(nextScreen, nextScreen.getViewport());
        nextScreen.changeStage(stage);

        dispose();
    }

    /**
     * Picks the level-choice menu that matches the class of the question stage. When categoryId is
     * non-null, it opens that category directly. For example, TextGuessQuestionStage.class with
     * "animals" yields a TextGuessLevelChoiceStage showing "animals". An unmatched class leaves
     * the new menu screen with no stage change, but this screen is still disposed.
     */
    public void exitGame(String categoryId, Class questionStageClass) {
        // Dispose win stage
        winStage.dispose();

        MainMenuScreen nextScreen = new MainMenuScreen(game);
        game.setScreen(nextScreen);

        if (questionStageClass.equals(TextABCDQuestionStage.class)) {
            TextABCDLevelChoiceStage stage = new TextABCDLevelChoiceStage(nextScreen, nextScreen.getViewport(), null);
            if (categoryId != null) {
                stage.showCategory(categoryId);
            }
            nextScreen.changeStage(stage);
        } else if (questionStageClass.equals(TextImageChoiceQuestionStage.class)) {
            TextImageChoiceLevelChoiceStage stage = new TextImageChoiceLevelChoiceStage(nextScreen, nextScreen.getViewport(), null);
            if (categoryId != null) {
                stage.showCategory(categoryId);
            }
            nextScreen.changeStage(stage);
        } else if (questionStageClass.equals(TextGuessQuestionStage.class)) {
            TextGuessLevelChoiceStage stage = new TextGuessLevelChoiceStage(nextScreen, nextScreen.getViewport(), null);
            if (categoryId != null) {
                stage.showCategory(categoryId);
            }
            nextScreen.changeStage(stage);
        } else if (questionStageClass.equals(ImageGuessQuestionStage.class)) {
            ImageGuessLevelChoiceStage stage = new ImageGuessLevelChoiceStage(nextScreen, nextScreen.getViewport(), null);
            if (categoryId != null) {
                stage.showCategory(categoryId);
            }
            nextScreen.changeStage(stage);
        }

        dispose();
    }

    /**
     * Leaves for the shop stage on the main menu.
     */
    public void exitGameIntoShop() {
        // Dispose win stage
        winStage.dispose();

        MainMenuScreen nextScreen = new MainMenuScreen(game);
        game.setScreen(nextScreen);

        ShopStage stage = new ShopStage(nextScreen, nextScreen.getViewport());

        nextScreen.changeStage(stage);
        dispose();
    }

    /**
     * Blocks the question stage at once, fills the correct-answer stage after 0.5 s and starts its
     * 0.4 s fade. The stage is enabled only when that fade ends, 0.9 s after the call. The cast
     * assumes the screen was built for IMAGE_GUESS_QUESTION_QUIZ.
     */
    public void showImageGuessCorrectAnswerStage(final ImageGuessQuestion question, final int answeredQuestionId, final boolean newCategoryUnlocked) {
        questionStage.disable();

        animationTimer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                // Set
                ImageGuessCorrectAnswerStage correctAnswerStage = (ImageGuessCorrectAnswerStage)winStage;
                correctAnswerStage.setCorrectAnswer(question, answeredQuestionId);
                correctAnswerStage.setNewCategoryUnlocked(newCategoryUnlocked);

                correctAnswerStage.addAction(Actions.fadeIn(0.4f));

                // Show
                animationTimer.scheduleTask(new Timer.Task() {
                    @Override
                    public void run() {
                        // The task reads winStage when it runs, not when it was scheduled, so a
                        // swap in between would enable the new stage.
                        winStage.enable();
                    }
                }, 0.4f);
            }
        }, 0.5f);
    }

    /**
     * Same 0.5 s then 0.4 s timing as the image-guess version, for text-guess screens.
     */
    public void showTextGuessCorrectAnswerStage(final TextGuessQuestion question, final int answeredQuestionId, final boolean newCategoryUnlocked) {
        questionStage.disable();

        animationTimer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                // Set
                TextGuessCorrectAnswerStage correctAnswerStage = (TextGuessCorrectAnswerStage)winStage;
                correctAnswerStage.setCorrectAnswer(question, answeredQuestionId);
                correctAnswerStage.setNewCategoryUnlocked(newCategoryUnlocked);

                correctAnswerStage.addAction(Actions.fadeIn(0.4f));

                // Show
                animationTimer.scheduleTask(new Timer.Task() {
                    @Override
                    public void run() {
                        winStage.enable();
                    }
                }, 0.4f);
            }
        }, 0.5f);
    }

    /**
     * Unlike the guess variants, the answer stage is filled and starts fading immediately, and it
     * is enabled after 0.1 s. An interstitial may follow at 0.6 s. The gameModeManager cast
     * requires arcade data.
     */
    public void showABCDAnswerStage(final TextABCDQuestion question, final int answeredQuestionId, final int answer, final TextABCDAnswerStage.StageType stageType){
        questionStage.disable();

        TextABCDAnswerStage textAnswerStage = (TextABCDAnswerStage)winStage;
        textAnswerStage.setAppearanceType(stageType);
        textAnswerStage.setAnswer(question, answeredQuestionId, answer);

        textAnswerStage.addAction(Actions.fadeIn(0.4f));

        // Show
        animationTimer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                winStage.enable();
            }
        }, 0.1f);

        TextABCDArcadeGameModeData gameModeData = (TextABCDArcadeGameModeData)gameModeManager.getGameModeData();
        if (canShowInterstitialAd(gameModeData.getCurrentQuestion())) {
            animationTimer.scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    // The ad runs only in non-debug builds, and only if canShowInterstitialAd
                    // allowed it when the answer was shown.
                    if (!QuizConfig.DEBUG)
                        game.adHandler.showInterstitialAd(null);
                }
            }, 0.6f);
        }
    }


    /**
     * Mirrors showABCDAnswerStage for image-choice quizzes, with the same 0.1 s enable and 0.6 s
     * ad timing.
     */
    public void showTextImageChoiceAnswerStage(final TextImageChoiceQuestion question, final int answeredQuestionId, final int answer, final TextImageChoiceAnswerStage.StageType stageType){
        questionStage.disable();

        TextImageChoiceAnswerStage textAnswerStage = (TextImageChoiceAnswerStage)winStage;
        textAnswerStage.setAppearanceType(stageType);
        textAnswerStage.setAnswer(question, answeredQuestionId, answer);

        textAnswerStage.addAction(Actions.fadeIn(0.4f));

        // Show
        animationTimer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                winStage.enable();
            }
        }, 0.1f);

        // Requires an image-choice arcade mode started through startGameMode.
        TextImageChoiceArcadeGameModeData gameModeData = (TextImageChoiceArcadeGameModeData)gameModeManager.getGameModeData();
        if (canShowInterstitialAd(gameModeData.getCurrentQuestion())) {
            animationTimer.scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    if (!QuizConfig.DEBUG)
                        game.adHandler.showInterstitialAd(null);
                }
            }, 0.6f);
        }
    }

    // No ad when the rate box is due at question 10, nor during the first questions of a new player
    private boolean canShowInterstitialAd(int currentQuestion) {
        // Both clauses must hold. For example, at question 2 with game progress 0 the second
        // clause fails and no ad is shown. At question 5, with no pending rate box, both hold and
        // an ad may run.
        return
             ((currentQuestion != GameHelper.TEXT_ABCD_LEVEL_QUESTIONS_COUNT || !GameDataManager.INSTANCE.getShowRateBox()) &&
             (currentQuestion >= 4 || GameDataManager.INSTANCE.getGameProgress() != 0));
    }

    /**
     * Disposes the old win stage and installs the completion stage immediately. The star effect,
     * sound and one-time rate box start 0.1 s later. The rate box appears only the first time a
     * category completes, because its id is recorded before showing.
     */
    public void showImageGuessSubCategoryCompleteStage(final String categoryId){
        winStage.dispose();

        final ImageGuessSubCategoryCompleteStage nextStage = new ImageGuessSubCategoryCompleteStage(this, viewport, categoryId);
        animationTimer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                nextStage.startStarsEffect();

                // Rate
                if (!GameDataManager.INSTANCE.hasRateBoxCategory(categoryId)) {
                    GameDataManager.INSTANCE.addRateBoxCategory(categoryId);
                    // Opening the rate stage does not switch input itself;
                    // setRateStageInputMultiplexer is separate.
                    rateStage.show();
                }

                game.playSound("sounds/level-unlocked.wav");
            }
        }, 0.1f);

        // The swap must precede the multiplexer rebuild, or input would still go to the disposed
        // stage.
        winStage = nextStage;
        setDefaultInputMultiplexer();
    }

    /**
     * Same flow as the image-guess sub-category version, including the per-category rate box
     * record.
     */
    public void showTextGuessSubCategoryCompleteStage(final String categoryId){
        winStage.dispose();

        final TextGuessSubCategoryCompleteStage nextStage = new TextGuessSubCategoryCompleteStage(this, viewport, categoryId);
        animationTimer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                nextStage.startStarsEffect();

                // Rate
                if (!GameDataManager.INSTANCE.hasRateBoxCategory(categoryId)) {
                    GameDataManager.INSTANCE.addRateBoxCategory(categoryId);
                    rateStage.show();
                }

                game.playSound("sounds/level-unlocked.wav");
            }
        }, 0.1f);

        winStage = nextStage;
        setDefaultInputMultiplexer();
    }

    /**
     * Used for image-guess category completion. It plays no sound and shows no rate box, only the
     * delayed star effect.
     */
    public void showCategoryCompleteStage(final String categoryId) {
        winStage.dispose();

        final ImageGuessCategoryCompleteStage nextStage = new ImageGuessCategoryCompleteStage(this, viewport, categoryId);
        animationTimer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                nextStage.startStarsEffect();
            }
        }, 0.1f);

        winStage = nextStage;
        setDefaultInputMultiplexer();
    }

    /**
     * Shows the given question, then enables it and hides the overlay, so the player can answer
     * again.
     */
    public void nextQuestion(int questionId){
        questionStage.showQuestion(questionId);

        questionStage.enable();
        winStage.disable();
    }

    /**
     * ABCD category completion, with only the delayed star effect.
     */
    public void showTextABCDCategoryCompleteStage(final String categoryId) {
        winStage.dispose();

        final TextABCDCategoryCompleteStage nextStage = new TextABCDCategoryCompleteStage(this, viewport, categoryId);
        animationTimer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                nextStage.startStarsEffect();
            }
        }, 0.1f);

        winStage = nextStage;
        setDefaultInputMultiplexer();

    }

    /**
     * The stage type is applied before the swap. Stars, rate box and sound run only for
     * STANDARD_SUCCESS. Unlike the guess variants, the rate box is not limited to once per
     * category.
     */
    public void showTextABCDSubCategoryCompleteStage(final String categoryId, final TextABCDSubCategoryCompleteStage.StageType stageType){
        winStage.dispose();

        final TextABCDSubCategoryCompleteStage nextStage = new TextABCDSubCategoryCompleteStage(this, viewport, categoryId);
        nextStage.setAppearanceType(stageType);

        winStage = nextStage;
        setDefaultInputMultiplexer();

        if (stageType.equals(TextABCDSubCategoryCompleteStage.StageType.STANDARD_SUCCESS)) {
            animationTimer.scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    nextStage.startStarsEffect();
                    rateStage.show();
                    game.playSound("sounds/level-unlocked.wav");
                }
            }, 0.1f);
        }
    }

    /**
     * Same branching as the ABCD sub-category stage, for image-choice quizzes.
     */
    public void showTextImageChoiceSubCategoryCompleteStage(final String categoryId, final TextImageChoiceSubCategoryCompleteStage.StageType stageType){
        winStage.dispose();
        final TextImageChoiceSubCategoryCompleteStage nextStage = new TextImageChoiceSubCategoryCompleteStage(this, viewport, categoryId);
        nextStage.setAppearanceType(stageType);

        winStage = nextStage;
        setDefaultInputMultiplexer();

        if (stageType.equals(TextImageChoiceSubCategoryCompleteStage.StageType.STANDARD_SUCCESS)) {
            animationTimer.scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    nextStage.startStarsEffect();
                    rateStage.show();
                    game.playSound("sounds/level-unlocked.wav");
                }
            }, 0.1f);
        }
    }

    /**
     * Ends a survival run. It submits the score through play services, swaps in the result stage
     * and disables questions, with no timer delay.
     */
    public void showSurvivalCompleteStage(int score, SurvivalCompleteStage.StageType stageType){
        Gdx.app.log("quiz_tag", "Showing survival complete stage");
        winStage.dispose();

        game.playServices.submitScore(score);

        SurvivalCompleteStage nextStage = new SurvivalCompleteStage(this, viewport, score);
        nextStage.setAppearanceType(stageType);

        winStage = nextStage;

        questionStage.disable();

        setDefaultInputMultiplexer();
    }

    /**
     * Returns input and display to the question stage, leaving winStage in place but disabled.
     */
    public void enableQuestionStage(){
        questionStage.enable();
        winStage.disable();
    }

    public void hide() {

    }

    public void pause() {

    }

    public void show() {

    }

    /**
     * One update of the shared FitViewport resizes every stage built with it. The background
     * viewport is updated separately. The true flag recentres both cameras.
     */
    public void resize(int width, int height) {
        questionStage.getViewport().update(width, height, true);
        fillViewport.update(width, height, true);
    }

    public GameModeManager getGameModeManager() {
        return gameModeManager;
    }

    /**
     * Questions get the first chance at a touch, then winStage, then the back handler. Any caller
     * that replaces winStage must call this again, since the multiplexer holds the references it
     * was given.
     */
    public void setDefaultInputMultiplexer(){
        SingleTouchInputMultiplexer multiplexer = new SingleTouchInputMultiplexer(questionStage, winStage, backProcessor);
        Gdx.input.setInputProcessor(multiplexer);
    }

    /**
     * Leaves out the question and win stages so that, while the rate box is open, only it and the
     * back key receive input.
     */
    public void setRateStageInputMultiplexer() {
        SingleTouchInputMultiplexer multiplexer = new SingleTouchInputMultiplexer(rateStage, backProcessor);
        Gdx.input.setInputProcessor(multiplexer);
    }

    public void resume(){
    }

    /**
     * Stops timer tasks first, so none run against disposed stages. winStage is not released here;
     * each exit and completion method disposes it beforehand.
     */
    public void dispose() {
        animationTimer.stop();
        questionStage.dispose();
        rateStage.dispose();
    }

    public void setDefaultBackground() {
    }

    public QuizGame getGame() {
        return game;
    }

}
