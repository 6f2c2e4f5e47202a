/*
 * End-to-end tests of the two guessing modes, where the answer is spelt by tapping on-screen
 * letter keys into answer slots. openLevel goes through the menus to the n-th level button of a
 * set and waits until every letter key is at full size. type, slotText, letters and slots then
 * drive and read the KeyboardAnswerWidget through its private fields. The tests cover placing and
 * taking back letters, credits and saves after solving, set unlocking, and both hints with their
 * prices and their refusal when credits are short. They also cover the complete stages shown at
 * the end of a set and of a category. Progress is seeded by unlocking levels by their answers in
 * GameDataManager before a level is opened.
 */
package pl.evdatia.quizframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pl.evdatia.quizframework.Headless.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import pl.evdatia.quizframework.domain.ImageGuessQuestion;
import pl.evdatia.quizframework.domain.TextGuessQuestion;
import pl.evdatia.quizframework.game.screen.GameScreen;
import pl.evdatia.quizframework.game.stage.base.BaseWinStage;
import pl.evdatia.quizframework.game.stage.imageGuess.ImageGuessCategoryCompleteStage;
import pl.evdatia.quizframework.game.stage.imageGuess.ImageGuessSubCategoryCompleteStage;
import pl.evdatia.quizframework.game.stage.textGuess.TextGuessSubCategoryCompleteStage;
import pl.evdatia.quizframework.game.widget.HintButton;
import pl.evdatia.quizframework.game.widget.HintChoicePopupButton;
import pl.evdatia.quizframework.game.widget.KeyboardAnswerButton;
import pl.evdatia.quizframework.game.widget.KeyboardAnswerWidget;
import pl.evdatia.quizframework.menu.stage.CategoryChoiceStage;
import pl.evdatia.quizframework.menu.stage.ImageGuessLevelChoiceStage;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.ImageGuessQuestionList;
import pl.evdatia.quizframework.utilities.QuizAssetManager;
import pl.evdatia.quizframework.utilities.TextGuessQuestionList;

public class GuessTest {

    static List<TextGuessQuestion> textQuestions() {
        // The asset name comes from the string table under source.textGuessQuestions.
        return QuizAssetManager.get().get(string("source.textGuessQuestions"), TextGuessQuestionList.class);
    }

    /** Play, the category, the set, and the n-th level of its grid. */
    static GameScreen openLevel(String category, String set, int n) throws Exception {
        chooseSet(category, set);
        List<ImageButton> levels = new ArrayList<ImageButton>();
        // Level buttons are told apart from other image buttons by using the skin's
        // levelButtonBase style object, compared by identity; n counts them in the depth-first
        // order that find returns.
        for (ImageButton button : find(stage(), ImageButton.class)) {
            if (button.getStyle() == skin().get("levelButtonBase", ImageButton.ImageButtonStyle.class)) levels.add(button);
        }
        // levels.get throws when the set shows fewer than n + 1 level buttons.
        click(levels.get(n));
        waitUntil(() -> game.getScreen() instanceof GameScreen);
        GameScreen screen = (GameScreen) game.getScreen();
        // Letter keys grow in after the screen opens, and tapping one before it reaches scale 1
        // could miss it, so this waits for every key.
        waitUntil(() -> {
            for (ImageTextButton letter : letters(screen)) if (letter.getScaleX() != 1) return false;
            return true;
        });
        return screen;
    }

    static KeyboardAnswerWidget keyboard(GameScreen screen) throws Exception {
        // Takes the first keyboard widget on the question stage.
        return find((Stage) field(screen, "questionStage"), KeyboardAnswerWidget.class).get(0);
    }

    static List<ImageTextButton> letters(GameScreen screen) throws Exception {
        // availableLetterButtons holds every letter key, shown or not; the tests treat a key at
        // scale 0 as hidden.
        return field(keyboard(screen), "availableLetterButtons");
    }

    static List<KeyboardAnswerButton> slots(GameScreen screen) throws Exception {
        // answerLetterButtons holds the slots in answer order, so slot i stands for letter i of
        // the answer.
        return field(keyboard(screen), "answerLetterButtons");
    }

    static String slotText(GameScreen screen) throws Exception {
        StringBuilder text = new StringBuilder();
        // Empty slots add nothing, so the result holds only the placed letters, which the checks
        // against an empty string rely on.
        for (KeyboardAnswerButton slot : slots(screen)) text.append(slot.getText());
        return text.toString();
    }

