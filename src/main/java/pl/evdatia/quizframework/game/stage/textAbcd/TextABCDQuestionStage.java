/*
 * Shows the current text ABCD question as a wrapped question button above an answers widget, with
 * a top bar, a row of mode-specific widget buttons and a back button placed outside the layout
 * table. The question list is fetched from the asset manager on every showQuestion, answer check
 * and back click, using an asset name read from the strings bundle, and currentQuestion is the
 * index they all share. An answer plays a sound, disables the table and, after a delay, hands the
 * question index and chosen answer to the game mode manager. standardModeWidgetTable or
 * survivalModeWidgetTable must run before showQuestion, because only they create the hint button
 * that showQuestion uses without a null check.
 */
package pl.evdatia.quizframework.game.stage.textAbcd;

import com.badlogic.gdx.Gdx;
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
import pl.evdatia.quizframework.domain.TextABCDQuestion;
import pl.evdatia.quizframework.domain.base.BaseQuestion;
import pl.evdatia.quizframework.game.mode.TextABCDGameModeManager;
import pl.evdatia.quizframework.game.screen.GameScreen;
import pl.evdatia.quizframework.game.stage.base.BaseQuestionStage;
import pl.evdatia.quizframework.game.widget.ABCDAnswersWidget;
import pl.evdatia.quizframework.game.widget.HintButton;
import pl.evdatia.quizframework.game.widget.TopBar;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;
import pl.evdatia.quizframework.utilities.TextABCDQuestionList;

public class TextABCDQuestionStage extends BaseQuestionStage {

    private Label categoryLabel;
    private TextButton questionButton;
    private ABCDAnswersWidget answersWidget;
    private Table widgetsTable;
    ImageButton backButton;
    private ImageButton facebookContextButton;
    private HintButton hintContextButton;

    /**
     * Id of currently displayed question
     */
    private int currentQuestion;

    /** Timer used to freeze screen for some time after user answer */
    private Timer freezeTimer;

    /** Particle test */
    private ParticleEffect effect;

    private TopBar topBar;
    private Cell<TopBar> topBarCell;

    public TextABCDQuestionStage(GameScreen gameScreen, Viewport viewport) {
        super(gameScreen, viewport);
        setupLayout();

        // create timer
        freezeTimer = new Timer();

        // create and load particle effect
        effect = new ParticleEffect();
        // Loaded unconditionally here, so act, customDraw and dispose use the effect without null
        // checks.
        effect.load(Gdx.files.internal("effects/particle.system"), Gdx.files.internal("effects"));
    }

