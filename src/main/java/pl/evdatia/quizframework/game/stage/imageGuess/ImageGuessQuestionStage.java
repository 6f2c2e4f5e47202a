/*
 * Shows one image-guessing question at a time: it loads that question's texture on demand,
 * animates it in, and sets up a letter keyboard for typing the answer. showQuestion is the entry
 * point, and currentQuestion is the state every other method reads to look the question up again.
 * showQuestion unloads the previous question's texture before loading the new one, so normally
 * only the shown question's texture stays loaded. Answers come back through correct() and wrong(),
 * and hints through useHint. Solved questions are stored in GameDataManager under the lower-cased
 * answer, and that record also decides whether the keyboard and hint button open in the solved
 * state.
 */
package pl.evdatia.quizframework.game.stage.imageGuess;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.HashMap;

import pl.evdatia.quizframework.domain.ImageGuessQuestion;
import pl.evdatia.quizframework.domain.base.BaseQuestion;
import pl.evdatia.quizframework.game.screen.GameScreen;
import pl.evdatia.quizframework.game.stage.base.BaseQuestionStage;
import pl.evdatia.quizframework.game.widget.HintButton;
import pl.evdatia.quizframework.game.widget.KeyboardAnswerWidget;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.ImageGuessQuestionList;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class ImageGuessQuestionStage extends BaseQuestionStage {

    /**
     * Id of the question on screen. It is 0 until the first showQuestion call, and showQuestion
     * uses that 0 to skip unloading a previous texture.
     */
    private int currentQuestion;
    /**
     * Shared timer for the delayed steps in correct(). It is kept as a field so that the nested
     * task there can schedule on the same timer.
     */
    private Timer timer;

    private HintButton hintContextButton;
    private Image questionImage, questionBoxImage;
    private Stack questionImageContainerStack;
    private ImageButton getCoinsButton;

    private KeyboardAnswerWidget keyboardAnswerWidget;

    /**
     * Written in correct() and read later by the delayed task, so the task sees the value from the
     * most recent correct answer at the moment it runs.
     */
    private boolean newCategoryUnlocked;

    public ImageGuessQuestionStage(GameScreen gameScreen, Viewport viewport) {
        super(gameScreen, viewport);
        setupLayout();

        timer = new Timer();
        currentQuestion = 0;
    }

    /**
     * Builds the table top to bottom: the context buttons, the framed question image, the hint
     * row, and then the keyboard widget.
     */
    private void setupLayout() {
        table.top().padTop(20f);

        Table basicWidgetTable = new Table();
        basicWidgetTable.center();
        basicWidgetTable.add(soundsContextButton);
        basicWidgetTable.add(rateContextButton).padLeft(30f);
        basicWidgetTable.add(noAdsContextButton).padLeft(30f);
        basicWidgetTable.add(shopContextButton).padLeft(30f);
        table.add(basicWidgetTable).padBottom(20f);
        table.row();

        questionBoxImage = new Image();
        questionBoxImage.setSize(540, 540);

        questionImage = new Image();
        // Scaling.none draws the texture at its own pixel size inside the 400 by 400 actor, which
        // sits over the 540 by 540 box in the stack.
        questionImage.setScaling(Scaling.none);
        questionImage.setSize(400, 400);
        // The origin is set at the centre so that the scale animation in showQuestion grows the
        // image from its middle.
        questionImage.setOrigin(questionImage.getWidth()/2, questionImage.getHeight()/2);

        questionImageContainerStack = new Stack();
        questionImageContainerStack.add(questionBoxImage);
        questionImageContainerStack.add(questionImage);

        table.add(questionImageContainerStack).colspan(3);

        Image nextQuestionImage = new Image(QuizAssetManager.get().get("skin/skin.json", Skin.class).getDrawable("button-next-question"));
        // The arrows are added with addActor at fixed positions rather than in a cell, so they
        // float outside the row layout.
        nextQuestionImage.setPosition(640f, 920f, Align.center);
        nextQuestionImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A result of -1 means there is no next question; the click sound still plays, but
                // nothing else happens.
                int nextQuestionId = GameHelper.findNextQuestionId(currentQuestion);
                gameScreen.getGame().playSound("sounds/click.wav");

                if(nextQuestionId != -1) {
                    gameScreen.nextQuestion(nextQuestionId);
                }
            }
        });
        table.addActor(nextQuestionImage);

        Image previousQuestionImage = new Image(QuizAssetManager.get().get("skin/skin.json", Skin.class).getDrawable("button-previous-question"));
        previousQuestionImage.setPosition(80f, 920f, Align.center);
        previousQuestionImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                int previousQuestionId = GameHelper.findPreviousQuestionId(currentQuestion);
                gameScreen.getGame().playSound("sounds/click.wav");

                if(previousQuestionId != -1) {
                    // Going back also uses nextQuestion, which just shows whatever id it is given.
                    gameScreen.nextQuestion(previousQuestionId);
                }
            }
        });
        table.addActor(previousQuestionImage);

        table.row().padTop(40f);

        hintContextButton = new HintButton(this, QuizAssetManager.get().get("skin/skin.json", Skin.class)
                .get("hintContextButtonStyle", ImageButton.ImageButtonStyle.class));
        // An alpha of 0 starts the hint button fully transparent.
        hintContextButton.setColor(0,0,0,0);

        getCoinsButton = new ImageButton(QuizAssetManager.get().get("skin/skin.json", Skin.class)
                .get("getCoinsButtonStyle", ImageButton.ImageButtonStyle.class));
        getCoinsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                openShop();
            }
        });

        Table hintTable = new Table();
        hintTable.center();
        hintTable.add(creditButton).left().expandX();
        hintTable.add(hintContextButton).right().padRight(30);
        hintTable.add(getCoinsButton).right();
        // The fixed 574 width and expandX on the credit button push the hint and coins buttons to
        // the right edge.
        table.add(hintTable).width(574f);

        table.row().padTop(30f);

        keyboardAnswerWidget = new KeyboardAnswerWidget(this);
        table.add(keyboardAnswerWidget);
        table.row().padTop(30f);

        table.padBottom(120f);
        addActor(table);
    }

    /**
     * Plays the click sound at once and runs the share call 0.5 s later on its own Timer instance.
     */
    private void onClickFacebookButton() {
        gameScreen.getGame().playSound("sounds/click.wav");

        Timer timer = new Timer();
        timer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                gameScreen.getGame().playServices.shareOnFacebook();
            }
        }, 0.5f);
    }

    @Override
    public void showQuestion(int questionId) {
        if(currentQuestion != 0) {
            // The path of the question list comes from the i18n bundle, so each language can point
            // at its own list asset.
            ImageGuessQuestion question = QuizAssetManager.get().get(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.imageGuessQuestions"),
                    ImageGuessQuestionList.class).get(currentQuestion);
            QuizAssetManager.get().unload(question.getTextureId());
        }

        currentQuestion = questionId;

        ImageGuessQuestion question = QuizAssetManager.get().get(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.imageGuessQuestions"),
                ImageGuessQuestionList.class).get(currentQuestion);

        QuizAssetManager.get().load(question.getTextureId(), Texture.class);
        // finishLoadingAsset blocks until the texture is loaded, so the get below succeeds in the
        // same frame.
        QuizAssetManager.get().finishLoadingAsset(question.getTextureId());
        hintContextButton.setQuestionId(currentQuestion);

        questionImage.setDrawable(new SpriteDrawable(new Sprite(QuizAssetManager.get().get(question.getTextureId(), Texture.class))));
        // Scale goes from 0 to 1.1 over 0.3 s and then settles to 1 over 0.15 s, giving a 0.45 s
        // pop-in.
        questionImage.setScale(0);
        questionImage.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.3f), Actions.scaleTo(1f, 1f, 0.15f)));

        // Lower-casing makes "Apple" and "apple" use the same unlock key, the same key that
        // correct() writes.
        boolean isLevelUnlocked = GameDataManager.INSTANCE.isLevelUnlocked(question.getAnswer().toLowerCase());

        keyboardAnswerWidget.setup(question.getAnswer(), isLevelUnlocked);

        // A solved question hides the hint button and turns off its input, so the invisible button
        // cannot be tapped.
        if(isLevelUnlocked) {
            hintContextButton.setVisible(false);
            hintContextButton.setTouchable(Touchable.disabled);
        } else {
            hintContextButton.setVisible(true);
            hintContextButton.setTouchable(Touchable.enabled);
        }
    }

    @Override
    public void correct() {
        gameScreen.getGame().playSound("sounds/answer-correct.wav");

        ImageGuessQuestion question = QuizAssetManager.get().get(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.imageGuessQuestions"),
                ImageGuessQuestionList.class).get(currentQuestion);

        // The question is marked solved before the completion check, so that check counts this
        // answer.
        GameDataManager.INSTANCE.unlockLevel(question.getAnswer().toLowerCase());

        newCategoryUnlocked = false;
        // When this answer finishes the category, the next category is unlocked and an analytics
        // event carrying the finished category id is logged.
        if(GameHelper.isImageGuessCategoryComplete(question.getCategoryId())) {
            GameHelper.unlockNextCategory(question.getCategoryId());

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("current_category_id", question.getCategoryId());
            gameScreen.getGame().firebase.logEvent("unlock_next_category", params);
            newCategoryUnlocked = true;
        }

        keyboardAnswerWidget.correct();

        // The score submitted is the total count of discovered answers, not a per-question value.
        gameScreen.getGame().playServices.submitScore(GameDataManager.INSTANCE.getDiscoveredAmount());

        // After 0.5 s the answer stage is shown. Once more than 5 answers are discovered, an
        // interstitial ad follows 1.5 s after that, which is 2 s after the answer.
        timer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                gameScreen.showImageGuessCorrectAnswerStage(question, currentQuestion, newCategoryUnlocked);

                if(GameDataManager.INSTANCE.getDiscoveredAmount() > 5) {
                    timer.scheduleTask(new Timer.Task() {
                        @Override
                        public void run() {
                            gameScreen.getGame().adHandler.showInterstitialAd(null);
                        }
                    }, 1.5f);
                }
            }
        }, 0.5f);
    }

    @Override
    public void wrong() {
        gameScreen.getGame().playSound("sounds/answer-wrong.wav");
        keyboardAnswerWidget.wrong();
    }

    @Override
    public void onClickBackButton() {
        // The shown texture is released before leaving, because showQuestion only unloads it when
        // switching to another question.
        ImageGuessQuestion question = QuizAssetManager.get().get(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("source.imageGuessQuestions"),
                ImageGuessQuestionList.class).get(currentQuestion);
        QuizAssetManager.get().unload(question.getTextureId());

        gameScreen.exitGame(question.getCategoryId(), this.getClass());
    }

    @Override
    public HintButton.Status useHint(BaseQuestion question, HintButton.HintType hintType) {
        // REMOVE_LETTERS and FILL_LETTERS map to the two keyboard helpers, and any other hint type
        // returns UNAVAILABLE. Each helper's status goes straight back to the caller.
        return hintType.equals(HintButton.HintType.REMOVE_LETTERS) ? keyboardAnswerWidget.removeSomeUselessLetters() :
                (hintType.equals(HintButton.HintType.FILL_LETTERS) ? keyboardAnswerWidget.fillSomeAnswerLetters() : HintButton.Status.UNAVAILABLE);
    }

    public String getCurrentCategory() {
        // Re-reads the localized list each call and returns the category of currentQuestion.
        return QuizAssetManager.get().get(QuizAssetManager.get().get("i18n/strings", I18NBundle.class)
                .get("source.imageGuessQuestions"), ImageGuessQuestionList.class).get(currentQuestion).getCategoryId();
    }
}