    /** Taps the on-screen letters of the word, each letter key once. */
    static void type(GameScreen screen, String word) throws Exception {
        // Keys already tapped in this call are skipped, so a word with a repeated letter uses two
        // different keys for it.
        List<ImageTextButton> used = new ArrayList<ImageTextButton>();
        for (char c : word.toCharArray()) {
            for (ImageTextButton letter : letters(screen)) {
                // Only keys still shown, at a scale above 0, whose text is exactly the character
                // qualify; a character with no such key is skipped without failing.
                if (!used.contains(letter) && letter.getScaleX() > 0 && letter.getText().toString().equals(String.valueOf(c))) {
                    used.add(letter);
                    click(letter);
                    // Waits until the key has no running actions, so the next search sees its
                    // settled state.
                    waitUntil(() -> letter.getActions().size == 0);
                    break;
                }
            }
        }
    }

    static void solve(GameScreen screen, String answer) throws Exception {
        type(screen, answer);
        // The level counts as solved once the win stage turns enabled.
        waitUntil(() -> ((BaseWinStage) field(screen, "winStage")).isEnabled());
    }

    static TextGuessQuestion current(GameScreen screen) throws Exception {
        // currentQuestion indexes the text-guess list, so this lookup suits text-guess screens
        // only.
        return textQuestions().get((Integer) field(field(screen, "questionStage"), "currentQuestion"));
    }

    static void useHint(GameScreen screen, String option) throws Exception {
        Stage questionStage = field(screen, "questionStage");
        click(find(questionStage, HintButton.class).get(0));
        // Twenty frames let the hint popup appear before its buttons are searched.
        frames(20);
        for (HintChoicePopupButton button : find(questionStage, HintChoicePopupButton.class)) {
            for (Label label : find(button, Label.class)) {
                // Taps the popup button whose label shows the localized text of the option key.
                if (label.getText().toString().equals(string(option))) click(button);
            }
        }
        // Thirty frames let the chosen hint act before the caller checks the credits or the keys.
        frames(30);
    }

    /** The heading of a complete stage is yellow, the line above it white: each label keeps its own style. */
    static void assertHeadingColours(Stage completeStage) throws Exception {
        // Color equality compares all four components, so the check is on the colour values, not
        // on the object.
        assertEquals(Color.YELLOW, ((Label) field(completeStage, "congratulationsLabel")).getStyle().fontColor);
        assertEquals(Color.WHITE, ((Label) field(completeStage, "unlockLabel")).getStyle().fontColor);
    }

    @Test
    public void solvedTextGuessLevelGivesCreditsAndIsSaved() throws Exception {
        newPlayer();
        // Level 0 of the first text set is the PARIS question, and the steps below depend on it.
        GameScreen screen = openLevel("Guess the word", "Set 1", 0);
        String answer = current(screen).getAnswer();
        assertEquals("PARIS", answer);

        type(screen, "P");
        // Typing P fills the first slot; tapping that slot takes the letter back and leaves every
        // slot empty.
        assertEquals("P", slotText(screen));
        click(slots(screen).get(0));
        assertEquals("", slotText(screen));
        // The reversed answer, SIRAP, fills every slot in the wrong order; the wait checks that a
        // full wrong answer is cleared again.
        type(screen, new StringBuilder(answer).reverse().toString());
        waitUntil(() -> slotText(screen).isEmpty());

        solve(screen, answer);
        // One solved level adds 5 to the new player's 120.
        assertEquals(125, GameDataManager.INSTANCE.getCreditsLeft());
        // A fresh GameDataManager finds the solved level saved under its answer in lower case.
        assertTrue(newGameDataManager().isLevelUnlocked("paris"));
        assertTrue(calls.contains("submitScore 1"));

        click(withText((Stage) field(screen, "winStage"), string("ui.button.continue")));
        waitUntil(() -> !((BaseWinStage) field(screen, "winStage")).isEnabled());
        // After continue, the win stage closes and the next question of the set is JUPITER.
        assertEquals("JUPITER", current(screen).getAnswer());
    }