    /**
     * Setup basic layout of this Stage
     */
    public void setupLayout() {

        table.setDebug(QuizConfig.DEBUG);

        table.top();

        // TopBar
        topBar = new TopBar();
        // The cell is kept so setTopBar can swap in another bar in place; the height of 100 holds
        // until then.
        topBarCell = table.add(topBar);
        topBarCell.width(GameHelper.VIEWPORT_WIDTH).height(100);

        table.row().padTop(40);
        widgetsTable = new Table();
        table.add(widgetsTable).width(GameHelper.VIEWPORT_WIDTH);

        // QUESTION BUTTON
        table.row();
        questionButton = new TextButton("", QuizAssetManager.get().get("skin/skin.json", Skin.class),
                "dimmedQuestionStageButtonStyle");
        questionButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                System.out.println("question clicked");
            }
        });
        questionButton.getLabelCell().padTop(20).padRight(50).padBottom(20).padLeft(50);
        // Wrapping lets long questions break into lines within the viewport-wide width set for
        // this cell.
        questionButton.getLabel().setWrap(true);
        table.add(questionButton).width(GameHelper.VIEWPORT_WIDTH).padBottom(60);

        // ANSWERS BUTTONS
        table.row();
        answersWidget = new ABCDAnswersWidget(this);
        table.add(answersWidget).width(GameHelper.VIEWPORT_WIDTH);

        // The table is added first and the back button after it, then brought to front, so the
        // back button draws above the layout and receives touches first.
        addActor(table);

        backButton = new ImageButton(QuizAssetManager.get().get("skin/skin.json", Skin.class),
                "backButtonStyle");
        // Positioned absolutely in stage coordinates, outside the table layout, so disabling the
        // table does not disable it.
        backButton.setPosition(30, 1050);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameScreen.getGame().playSound("sounds/click.wav");
                onClickBackButton();
            }
        });
        addActor(backButton);
        backButton.toFront();
    }

    /**
     * Initialize list of buttons related to this mode when Standard mode is active
     */
    public void standardModeWidgetTable() {
        // buttons
        Table basicWidgetTable = new Table();
        basicWidgetTable.center();
        basicWidgetTable.add(soundsContextButton).padLeft(30);
        basicWidgetTable.add(rateContextButton).padLeft(30);
        // The no-ads button is added only when the platform setting equals "A"; the other context
        // buttons always appear.
        if (QuizConfig.PLATFORM.equals("A")) {
            basicWidgetTable.add(noAdsContextButton).padLeft(30);
        }
        basicWidgetTable.add(shopContextButton).padLeft(30);
        widgetsTable.add(basicWidgetTable).padBottom(60).colspan(2);
        widgetsTable.row();

        // otrzymaj rabat
        Table widgetTable = new Table();

        // facebook button
        facebookContextButton = new ImageButton(QuizAssetManager.get().get("skin/skin.json", Skin.class),
                "facebookContextButtonStyle");
        facebookContextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClickFacebookButton();
            }
        });

        widgetTable.left();
        widgetTable.row();
        // expandX on the credit cell pushes the facebook and hint buttons toward the right edge.
        widgetTable.add(creditButton).left().padLeft(60).expandX();
        widgetTable.add(facebookContextButton).padRight(30);

        hintContextButton = new HintButton(this, QuizAssetManager.get().get("skin/skin.json", Skin.class)
                .get("hintContextButtonStyle", ImageButton.ImageButtonStyle.class));
        // Alpha zero hides the hint button by color only; it keeps its place in the layout.
        hintContextButton.setColor(0f, 0f, 0f, 0f);
        widgetTable.add(hintContextButton).right().padRight(75);
        widgetsTable.add(widgetTable).width(GameHelper.VIEWPORT_WIDTH).padBottom(40).colspan(2);
        widgetsTable.row();
    }

    public void survivalModeWidgetTable() {
        hintContextButton = new HintButton(this, QuizAssetManager.get().get("skin/skin.json", Skin.class)
                .get("hintContextButtonStyle", ImageButton.ImageButtonStyle.class));
        hintContextButton.setColor(0f, 0f, 0f, 0f);
        // Survival mode adds only the hint button, without the standard row of context buttons.
        widgetsTable.add(hintContextButton).expandX().right().padRight(75).padTop(30);
    }

    public TopBar getTopBar() {
        return topBar;
    }

    public Label getCategoryLabel() {
        return categoryLabel;
    }

    /**
     * Replaces the actor in the stored cell and resizes the row to the new bar's height, so the
     * layout keeps its position.
     */
    public void setTopBar(TopBar topBar) {
        this.topBar = topBar;
        topBarCell.setActor(topBar);
        topBarCell.height(topBar.getHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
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
     * id is an index into the question list and becomes the index used by isAnswerCorrect, the
     * answer callbacks and the back button.
     */
    @Override
    public void showQuestion(int id) {
        // change question
        this.currentQuestion = id;

        // get question
        TextABCDQuestion question = QuizAssetManager.get().get(QuizAssetManager.get()
                .get("i18n/strings", I18NBundle.class).get("source.textAbcdQuestions"),
                TextABCDQuestionList.class).get(currentQuestion);

        // update text in question button
        questionButton.setText(question.getQuestion());

        // reset hint button
        // hint button uses question id instead of question clue
        hintContextButton.setQuestionId(currentQuestion);


        // check if this level is unlocked
        boolean isLevelUnlocked = GameDataManager.INSTANCE.isLevelUnlocked("question".concat(Integer.toString(currentQuestion)));

        // update answer buttons
        answersWidget.showAnswers(question.getAnswers());

        // hide hint button if this level is already unlocked
        if (isLevelUnlocked) {
            // Only the unlocked case is handled here; for a locked level the button's color is
            // left as it was.
            hintContextButton.setColor(0f, 0f, 0f, 0f);
        }
    }

    @Override
    public boolean isAnswerCorrect(int id) {
        TextABCDQuestionList list = QuizAssetManager.get().get(QuizAssetManager.get()
                .get("i18n/strings", I18NBundle.class).get("source.textAbcdQuestions"),
                TextABCDQuestionList.class);
        // Correct when the chosen answer id equals the question's stored correct answer value.
        return (id == list.get(currentQuestion).getCorrectAnswer());
    }

    @Override
    public void correct(final int id, float x, float y) {
        // play sound
        gameScreen.getGame().playSound("sounds/answer-correct.wav");
        // Disabling the table blocks a second answer during the delay; the back button is outside
        // the table and stays active.
        table.setTouchable(Touchable.disabled);


        // wait some time and inform game manager that user gave answer
        freezeTimer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                // currentQuestion is read when the task runs, not when it was scheduled.
                gameScreen.getGameModeManager().correct(currentQuestion, id);
            }
        }, 0.5f);
    }

    @Override
    public void wrong(final int id, float x, float y) {
        // play sound
        gameScreen.getGame().playSound("sounds/answer-wrong.wav");
        table.setTouchable(Touchable.disabled);

        // wait some time and inform game manager that user gave answer
        freezeTimer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                gameScreen.getGameModeManager().wrong(currentQuestion, id);
            }
        }, 2f);
    }

    private void onClickFacebookButton() {
        gameScreen.getGame().playSound("sounds/click.wav");
        // Uses the shared global Timer rather than freezeTimer, delaying the share by 0.5 seconds
        // after the click sound.
        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                gameScreen.getGame().playServices.shareOnFacebook();
            }
        }, 0.5f);
    }

    /**
     * Receive hint from question stage and try to use it with current question
     */
    @Override
    public HintButton.Status useHint(BaseQuestion currentQuestion, HintButton.HintType hintType) {
        // The parameter shadows the currentQuestion field; any question that is not a
        // TextABCDQuestion gets UNAVAILABLE without touching the answers widget.
        return (currentQuestion instanceof  TextABCDQuestion) ? answersWidget
                .removeIncorrectAnswer((TextABCDQuestion) currentQuestion) : HintButton.Status.UNAVAILABLE;
    }

    @Override
    public void onClickBackButton() {
        // check what is game mode
        if (((TextABCDGameModeManager) gameScreen.getGameModeManager()).getGameMode()
                .equals(TextABCDGameModeManager.GameMode.ARCADE)) {

            // first retrieve question form list from current id
            TextABCDQuestion question = QuizAssetManager.get().get(QuizAssetManager.get()
                    .get("i18n/strings", I18NBundle.class).get("source.textAbcdQuestions"),
                    TextABCDQuestionList.class).get(currentQuestion);

            // Arcade mode exits to the category of the current question, passing this stage's
            // class.
            gameScreen.exitGame(question.getCategory(), getClass());
        } else if (((TextABCDGameModeManager) gameScreen.getGameModeManager()).getGameMode()
                .equals(TextABCDGameModeManager.GameMode.SURVIVAL)) {
            gameScreen.exitGameIntoSurvival();
        }
    }
}
