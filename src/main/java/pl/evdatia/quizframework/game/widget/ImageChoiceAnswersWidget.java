/*
 * Shows the image answers of a question as a two-by-two grid of clickable images, each covered by
 * a slightly larger frame image that does not take touches. The constructor builds and positions
 * the grid; showAnswers must run afterwards, because it sets the textures and places each frame
 * relative to its image's final position. Each click goes to the question stage, which decides
 * whether the answer is correct. The correct and wrong methods only change a frame's drawable.
 * removeIncorrectAnswer and hideAnswerButton fade answers out, and showAnswers restores them.
 */
package pl.evdatia.quizframework.game.widget;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pl.evdatia.quizframework.domain.TextImageChoiceQuestion;
import pl.evdatia.quizframework.game.stage.base.BaseQuestionStage;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

/**
 * Simple widget with four image buttons representing four possible answers.
 */
public class ImageChoiceAnswersWidget extends Table {

    /**
     * Parallel to overlayImages: the same index refers to the same answer position in both arrays.
     */
    private Image[] imageButtons;
    private BaseQuestionStage questionStage;
    private Image[] overlayImages;

    public ImageChoiceAnswersWidget(BaseQuestionStage baseQuestionStage) {
        imageButtons = new Image[GameHelper.IMAGE_ANSWERS_COUNT];
        overlayImages = new Image[GameHelper.IMAGE_ANSWERS_COUNT];
        questionStage = baseQuestionStage;
        setupLayout();
    }

    public void setupLayout() {
        for (int i = 0; i < GameHelper.IMAGE_ANSWERS_COUNT; i++) {
            // The loop variable is copied into a final local so that each listener reports its own
            // position rather than the last value of i.
            final int index = i;
            imageButtons[i] = new Image();
            imageButtons[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (questionStage.isAnswerCorrect(index)) {
                        questionStage.correct(index, event.getStageX(), event.getStageY());
                    } else {
                        questionStage.wrong(index, event.getStageX(), event.getStageY());
                    }
                }
            });
            // The image is 200 square and the frame is 210, so the frame sticks out 5 units on
            // every side once showAnswers offsets it by -5.
            imageButtons[i].setSize(200, 200);
            addActor(imageButtons[i]);

            overlayImages[i] = new Image();
            overlayImages[i].setSize(210, 210);
            overlayImages[i].setDrawable(QuizAssetManager.get().get("skin/skin.json", Skin.class).getDrawable("button-image-choice"));
            overlayImages[i].toFront();
            // The frame is added after the image and so sits on top of it; disabling touch lets
            // clicks fall through to the image underneath.
            overlayImages[i].setTouchable(Touchable.disabled);
            addActor(overlayImages[i]);
        }

        // The fixed positions cover only indices 0 to 3, giving two columns centred at x 238 and
        // 482 and two rows centred at y -100 and -340.
        imageButtons[0].setPosition(238, -100, Align.center);
        imageButtons[1].setPosition(482, -100, Align.center);
        imageButtons[2].setPosition(238, -340, Align.center);
        imageButtons[3].setPosition(482, -340, Align.center);
    }

    /**
     * answers needs at least IMAGE_ANSWERS_COUNT entries, each the path of a texture already
     * loaded in QuizAssetManager. Full alpha and enabled touch undo an earlier hideAnswerButton.
     */
    public void showAnswers(ArrayList<String> answers) {
        for (int i = 0; i < GameHelper.IMAGE_ANSWERS_COUNT; i++) {
            imageButtons[i].setDrawable(new SpriteDrawable(new Sprite(QuizAssetManager.get().get(answers.get(i), Texture.class))));
            imageButtons[i].setOrigin(imageButtons[i].getWidth() / 2, imageButtons[i].getHeight() / 2);
            imageButtons[i].setTouchable(Touchable.enabled);
            imageButtons[i].setColor(1.0f, 1.0f, 1.0f, 1.0f);

            overlayImages[i].setPosition(imageButtons[i].getX() - 5, imageButtons[i].getY() - 5);
            // Restores the neutral frame after correct or wrong has swapped it.
            overlayImages[i].setDrawable(QuizAssetManager.get().get("skin/skin.json", Skin.class).getDrawable("button-image-choice"));
            overlayImages[i].setColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
    }

    public void hideAnswers() {
        for (int currentAnswer = 0; currentAnswer < GameHelper.IMAGE_ANSWERS_COUNT; currentAnswer++) {
            // Each image moves up further than the one before it: index 0 by 220, then 340, 460
            // and 580, over half a second.
            imageButtons[currentAnswer].addAction(Actions.moveBy(0, 100 + 120 * (currentAnswer + 1), .5f, Interpolation.pow2Out));
        }
    }

    public HintButton.Status removeIncorrectAnswer(TextImageChoiceQuestion question) {
        List<Integer> removableAnswersIndexes = new ArrayList<Integer>();
        for (int currentAnswer = 0; currentAnswer < GameHelper.IMAGE_ANSWERS_COUNT; currentAnswer++) {
            // A candidate is still visible, has no running action (so it is not already fading or
            // moving), and is not the correct answer.
            if (imageButtons[currentAnswer].getColor().a > 0 && imageButtons[currentAnswer].getActions().size == 0
                    && currentAnswer != question.getCorrectAnswer()) {
                removableAnswersIndexes.add(currentAnswer);
            }
        }
        // At least two candidates are required, so one wrong answer always stays on screen. With
        // three candidates one is hidden and USED is returned; with two, USED_LAST is returned
        // because only one wrong answer will remain.
        if (removableAnswersIndexes.size() > 1) {
            Random random = new Random();
            int randomIndex = random.nextInt(removableAnswersIndexes.size());
            hideAnswerButton(removableAnswersIndexes.get(randomIndex));
            return removableAnswersIndexes.size() > 2 ? HintButton.Status.USED : HintButton.Status.USED_LAST;
        }
        return HintButton.Status.UNAVAILABLE;
    }

    public void hideAnswerButton(int index) {
        // Touch is disabled at once, and the running alpha action also keeps removeIncorrectAnswer
        // from picking this answer again.
        imageButtons[index].setTouchable(Touchable.disabled);
        imageButtons[index].addAction(Actions.sequence(Actions.alpha(0.0f, 0.3f)));
        overlayImages[index].addAction(Actions.sequence(Actions.alpha(0.0f, 0.3f)));
    }

    public void correct(int index) {
        overlayImages[index].setDrawable(QuizAssetManager.get().get("skin/skin.json", Skin.class).getDrawable("button-image-choice-correct"));
    }

    public void wrong(int index) {
        overlayImages[index].setDrawable(QuizAssetManager.get().get("skin/skin.json", Skin.class).getDrawable("button-image-choice-wrong"));
    }
}
