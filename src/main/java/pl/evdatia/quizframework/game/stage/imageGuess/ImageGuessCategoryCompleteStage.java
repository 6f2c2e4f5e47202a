/*
 * Builds the screen shown when an image-guess category is finished: an info icon with an
 * "unlocked" message, a congratulations heading, two lines of completion text, and continue and
 * back buttons, all in one table laid out once from the constructor. Fonts, the atlas, the skin
 * and every text are fetched from QuizAssetManager, with texts looked up by key in the
 * "i18n/strings" bundle. The star particle effect is optional: it exists only after
 * startStarsEffect, and act, customDraw and dispose all check for it first. Continue calls
 * gameScreen.exitGame(null, ImageGuessQuestionStage.class), and back calls the no-argument
 * exitGame.
 */
package pl.evdatia.quizframework.game.stage.imageGuess;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.Viewport;

import pl.evdatia.quizframework.game.screen.GameScreen;
import pl.evdatia.quizframework.game.stage.base.BaseWinStage;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class ImageGuessCategoryCompleteStage extends BaseWinStage {

  /**
   * Position matters: index 0 is continue and index 1 is back, matching the dispatch in
   * onClickButton.
   */
  private ImageTextButton[] buttons;
  private String categoryId;

  private Image infoIconImage;
  private Image categoryImage;
  private Label unlockLabel;
  private Label congratulationsLabel;
  private Label answerLabel1;
  private Label answerLabel2;
  /**
   * Stays null until startStarsEffect runs, so the stage works with no stars.
   */
  private ParticleEffect starsEffect;

  public ImageGuessCategoryCompleteStage(GameScreen gameScreen, Viewport viewport, String categoryId) {
    super(gameScreen, viewport);

    this.categoryId = categoryId;

    setupLayout();
  }

  private void setupLayout() {
    final TextureAtlas atlas = QuizAssetManager.get().get("game/game.pack", TextureAtlas.class);
    // Centres the content horizontally and stacks the rows from the top down.
    table.center().top();

      // INFO BUBBLE + CATEGORY UNLOCKED LABEL

    table.row().padTop(30);

    infoIconImage = new Image(atlas.findRegion("icon-info"));
    // The icon and the unlock label share the first row as two cells, which is why each later
    // single widget uses colspan(2) to span both.
    table.add(infoIconImage);

    Label.LabelStyle answerLabelStyle = new Label.LabelStyle();
    answerLabelStyle.font = QuizAssetManager.get().get("riffic_30", BitmapFont.class);
    answerLabelStyle.fontColor = Color.WHITE;
    unlockLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.category.unlocked"), answerLabelStyle);
    table.add(unlockLabel);

    table.row().padTop(30);

      // CONGRATULATIONS LABEL
    answerLabelStyle = new Label.LabelStyle(answerLabelStyle);
    // The copy constructor above gives this label its own style object, so the new font and colour
    // leave the unlock label's style unchanged.
    answerLabelStyle.font = QuizAssetManager.get().get("righteous_80", BitmapFont.class);
    answerLabelStyle.fontColor = Color.YELLOW;
    congratulationsLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.congratulations"), answerLabelStyle);
    table.add(congratulationsLabel).colspan(2);

    table.row().padTop(10);

      //ANSWER LABEL 1

    answerLabelStyle = new Label.LabelStyle(answerLabelStyle);
    answerLabelStyle.font = QuizAssetManager.get().get("riffic_40", BitmapFont.class);
    answerLabelStyle.fontColor = Color.WHITE;
    answerLabel1 = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.category.completed"), answerLabelStyle);
    table.add(answerLabel1).colspan(2);

    table.row().padTop(10);

    //ANSWER LABEL 2

    table.row().padTop(10);

    answerLabelStyle = new Label.LabelStyle(answerLabelStyle);
    answerLabelStyle.font = QuizAssetManager.get().get("righteous_60", BitmapFont.class);
    answerLabelStyle.fontColor = Color.WHITE;
    answerLabel2 = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.category"), answerLabelStyle);
    table.add(answerLabel2).colspan(2);

    // CONTINUE BUTTON

    table.row().padTop(60);

    // The array holds exactly two buttons, and setupBasicButtonsBehaviour visits each of them.
    buttons = new ImageTextButton[2];

    buttons[0] = new ImageTextButton(
            QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.button.continue"),
            QuizAssetManager.get().get("skin/skin.json", Skin.class),
            "highButtonStyle");
    table.add(buttons[0]).colspan(2);

    table.row().padTop(15);

    // EXIT BUTTON

    buttons[1] = new ImageTextButton(
            QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.button.back"),
            QuizAssetManager.get().get("skin/skin.json", Skin.class),
            "lowButtonStyle");
    table.add(buttons[1]).colspan(2);

    // This must run after both buttons exist, because the listener setup dereferences every array
    // slot.
    setupBasicButtonsBehaviour();

    addActor(table);
  }

  @Override
  public void act (float delta) {
    // Actor actions update first, then the particle effect advances by the same delta.
    super.act(delta);

    if(starsEffect != null) {
      starsEffect.update(delta);
    }
  }

  @Override
  public void customDraw() {
    if(starsEffect != null) {
      // Draws with the game's shared batch rather than one owned by this stage.
      starsEffect.draw(gameScreen.getGame().batch);
    }
  }

  @Override
  public void dispose() {
    super.dispose();
    // The effect is disposed here only if it was created.
    if(starsEffect != null) {
      starsEffect.dispose();
    }
  }

  public void setupBasicButtonsBehaviour() {
    for (int i = 0; i < buttons.length; i++) {
      // The anonymous listener needs an effectively final copy of the loop index.
      final int index = i;
      buttons[i].setTransform(true);
      // Centring the origin makes the press scale grow from the middle of the button, not from its
      // corner.
      buttons[i].setOrigin(buttons[i].getWidth() / 2f, buttons[i].getHeight() / 2f);
      // Tints each button to half brightness on all colour channels while keeping it fully opaque.
      buttons[i].setColor(0.5f, 0.5f, 0.5f, 1);
      buttons[i].addListener(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          onClickButton(index);
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
          // Returning true claims the touch, so touchUp is delivered later; the press scale is 5%
          // wider and 15% taller.
          buttons[index].setScale(1.05f, 1.15f);
          return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
          buttons[index].setScale(1f);
          // This override does not call super, so the click fires from here, and only when the
          // pointer is released over the button.
          if (isOver(event.getListenerActor(), x, y)) {
            clicked(event, x, y);
          }
        }
      });
    }
  }

  private void onClickButton(final int button) {
    // The click sound plays for any index, before the dispatch.
    gameScreen.getGame().playSound("sounds/click.wav");

    if (button == 0) {
      onClickContinue();
    } else if(button == 1){
        onClickExit();
    }
  }

  private void onClickContinue() {
    gameScreen.exitGame(null, ImageGuessQuestionStage.class);
  }

  private void onClickExit() {
    gameScreen.exitGame();
  }

  public void startStarsEffect() {
    // Each call creates a new effect. It loads the effect file and looks up its images in the
    // "effects" folder, then places it at a fixed stage position.
    starsEffect = new ParticleEffect();
    starsEffect.load(Gdx.files.internal("effects/win-stars.effect"), Gdx.files.internal("effects"));
    starsEffect.setPosition(360, 640);
  }

}