    @Test
    public void aLetterTappedTwiceOrTakenBackAtOnceIsPlacedOnceAndComesBack() throws Exception {
        newPlayer();
        GameScreen screen = openLevel("Guess the word", "Set 1", 0);
        // The key showing P, cast because withText returns a plain Actor.
        ImageTextButton p = (ImageTextButton) withText(keyboard(screen), "P");
        click(p);
        // A second tap right away, unchecked because the key is already moving to its slot and the
        // stage may hit something else there; P must still be placed only once.
        tap(p, false);
        assertEquals("P", slotText(screen));
        click(slots(screen).get(0));
        waitUntil(() -> p.getActions().size == 0);
        assertEquals("", slotText(screen));
        // Once taken back, the key returns to full scale.
        assertEquals(1f, p.getScaleX(), 0f);

        // an answer of two lines, the first of 13 letters: every slot takes the smallest size
        onGdx(() -> {
            // setup changes actors, so it runs on the application thread; the newline splits the
            // answer into two lines.
            keyboard(screen).setup("ABCDEFGHIJKLM\nABCDEFGHIJ", false);
            return null;
        });
        // Two frames let the slots be laid out before their widths are read.
        frames(2);
        // Checks every slot of both lines, not only those of the long first line.
        for (KeyboardAnswerButton slot : slots(screen)) assertEquals(40f, slot.getWidth(), 0f);
    }

    @Test
    public void eighthSolvedLevelOfASetUnlocksTheNextSet() throws Exception {
        newPlayer();
        // Marks the answers of questions 0 to 6 as solved, so the level grid opens with seven
        // levels done.
        for (int i = 0; i < 7; i++) GameDataManager.INSTANCE.unlockLevel(textQuestions().get(i).getAnswer());
        // Index 7 is the eighth level button of the set.
        GameScreen screen = openLevel("Guess the word", "Set 1", 7);
        solve(screen, current(screen).getAnswer());
        // Solving the eighth level unlocks the second text set.
        assertTrue(GameDataManager.INSTANCE.isCategoryUnlocked("cat2.set2"));
        assertEquals(120 + 8 * 5 + 20, GameDataManager.INSTANCE.getCreditsLeft());

        click(withText((Stage) field(screen, "winStage"), string("ui.button.continue")));
        // After the eighth level, continue shows the set complete stage in place of the next
        // question.
        waitUntil(() -> field(screen, "winStage") instanceof TextGuessSubCategoryCompleteStage);
        assertHeadingColours(field(screen, "winStage"));
        Stage rateStage = field(screen, "rateStage");
        // Waits for the rate panel to reach full scale, which shows it came up with the complete
        // stage.
        waitUntil(() -> ((Actor) field(rateStage, "table")).getScaleX() == 1);
    }

    @Test
    public void removeLettersHintHidesOnlyLettersTheAnswerDoesNotNeedForEightCredits() throws Exception {
        newPlayer();
        // Level 1 of the text set is used for both hint tests.
        GameScreen screen = openLevel("Guess the word", "Set 1", 1);
        String answer = current(screen).getAnswer();
        useHint(screen, "hint.popup.removeLetters");
        // Removing letters costs 8: 120 becomes 112.
        assertEquals(112, GameDataManager.INSTANCE.getCreditsLeft());
        String shown = "";
        // Collects the letters of the keys that are still shown.
        for (ImageTextButton letter : letters(screen)) if (letter.getScaleX() > 0) shown += letter.getText();
        // At least one key was hidden.
        assertTrue(shown.length() < letters(screen).size());
        for (char c : answer.toCharArray()) {
            assertTrue(shown.indexOf(c) >= 0);
            // Each answer letter must be found among the shown keys and is then used up, so a
            // letter that appears twice in the answer needs two shown keys.
            shown = shown.replaceFirst(String.valueOf(c), "");
        }
    }

