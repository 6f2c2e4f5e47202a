/*
 * Builds and drives the overlay shown after a text-image choice answer. It is a semi-transparent
 * dark table with a title, a result line and three buttons: next question, rate, and leave. The
 * stage starts invisible and untouchable. setAnswer and setAppearanceType fill it for the current
 * result, enable turns touch on, and disable hides it again. Every button uses the same listener
 * pattern: it scales the pressed button and passes its index to onClickButton, which plays a click
 * sound and then acts through the GameScreen.
 */
package pl.evdatia.quizframework.game.stage.textImageChoice;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.Viewport;

import pl.evdatia.quizframework.domain.TextImageChoiceQuestion;
import pl.evdatia.quizframework.game.data.TextImageChoiceArcadeGameModeData;
import pl.evdatia.quizframework.game.screen.GameScreen;
import pl.evdatia.quizframework.game.stage.base.BaseWinStage;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class TextImageChoiceAnswerStage extends BaseWinStage {

    private int answeredQuestionId;

    private TextImageChoiceQuestion answeredQuestion;

    private Button[] buttons;

    private Label titleLabel;

    private Label answerLabel;

    public TextImageChoiceAnswerStage(GameScreen gameScreen, Viewport viewport) {
        super(gameScreen, viewport);

        // A zero-duration fade sets the stage alpha to 0 at once, so the overlay stays hidden
        // until a later action fades it back in.
        addAction(Actions.fadeOut(0));

        setupLayout();
    }

    private void setupLayout() {
        // The 200 bottom padding stays in effect, but the center() call below replaces this bottom
        // alignment.
        table.bottom().padBottom(200);

        // A 1x1 black pixel at 0.8 alpha, stretched as the table background, dims the game behind
        // the overlay. The pixmap can be disposed right after the Texture is built, because the
        // texture keeps its own copy of the pixels.
        Pixmap rectPixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        rectPixmap.setColor(0.0f, 0.0f, 0.0f, 0.8f);
        rectPixmap.fill();

        table.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(rectPixmap))));
        rectPixmap.dispose();
        table.center();

        // Title and result text start with the correct-answer strings; setAppearanceType later
        // overwrites the text, and the title's style, for each result.
        titleLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.congratulations"),
                QuizAssetManager.get().get("skin/skin.json", Skin.class), "congratulationsLabelStyle");
        table.add(titleLabel);
        table.row().padTop(30);

        answerLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.question.correct"),
                QuizAssetManager.get().get("skin/skin.json", Skin.class), "answerLabel1Style");
        table.add(answerLabel);
        table.row().padTop(80);

        // The array length comes from GameHelper, and slots 0 to 2 are filled below. The order
        // continue, rate, back is what onClickButton dispatches on.
        buttons = new TextButton[GameHelper.CORRECT_ANSWER_STAGE_BUTTONS_COUNT];

        buttons[0] = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.button.continue"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "brightenedButtonStyle");
        buttons[0].setSize(500, 120);
        table.add(buttons[0]).width(500).height(120);
        table.row().padTop(40);

        buttons[1] = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.button.rate"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "brightenedButtonStyle");
        buttons[1].setSize(500, 80);
        table.add(buttons[1]).width(400).height(80);
        table.row().padTop(15);

        buttons[2] = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.button.back"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "brightenedButtonStyle");
        buttons[2].setSize(500, 80);
        table.add(buttons[2]).width(400).height(80);

        // Must run after the setSize calls, because the listener setup centers each scale origin
        // on the button's current size, e.g. 250,60 for the 500x120 continue button.
        setupBasicButtonsBehaviour();

        addActor(table);
        // Touch stays off until enable() is called, so no button can fire while the freshly built
        // overlay is hidden.
        table.setTouchable(Touchable.disabled);
    }

    public void setupBasicButtonsBehaviour() {
        for(int i=0;i<GameHelper.CORRECT_ANSWER_STAGE_BUTTONS_COUNT;i++) {
            final int index = i;

            // Transform must be on for setScale to change how the button is drawn; a centered
            // origin makes the press effect grow evenly on every side.
            buttons[i].setTransform(true);
            buttons[i].setOrigin(buttons[i].getWidth()/2, buttons[i].getHeight()/2);

            buttons[i].addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {

                    onClickButton(index);
                }

                // Replaces ClickListener's own press tracking without calling super. It only
                // enlarges the button (5% wider, 15% taller) and returns true so this listener
                // receives the matching touchUp.
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    buttons[index].setScale(1.05f, 1.15f);
                    return true;
                }

                // Restores the scale and fires clicked only if the release point is still over the
                // button, so dragging off cancels the press.
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    buttons[index].setScale(1);
                    if(isOver(event.getListenerActor(), x, y)) {
                        clicked(event, x, y);
                    }
                }
            });
        }
    }

    /**
     * The sound plays for any index. Index 0 advances through the game mode manager, 1 asks the
     * platform play services to rate the game, and 2 leaves the game.
     */
    private void onClickButton(int index) {
        gameScreen.getGame().playSound("sounds/click.wav");

        if(index == 0) {
            onClickNextQuestion();
        } else if(index == 1) {
            onClickRate();
        } else if(index == 2) {
            onClickExit();
        }
    }

    private void onClickNextQuestion() {
        gameScreen.getGameModeManager().nextQuestion();
    }

    private void onClickRate() {
        gameScreen.getGame().playServices.rateGame();
    }

    /**
     * Reads the question stored by setAnswer, so setAnswer must have been called before this
     * button is pressed. The exit is tied to that question's category and the question stage
     * class.
     */
    private void onClickExit() {
        gameScreen.exitGame(answeredQuestion.getCategory(), TextImageChoiceQuestionStage.class);
    }

    public void setAnswer(TextImageChoiceQuestion question, int answeredQuestionId, int answer) {

        this.answeredQuestion = question;
        this.answeredQuestionId = answeredQuestionId;
    }

    /**
     * Hides the overlay instantly and turns off touch, which is the same state the constructor
     * leaves it in.
     */
    @Override
    public void disable() {

        addAction(Actions.fadeOut(0));
        table.setTouchable(Touchable.disabled);
    }

    /**
     * Only restores touch; no fade-in action is added here, so the stage's alpha is left as it is.
     */
    @Override
    public void enable() {

        table.setTouchable(Touchable.enabled);
    }

    /**
     * Switches the title style and the texts between the correct and wrong results. The game mode
     * data is cast to TextImageChoiceArcadeGameModeData, so this method assumes that mode is the
     * active one.
     */
    public void setAppearanceType(StageType type) {

        TextButton continueButton = (TextButton)buttons[0];

        if(type.equals(StageType.STANDARD_CORRECT)) {
            titleLabel.setStyle(QuizAssetManager.get().get("skin/skin.json", Skin.class).get("congratulationsLabelStyle", Label.LabelStyle.class));
            titleLabel.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.congratulations"));
            answerLabel.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.question.correct"));

            TextImageChoiceArcadeGameModeData gameModeData = (TextImageChoiceArcadeGameModeData)gameScreen.getGameModeManager().getGameModeData();

            // Once the current question number reaches the level's question count, the button
            // offers to finish, formatted with the category name. Otherwise it names the next
            // question; for example, a current question of 4 gives 5.
            if(gameModeData.getCurrentQuestion() >= GameHelper.TEXT_ABCD_LEVEL_QUESTIONS_COUNT) {
                continueButton.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).format("ui.correctAnswer.button.finish", gameModeData.getCurrentCategory().getName()));
            } else {
                continueButton.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).format("ui.correctAnswer.button.goToQuestion", gameModeData.getCurrentQuestion()+1));
            }

        } else if(type.equals(StageType.STANDARD_WRONG)) {
            // Same steps as the correct branch, but with the wrong-answer style and strings; the
            // continue text uses the same keys and the same progress test.
            titleLabel.setStyle(QuizAssetManager.get().get("skin/skin.json", Skin.class).get("wrongLabelStyle", Label.LabelStyle.class));
            titleLabel.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.wrong"));
            answerLabel.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.question.wrong"));

            TextImageChoiceArcadeGameModeData gameModeData = (TextImageChoiceArcadeGameModeData)gameScreen.getGameModeManager().getGameModeData();

            if(gameModeData.getCurrentQuestion() >= GameHelper.TEXT_ABCD_LEVEL_QUESTIONS_COUNT) {
                continueButton.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).format("ui.correctAnswer.button.finish", gameModeData.getCurrentCategory().getName()));
            } else {
                continueButton.setText(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).format("ui.correctAnswer.button.goToQuestion", gameModeData.getCurrentQuestion()+1));
            }
        }
    }

    /**
     * Enabled state is read from the table's touchability, which enable and disable switch.
     */
    @Override
    public boolean isEnabled() {

        return table.getTouchable().equals(Touchable.enabled);
    }

    public enum StageType {
        STANDARD_CORRECT, STANDARD_WRONG;
    }
}
