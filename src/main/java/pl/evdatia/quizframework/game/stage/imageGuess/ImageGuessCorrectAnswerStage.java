/*
 * Shows an overlay after a correct answer: a dimmed background holding congratulations text, the
 * discovered image at 400x400, the answer text, and buttons to continue, rate, or go back. The
 * stage starts fully transparent and its table ignores input. The caller supplies the answer
 * through setCorrectAnswer and setNewCategoryUnlocked, and enable then turns input on. Continue
 * either shows the category-complete stage for the answered question's category or moves on to the
 * id from GameHelper.findNextQuestionId. Back exits to the question stage with that category id,
 * which it finds by reading the question list again.
 */
package pl.evdatia.quizframework.game.stage.imageGuess;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.Viewport;

import pl.evdatia.quizframework.domain.ImageGuessQuestion;
import pl.evdatia.quizframework.game.screen.GameScreen;
import pl.evdatia.quizframework.game.stage.base.BaseWinStage;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.ImageGuessQuestionList;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class ImageGuessCorrectAnswerStage extends BaseWinStage {

    private Label congratulationsLabel;
    private Label answerLabel1;
    private Label answerLabel2;
    private Image answerImage;

    private TextButton[] buttons;

    private ImageGuessQuestion answeredQuestion;
    /**
     * Set only by setCorrectAnswer and read by every navigation handler, so that call must come
     * before any button can be clicked; until then it holds the default 0.
     */
    private int answeredQuestionId;

  /**
   * Defaults to false. When true, continue opens the category-complete stage instead of the next
   * question.
   */
  private boolean newCategoryUnlocked;

    public ImageGuessCorrectAnswerStage(GameScreen gameScreen, Viewport viewport) {
        super(gameScreen, viewport);

        // A zero-length fade takes the stage's alpha to zero on its first act, so the overlay
        // starts hidden.
        addAction(Actions.fadeOut(0f));

        setupLayout();
    }

    private void setupLayout() {

        congratulationsLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.congratulations"),
                QuizAssetManager.get().get("skin/skin.json", Skin.class), "congratulationsLabelStyle");
        table.top().padTop(30);
        table.add(congratulationsLabel);

        table.row().padTop(10);

        answerLabel1 = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.discovered"),
                QuizAssetManager.get().get("skin/skin.json", Skin.class), "answerLabel1Style");
        table.add(answerLabel1);

        table.row().padTop(20);

        answerImage = new Image();

        // The cell is fixed at 400x400 whatever the size of the texture later set.
        table.add(answerImage).size(400, 400);

        table.row().padTop(20);

        // Starts empty; setCorrectAnswer fills it with the answer text.
        answerLabel2 = new Label("",
                QuizAssetManager.get().get("skin/skin.json", Skin.class), "answerLabel2Style");
        answerLabel2.setAlignment(Align.center);

        table.add(answerLabel2);

        table.row().padTop(60);

        // The same constant bounds the listener loop, so every slot below it must be filled: the
        // code fills indexes 0 to 2.
        buttons = new TextButton[GameHelper.CORRECT_ANSWER_STAGE_BUTTONS_COUNT];

        buttons[0] = new TextButton(
                QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.button.continue"),
                QuizAssetManager.get().get("skin/skin.json", Skin.class),
                "brightenedButtonStyle");
        buttons[0].setSize(500, 120);

        table.add(buttons[0]).width(500).height(120);

        table.row().padTop(40);

        buttons[1] = new TextButton(
                QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.button.rate"),
                QuizAssetManager.get().get("skin/skin.json", Skin.class),
                "brightenedButtonStyle");
        buttons[1].setSize(500, 80);

        table.add(buttons[1]).width(400).height(80);

        table.row().padTop(15);

        buttons[2] = new TextButton(
                QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.button.back"),
                QuizAssetManager.get().get("skin/skin.json", Skin.class),
                "brightenedButtonStyle");
        buttons[2].setSize(500, 80);

        table.add(buttons[2]).width(400).height(80);

        setupBasicButtonsBehaviour();

        // A single 1x1 black pixel at 80% alpha, stretched by the drawable over the whole table,
        // dims whatever lies behind it.
        Pixmap bgPixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        bgPixmap.setColor(0f, 0f, 0f, 0.8f);
        bgPixmap.fill();

        table.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(bgPixmap))));
        // Once the Texture has been built from the pixmap, the pixmap is no longer needed and is
        // disposed.
        bgPixmap.dispose();

        addActor(table);

        // Input stays off until enable() is called.
        table.setTouchable(Touchable.disabled);
    }

    public void setupBasicButtonsBehaviour() {
        for (int i = 0; i < GameHelper.CORRECT_ANSWER_STAGE_BUTTONS_COUNT; i++) {
            // The anonymous listener needs an effectively final copy of the loop index.
            final int index = i;
            buttons[i].setTransform(true);
            buttons[i].setOrigin(buttons[i].getWidth() / 2f, buttons[i].getHeight() / 2f);
            buttons[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onClickButton(index);
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning true claims the touch so touchUp arrives; the press scale is 5%
                    // wider and 15% taller.
                    buttons[index].setScale(1.05f, 1.15f);
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttons[index].setScale(1f);
                    // Without a call to super, the click is raised here, and only when the release
                    // lands over the button.
                    if (isOver(event.getListenerActor(), x, y)) {
                        clicked(event, x, y);
                    }
                }
            });
        }
    }

    private void onClickButton(final int button) {
        gameScreen.getGame().playSound("sounds/click.wav");

        // Indexes follow the order the buttons were built in setupLayout: continue, rate, back.
        if (button == 0) {
            onClickNextQuestion();
        } else if (button == 1) {
            onClickRate();
        } else if(button == 2){
            onClickExit();
        }
    }

    private void onClickNextQuestion() {
        // The next id is computed before the branch, although only the else path uses it.
        int questionId = GameHelper.findNextQuestionId(answeredQuestionId);

      if(newCategoryUnlocked) {
            // The asset key of the question list is itself read from the i18n bundle, so the list
            // that loads depends on the active strings.
            ImageGuessQuestionList imageGuessQuestionList = QuizAssetManager.get().get(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.imageGuessQuestions"), ImageGuessQuestionList.class);
            ImageGuessQuestion answeredQuestion = imageGuessQuestionList.get(answeredQuestionId);
            String categoryId = answeredQuestion.getCategoryId();
            gameScreen.showImageGuessSubCategoryCompleteStage(categoryId);
      }
      else {
          gameScreen.nextQuestion(questionId);
      }
    }

    private void onClickRate() {
          // Turns off the rate prompt before asking the play-services layer to open the rating
          // flow.
          GameDataManager.INSTANCE.setShowRateBox(false);
          gameScreen.getGame().playServices.rateGame();
    }

    private void onClickExit() {

      ImageGuessQuestionList imageGuessQuestionList = QuizAssetManager.get().get(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.imageGuessQuestions"), ImageGuessQuestionList.class);
      ImageGuessQuestion answeredQuestion = imageGuessQuestionList.get(answeredQuestionId);
      String categoryId = answeredQuestion.getCategoryId();

      // Unlike the category-complete stage, which passes null, this passes the answered question's
      // category id.
      gameScreen.exitGame(categoryId, ImageGuessQuestionStage.class);
    }

    public void setCorrectAnswer(ImageGuessQuestion imageGuessQuestion, int answeredQuestionId) {
        this.answeredQuestion = imageGuessQuestion;
        this.answeredQuestionId = answeredQuestionId;

        answerLabel2.setText(imageGuessQuestion.getAnswer());

        // The question's texture id is used as an asset key, so that texture must already be
        // loaded in QuizAssetManager.
        Sprite sprite = new Sprite(QuizAssetManager.get().get(imageGuessQuestion.getTextureId(), Texture.class));

        SpriteDrawable imageDrawable = new SpriteDrawable(sprite);

        answerImage.setDrawable(imageDrawable);

    }

  public void setNewCategoryUnlocked(boolean categoryUnlocked) {
    this.newCategoryUnlocked = categoryUnlocked;
  }

  @Override
  public void enable() {
    // This only re-enables input; it does not reverse the fade applied by the constructor or by
    // disable.
    table.setTouchable(Touchable.enabled);
  }

  @Override
  public void disable() {
    addAction(Actions.fadeOut(0f));
    table.setTouchable(Touchable.disabled);
  }

  @Override
  public boolean isEnabled() {
    // Enabled state is read from the table's touchability, so enable and disable are the only
    // things that change it.
    return table.getTouchable().equals(Touchable.enabled);
  }

}