    @Test
    public void fillLettersHintFillsCorrectLettersForTenCreditsAndIsRefusedWhenCreditsAreShort() throws Exception {
        newPlayer();
        GameScreen screen = openLevel("Guess the word", "Set 1", 1);
        String answer = current(screen).getAnswer();
        useHint(screen, "hint.popup.fillInLetters");
        // Filling letters costs 10: 120 becomes 110.
        assertEquals(110, GameDataManager.INSTANCE.getCreditsLeft());
        int filled = 0;
        for (int i = 0; i < answer.length(); i++) {
            KeyboardAnswerButton slot = slots(screen).get(i);
            // A filled slot must hold the answer's letter at the same position.
            if (slot.isFilled()) {
                filled++;
                assertEquals(String.valueOf(answer.charAt(i)), slot.getText().toString());
            }
        }
        // A quarter of the letters, rounded: a 5-letter answer gives round(1.25) = 1, and a
        // 6-letter answer gives round(1.5) = 2.
        assertEquals(Math.round(answer.length() / 4f), filled);

        // a wrong answer in the other slots: the filled letters stay, only the typed ones come back
        for (int i = 0; i < answer.length(); i++) {
            // Slots filled by the hint are left alone.
            if (slots(screen).get(i).isFilled()) continue;
            for (ImageTextButton letter : letters(screen)) {
                // Picks a shown, idle key whose letter differs from the one this slot needs, so
                // each typed letter is wrong for its slot.
                if (letter.getScaleX() == 1 && letter.getActions().size == 0 && !letter.getText().toString().equals(String.valueOf(answer.charAt(i)))) {
                    click(letter);
                    waitUntil(() -> letter.getActions().size == 0);
                    break;
                }
            }
        }
        // A final copy of filled, for use inside the lambda.
        int filledLetters = filled;
        // The wrong answer is cleared back down to the hinted letters.
        waitUntil(() -> slotText(screen).length() == filledLetters);
        // Waits for every key to finish moving back before the shown keys are counted.
        waitUntil(() -> {
            for (ImageTextButton letter : letters(screen)) if (letter.getActions().size > 0) return false;
            return true;
        });
        int shown = 0;
        for (ImageTextButton letter : letters(screen)) if (letter.getScaleX() > 0) shown++;
        // Keys used by the hint stay hidden, while the typed ones are shown again.
        assertEquals(letters(screen).size() - filled, shown);

        // Leaves 9 credits, one short of the fill price.
        GameDataManager.INSTANCE.addCredits(9 - 110);
        onGdx(() -> {
            // The main menu is loaded on the application thread, like every other change the tests
            // make to the game.
            game.loadMainMenu();
            return null;
        });
        GameScreen again = openLevel("Guess the word", "Set 1", 1);
        useHint(again, "hint.popup.fillInLetters");
        assertEquals(9, GameDataManager.INSTANCE.getCreditsLeft());
        // The refused hint spends nothing and fills no slot.
        assertEquals("", slotText(again));
    }

    @Test
    public void lastSetOfTheImageGuessCategoryShowsTheCategoryCompleteStageAndBackLeadsToTheCategories() throws Exception {
        newPlayer();
        // Image-guess questions; their answers are what unlockLevel and isLevelUnlocked take.
        List<ImageGuessQuestion> questions = QuizAssetManager.get().get(string("source.imageGuessQuestions"), ImageGuessQuestionList.class);
        GameDataManager.INSTANCE.unlockCategory("cat3.set2");
        // Unlocks Set 2 and marks the first sixteen image answers as solved, so Set 2's grid opens
        // with its earlier levels done.
        for (int i = 0; i < 16; i++) GameDataManager.INSTANCE.unlockLevel(questions.get(i).getAnswer());
        GameScreen screen = openLevel("Guess the picture", "Set 2", 7);
        // currentQuestion indexes the image-guess list here, hence this local lookup in place of
        // current.
        ImageGuessQuestion question = questions.get((Integer) field(field(screen, "questionStage"), "currentQuestion"));
        assertEquals("cat3.set2", question.getCategoryId());
        // The opened level is not yet solved, so solving it is what leads to the complete stages
        // below.
        assertFalse(GameDataManager.INSTANCE.isLevelUnlocked(question.getAnswer()));
        solve(screen, question.getAnswer());

        click(withText((Stage) field(screen, "winStage"), string("ui.button.continue")));
        waitUntil(() -> field(screen, "winStage") instanceof ImageGuessSubCategoryCompleteStage);
        assertHeadingColours(field(screen, "winStage"));
        // The rate panel is answered no and then closed before the complete stage's continue is
        // tapped.
        click(withText((Stage) field(screen, "rateStage"), string("ui.rate.no")));
        click(withText((Stage) field(screen, "rateStage"), string("ui.rate.close")));
        click(withText((Stage) field(screen, "winStage"), string("ui.button.continue")));
        // Continue on the set complete stage leads to the category complete stage, since Set 2 is
        // the category's last set.
        waitUntil(() -> field(screen, "winStage") instanceof ImageGuessCategoryCompleteStage);
        assertHeadingColours(field(screen, "winStage"));
        click(withText((Stage) field(screen, "winStage"), string("ui.button.continue")));
        // The last continue swaps in a new screen that shows the image-guess level choice.
        waitUntil(() -> game.getScreen() != screen && stage() instanceof ImageGuessLevelChoiceStage);
        // Escape from the level choice goes back to the category choice.
        escape();
        waitUntil(() -> stage() instanceof CategoryChoiceStage);
    }
}
