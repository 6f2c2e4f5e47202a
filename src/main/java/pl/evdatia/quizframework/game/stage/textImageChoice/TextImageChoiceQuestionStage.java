/*
 * Shows one question whose text sits above a set of image answers, and turns each tap into a
 * correct or wrong report to the game mode manager. The constructor builds the layout once. After
 * that, either standardModeWidgetTable or survivalModeWidgetTable must be called before
 * showQuestion, because both create hintContextButton, which showQuestion uses. Every question
 * lookup goes through a question-list asset whose path is read from the i18n bundle and is indexed
 * by currentQuestion. showQuestion swaps answer textures in and out of the asset manager. correct
 * and wrong lock the table and report the result after a 0.5 s delay. A particle effect advances
 * in act, is drawn in customDraw and is freed in dispose.
 */
package pl.evdatia.quizframework.game.stage.textImageChoice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.Viewport;

import pl.evdatia.quizframework.config.QuizConfig;
import pl.evdatia.quizframework.domain.TextImageChoiceQuestion;
import pl.evdatia.quizframework.domain.base.BaseQuestion;
import pl.evdatia.quizframework.game.screen.GameScreen;
import pl.evdatia.quizframework.game.stage.base.BaseQuestionStage;
import pl.evdatia.quizframework.game.widget.HintButton;
import pl.evdatia.quizframework.game.widget.ImageChoiceAnswersWidget;
import pl.evdatia.quizframework.game.widget.TopBar;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;
import pl.evdatia.quizframework.utilities.TextImageChoiceQuestionList;

/**
 * <h1>Text/image choice format question stage</h1>
 */
public class TextImageChoiceQuestionStage extends BaseQuestionStage {

    private TextButton questionButton;

    private ImageChoiceAnswersWidget answersWidget;

    private Cell topBarCell;
    private TopBar topBar;
    private Table widgetsTable;
    private Label categoryLabel;

    private HintButton hintContextButton;
    private ImageButton facebookContextButton;

    /**
     * Id of the question on screen. The value 0 is read as "nothing shown yet", so showQuestion
     * skips unloading textures on its first call.
     */
    private int currentQuestion;
    /**
     * A separate Timer used for the delayed answer reports, apart from Timer.instance(), which the
     * Facebook button uses.
     */
    private Timer freezeTimer;

    private ParticleEffect effect;

    public TextImageChoiceQuestionStage(GameScreen gameScreen, Viewport viewport) {
        super(gameScreen, viewport);
        setupLayout();
        freezeTimer = new Timer();
        effect = new ParticleEffect();
        // The second handle is the directory where the textures named inside the effect file are
        // looked up.
        effect.load(Gdx.files.internal("effects/particle.system"), Gdx.files.internal("effects"));
    }

    /**
     * Stacks the top bar, the widgets table, the question button and the answers widget in one
     * column, each row VIEWPORT_WIDTH wide. The widgets table stays empty until one of the mode
     * methods fills it.
     */
    public void setupLayout() {
        table.setDebug(QuizConfig.DEBUG);


        table.top();

        topBar = new TopBar();
        // The cell is kept so setTopBar can swap the actor in place without rebuilding the table.
        topBarCell = table.add(topBar);
        topBarCell.width(GameHelper.VIEWPORT_WIDTH).height(100);
        table.row().padTop(40);

        widgetsTable = new Table();
        table.add(widgetsTable).width(GameHelper.VIEWPORT_WIDTH);
        table.row();

        // Starts with empty text; showQuestion sets the question text.
        questionButton = new TextButton("", QuizAssetManager.get().get("skin/skin.json", Skin.class), "dimmedQuestionStageButtonStyle");

        questionButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                System.out.println("question clicked");
            }
        });

        questionButton.getLabelCell().padTop(20)
                .padRight(50).padBottom(20)
                .padLeft(50);

        // Wrapping lets long questions break into several lines inside the fixed width, within 50
        // px side padding.
        questionButton.getLabel().setWrap(true);

        table.add(questionButton).width(GameHelper.VIEWPORT_WIDTH).padBottom(60);
        table.row();

        answersWidget = new ImageChoiceAnswersWidget(this);
        table.add(answersWidget).width(GameHelper.VIEWPORT_WIDTH);

        addActor(table);
    }

    /**
     * Adds a centred row of the four inherited context buttons. Below it goes a row with the
     * credit button on the left, then the Facebook button and the hint button on the right. Both
     * rows span the two columns of widgetsTable.
     */
    public void standardModeWidgetTable() {
        Table basicWidgetTable = new Table();
        basicWidgetTable.center();
        basicWidgetTable.add(soundsContextButton).padLeft(30);
        basicWidgetTable.add(rateContextButton).padLeft(30);
        basicWidgetTable.add(noAdsContextButton).padLeft(30);
        basicWidgetTable.add(shopContextButton).padLeft(30);
        widgetsTable.add(basicWidgetTable).padBottom(60).colspan(2);

        widgetsTable.row().padTop(20);

        Table widgetTable = new Table();

        facebookContextButton = new ImageButton(QuizAssetManager.get().get("skin/skin.json", Skin.class), "facebookContextButtonStyle");
        facebookContextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClickFacebookButton();
            }
        });

        widgetTable.left();
        widgetTable.row();
        widgetTable.add(creditButton).left().padLeft(60).expandX();
        widgetTable.add(facebookContextButton).padRight(30);

        hintContextButton = new HintButton(this, QuizAssetManager.get().get("skin/skin.json", Skin.class).get("hintContextButtonStyle", ImageButton.ImageButtonStyle.class));
        // Alpha 0 makes the hint button invisible while it still takes up its layout space.
        hintContextButton.setColor(0, 0, 0, 0);
        widgetTable.add(hintContextButton).right().padRight(75);

        widgetsTable.add(widgetTable).width(GameHelper.VIEWPORT_WIDTH).padBottom(40).colspan(2);
    }

    /**
     * Survival mode shows only the hint button, right-aligned, starting invisible like in standard
     * mode.
     */
    public void survivalModeWidgetTable() {
        hintContextButton = new HintButton(this, QuizAssetManager.get().get("skin/skin.json", Skin.class).get("hintContextButtonStyle", ImageButton.ImageButtonStyle.class));
        hintContextButton.setColor(0, 0, 0, 0);
        widgetsTable.add(hintContextButton).expandX().right().padRight(75).padTop(30);
    }

    public TopBar getTopBar() {
        return topBar;
    }

    public Label getCategoryLabel() {
        return categoryLabel;
    }

    /**
     * The cell height now follows the new bar instead of the fixed 100 set in setupLayout.
     */
    public void setTopBar(TopBar topBar) {
        this.topBar = topBar;
        topBarCell.setActor(topBar);
        topBarCell.height(topBar.getHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Uses the same delta as the stage, so the effect runs in step with the actors.
        effect.update(delta);
    }

    @Override
    public void customDraw() {
        effect.draw(gameScreen.getGame().batch);
    }

    @Override
    public void dispose() {
        super.dispose();
        effect.dispose();
    }

    /**
     * Order matters here: the old textures must be unloaded before currentQuestion is overwritten,
     * because the lookup keys on it.
     */
    @Override
    public void showQuestion(int questionId) {
        // First, free the answer textures of the current question
        if (currentQuestion != 0) {
            // The list asset's path comes from the i18n key source.textImageChoiceQuestions, so
            // each locale can point to its own question list.
            TextImageChoiceQuestion currentTextImageChoiceQuestion =
                    QuizAssetManager.get().get(
                            QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.textImageChoiceQuestions"),
                            TextImageChoiceQuestionList.class).get(currentQuestion);

            for (String answerTexture : currentTextImageChoiceQuestion.getAnswers()) {
                QuizAssetManager.get().unload(answerTexture);
            }
        }

        currentQuestion = questionId;
        TextImageChoiceQuestion textImageChoiceQuestion =
                QuizAssetManager.get().get(
                        QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.textImageChoiceQuestions"),
                        TextImageChoiceQuestionList.class).get(currentQuestion);

        questionButton.setText(textImageChoiceQuestion.getQuestion());
        hintContextButton.setQuestionId(currentQuestion);
        // The unlock key is "question" plus the id; for example, id 12 checks "question12".
        boolean isLevelUnlocked = GameDataManager.INSTANCE.isLevelUnlocked("question" + Integer.toString(currentQuestion));

        TextureLoader.TextureParameter parameter = new TextureLoader.TextureParameter();
        // Linear filtering is used for both minifying and magnifying the answer images.
        parameter.minFilter = parameter.magFilter = Texture.TextureFilter.Linear;

        // Load answer textures
        for (String answerTexture : textImageChoiceQuestion.getAnswers()) {
            QuizAssetManager.get().load(answerTexture, Texture.class, parameter);
            // Blocks until each texture has loaded, so answersWidget.showAnswers can fetch them at
            // once. The answer strings serve as asset paths.
            QuizAssetManager.get().finishLoadingAsset(answerTexture);
        }

        answersWidget.showAnswers(textImageChoiceQuestion.getAnswers());

        if (isLevelUnlocked) {
            // An unlocked question keeps its hint button invisible.
            hintContextButton.setColor(0, 0, 0, 0);
        }
    }

    @Override
    public boolean isAnswerCorrect(int index) {
        TextImageChoiceQuestion textImageChoiceQuestion =
                QuizAssetManager.get().get(
                        QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.textImageChoiceQuestions"),
                        TextImageChoiceQuestionList.class).get(currentQuestion);

        // The tapped index is compared with the stored correct-answer index, for example 2 == 2
        // gives true.
        return index == textImageChoiceQuestion.getCorrectAnswer();
    }

    @Override
    public void correct(final int index, float x, float y) {
        gameScreen.getGame().playSound("sounds/answer-correct.wav");

        // Disabling touch on the whole table stops a second answer during the 0.5 s delay. Nothing
        // in this class turns touch back on.
        table.setTouchable(Touchable.disabled);

        answersWidget.correct(index);

        freezeTimer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                // index is captured when the answer is tapped, but currentQuestion is read when
                // the task runs, 0.5 s later.
                gameScreen.getGameModeManager().correct(currentQuestion, index);
            }
        }, 0.5f);
    }

    @Override
    public void wrong(final int index, float x, float y) {
        gameScreen.getGame().playSound("sounds/answer-wrong.wav");

        table.setTouchable(Touchable.disabled);
        answersWidget.wrong(index);

        freezeTimer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                gameScreen.getGameModeManager().wrong(currentQuestion, index);
            }
        }, 0.5f);
    }

    private void onClickFacebookButton() {
        gameScreen.getGame().playSound("sounds/click.wav");

        // The share call runs after 0.5 s so the click sound can play first.
        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                gameScreen.getGame().playServices.shareOnFacebook();
            }
        }, 0.5f);
    }

    @Override
    public HintButton.Status useHint(BaseQuestion baseQuestion, HintButton.HintType hintType) {
        if (baseQuestion instanceof TextImageChoiceQuestion) {
            return answersWidget.removeIncorrectAnswer((TextImageChoiceQuestion) baseQuestion);
        } else {
            return HintButton.Status.UNAVAILABLE;
        }
    }

    @Override
    public void onClickBackButton() {
        // Looks up the current question without checking for 0, then unloads its textures before
        // leaving for its category.
        TextImageChoiceQuestion textImageChoiceQuestion =
                QuizAssetManager.get().get(
                        QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.textImageChoiceQuestions"),
                        TextImageChoiceQuestionList.class).get(currentQuestion);

        // First, free the answer textures of the current question
        for (String answerTexture : textImageChoiceQuestion.getAnswers()) {
            QuizAssetManager.get().unload(answerTexture);
        }

        gameScreen.exitGame(textImageChoiceQuestion.getCategory(), this.getClass());
    }
}
