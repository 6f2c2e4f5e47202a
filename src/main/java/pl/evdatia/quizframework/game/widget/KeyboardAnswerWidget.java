/*
 * Runs a letter-arrangement answer: setup builds one slot per letter of the correct answer and a
 * shuffled pool of those letters mixed with random extra letters. Clicking a pool letter moves it
 * into the first free slot and hides it from the pool; clicking a slot sends its letter back. Once
 * every slot holds a letter, checkAnswer compares the result with the answer and calls the stage's
 * correct or wrong method. Two hints are available: one removes unneeded letters, and one places
 * correct letters and locks them. setup must run before any other method, because slot i always
 * matches character i of the answer once its spaces and line breaks are removed.
 */
package pl.evdatia.quizframework.game.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pl.evdatia.quizframework.game.stage.base.BaseQuestionStage;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.Pair;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class KeyboardAnswerWidget extends Table {

    /**
     * The pool wraps after this many buttons, and its size is always a multiple of it, with at
     * least two full rows.
     */
    private static int AVAILABLE_BUTTONS_IN_ROW = 7;
    private final BaseQuestionStage stage;
    /**
     * Holds only real letter slots, not the space fillers, so the list index equals the position
     * in the answer with spaces and newlines stripped.
     */
    private List<KeyboardAnswerButton> answerLetterButtons;
    /**
     * A pool button counts as used, meaning its letter sits in a slot or it was hidden by a hint,
     * when its touch is disabled.
     */
    private List<ImageTextButton> availableLetterButtons;
    private Table answerButtonsContainerTable;
    private Table availableButtonsContainerTable;
    private String currentCorrectAnswer;

    public KeyboardAnswerWidget(BaseQuestionStage stage) {
        this.stage = stage;

        answerLetterButtons = new ArrayList<KeyboardAnswerButton>();
        availableLetterButtons = new ArrayList<ImageTextButton>();

        answerButtonsContainerTable = new Table();
        add(answerButtonsContainerTable).width(GameHelper.VIEWPORT_WIDTH);

        row().padTop(30);

        availableButtonsContainerTable = new Table();
        add(availableButtonsContainerTable);

        currentCorrectAnswer = "";
    }

    /**
     * Setup keyboard(s) for question screen
     * @param answer Correct answer
     * @param isLevelUnlocked Whether the level is already unlocked
     */
    public void setup(String answer, boolean isLevelUnlocked) {
        currentCorrectAnswer = answer;

        // Resets the tint that wrong() animates onto this table.
        answerButtonsContainerTable.setColor(Color.WHITE);
        answerButtonsContainerTable.clear();
        answerLetterButtons.clear();

        // Each newline-separated part of the answer becomes its own row of slots.
        String[] words = currentCorrectAnswer.split("\n");
        int buttonIndex = 0;

        // The slot size follows the longest word: over 12 letters gives 40, over 9 gives 50,
        // otherwise 60. The size never grows back, so words of 10 and 13 letters give 40 in either
        // order.
        float answerButtonSize = 60;
        for(String word : words) {
            if (word.length() > 12) {
                answerButtonSize = 40;
            } else if (word.length() > 9 && answerButtonSize > 50) {
                answerButtonSize = 50;
            }
        }

        for(String word : words) {
            Table subTable = new Table();

            for (int i=0; i<word.length(); i++) {
                char letter = word.charAt(i);
                // Spaces get an empty-style filler with no listener that is not stored in
                // answerLetterButtons, so they never count toward completion.
                if (letter == ' ') {
                    KeyboardAnswerButton button = new KeyboardAnswerButton("",
                            QuizAssetManager.get().get("skin/skin.json", Skin.class), "answerEmptyButtonStyle");
                    subTable.add(button).width(answerButtonSize).height(answerButtonSize).pad(5);
                } else {
                    KeyboardAnswerButton button = new KeyboardAnswerButton("",
                            QuizAssetManager.get().get("skin/skin.json", Skin.class), "answerButtonStyle");
                    final int index = buttonIndex;

                    // If the level is already unlocked - show the answer immediately
                    if (!isLevelUnlocked) {
                        button.addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                onClickAnswerButton(index);
                            }
                        });
                    } else {
                        button.setText(String.valueOf(letter));
                    }

                    answerLetterButtons.add(button);
                    // buttonIndex equals the list size before the add, so this fetches the button
                    // that was just added.
                    subTable.add(answerLetterButtons.get(buttonIndex)).width(answerButtonSize).height(answerButtonSize).pad(5);
                    buttonIndex++;
                }
            }
            // Calling row before add starts every word on a new row.
            answerButtonsContainerTable.row();
            answerButtonsContainerTable.add(subTable);
        }

        availableButtonsContainerTable.clear();
        availableLetterButtons.clear();

        if (!isLevelUnlocked) {
            setupAvailableButtons();
        }
    }

    /**
     * Setup small buttons with available letters
     */
    private void setupAvailableButtons() {
        String shuffledLetters = getShuffledString(currentCorrectAnswer);

        for (int i=0; i<shuffledLetters.length(); i++) {

            final int index = i;
            // The listener captures index, which is the button's position in
            // availableLetterButtons.
            String letter = shuffledLetters.substring(i, i + 1);
            ImageTextButton button = new ImageTextButton(letter,
                    QuizAssetManager.get().get("skin/skin.json", Skin.class), "availableButtonStyle");
            // Transform must be on for scale actions to be drawn.
            button.setTransform(true);
            button.setOrigin(button.getWidth() / 2, button.getHeight() / 2);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onClickAvailableButton(index);
                }
            });

            // Buttons start invisible at scale 0 and pop in after a random delay of 0 to 0.6 s,
            // growing to 1.1 and then settling at 1.
            button.setScale(0);
            button.addAction(Actions.sequence(Actions.delay(((float) (Math.random() * 60)) / 100),
                    Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.1f)));

            availableLetterButtons.add(button);

            availableButtonsContainerTable.add(availableLetterButtons.get(i));

            // Breaks the row after every seventh button.
            if ((i+1) % AVAILABLE_BUTTONS_IN_ROW == 0) {
                availableButtonsContainerTable.row();
            }
        }
    }

    /**
     * Response for available button click
     */
    private void onClickAvailableButton(int index) {
        // The sound plays even if no slot is free; in that case the pool button stays visible and
        // nothing else changes.
        stage.gameScreen.getGame().playSound("sounds/click.wav");

        ImageTextButton clickedButton = availableLetterButtons.get(index);

        for (int i=0; i<answerLetterButtons.size(); i++) {
            // Skips slots that already hold a letter or were locked by a hint.
            if (!answerLetterButtons.get(i).getText().toString().isEmpty() || answerLetterButtons.get(i).isFilled()) {
                continue;
            }
            answerLetterButtons.get(i).setText(clickedButton.getText().toString());
            hideAvailableButton(clickedButton);
            if (isAnswerComplete()) {
                checkAnswer();
            }
            break;
        }
    }

    /**
     * Response for answer field button click
     */
    private void onClickAnswerButton(int index) {
        // Slots locked by fillAnswerButton and empty slots ignore the click, although the sound
        // still plays.
        stage.gameScreen.getGame().playSound("sounds/letter-remove.wav");

        String clickedLetter = answerLetterButtons.get(index).getText().toString();

        if (!clickedLetter.isEmpty() && !answerLetterButtons.get(index).isFilled()) {

            // The letter goes back to the first hidden pool button with the same text, which may
            // not be the one that supplied it; the letters are identical, so the pool ends up the
            // same.
            showAvailableButton(clickedLetter);
            answerLetterButtons.get(index).setText("");
        }
    }

    /**
     * Display available letter button
     * @param clickedLetter Letter to which the button should be shown
     */
    private void showAvailableButton(String clickedLetter) {
        for (ImageTextButton button : availableLetterButtons) {
            // Matches only a used pool button, so a visible button with the same letter is never
            // re-shown twice.
            if (button.getTouchable() == Touchable.disabled && button.getText().toString().equals(clickedLetter)) {
                button.setTouchable(Touchable.enabled);
                button.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.1f)));
                break;
            }
        }
    }

    /**
     * Check if there is still unfilled buttons in answer area
     */
    private boolean isAnswerComplete() {
        // Space fillers are not in this list, so only letter slots must be filled.
        for (ImageTextButton button : answerLetterButtons) {
            if (button.getText().toString().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check if answer is valid
     */
    private void checkAnswer() {
        StringBuilder answer = new StringBuilder();
        for (ImageTextButton button : answerLetterButtons) {
            answer.append(button.getText());
        }
        // Slots never contain spaces or newlines, so stripping both sides compares just the
        // sequence of letters.
        String answerString = answer.toString().replace(" ", "").replace("\n", "");
        String correctAnswerString = currentCorrectAnswer.replace(" ", "").replace("\n", "");

        if (answerString.equals(correctAnswerString)) {
            stage.correct();
        } else {
            stage.wrong();
        }
    }

    /**
     * Action for correct answer
     */
    public void correct() {

        // Each slot starts its pop 0.1 s after the previous one, giving a wave across the answer
        // while all of them tint at once.
        int i = 0;
        for (ImageTextButton button : answerLetterButtons) {
            button.setOrigin(button.getWidth() / 2, button.getHeight() / 2);
            button.setTransform(true);
            button.addAction(Actions.parallel(Actions.color(Color.valueOf("aaffae"), 0.1f),
                    Actions.sequence(Actions.delay(i * 0.1f), Actions.scaleTo(1.15f, 1.15f, 0.2f), Actions.scaleTo(1f, 1f, 0.1f))));
            i++;
        }
    }

    /**
     * Action for wrong answer
     */
    public void wrong() {

        answerButtonsContainerTable.addAction(Actions.sequence(Actions.color(Color.valueOf("8e2929"), 0.2f),
                Actions.color(Color.WHITE, 0.2f)));
        // Shakes the slots right by 50, left by 100, then back to x 0, keeping the Y captured when
        // wrong() was called.
        answerButtonsContainerTable.addAction(Actions.sequence(Actions.moveBy(50, 0, 0.1f),
                Actions.moveBy(-100, 0, 0.1f), Actions.moveTo(0, answerButtonsContainerTable.getY(), 0.1f)));

        // The Timer delay lets the flash and shake start before the letters are cleared; locked
        // slots keep their letters.
        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                removeAllLetters();
            }
        }, 0.2f);
    }

    /**
     * Mix answer letters in string
     */
    private String getShuffledString(String input) {
        List<Character> characters = new ArrayList<Character>();

        for (char c : input.toCharArray()) {
            // Spaces and line breaks are dropped here, so the pool holds only letters.
            if (c != ' ' && c != '\n') {
                characters.add(c);
            }
        }

        Random r = new Random();

        // Minimum count of visible buttons
        int maxAvailableCount = AVAILABLE_BUTTONS_IN_ROW * 2;

        // Grow the count by full rows until it exceeds the number of answer letters
        while (characters.size() >= maxAvailableCount) {
            maxAvailableCount += AVAILABLE_BUTTONS_IN_ROW;
        }

        // The pool size is the smallest value of 14 + 7k that is strictly greater than the letter
        // count. For example, 5 letters give 14 (9 extras) and 14 letters give 21 (7 extras), so
        // at least one extra letter is always added.
        int newCharacters = maxAvailableCount - characters.size();

        for (int i=0; i<newCharacters; i++) {
            characters.add(GameHelper.ALPHABET.charAt(r.nextInt(GameHelper.ALPHABET.length())));
        }

        StringBuilder output = new StringBuilder(input.length());
        // Shuffles by repeatedly removing a random element, so every ordering is possible.
        while (characters.size() != 0) {
            int random = (int) (Math.random() * (characters.size()));
            output.append(characters.remove(random));
        }
        return output.toString();
    }

    /**
     * Helper method, clean all letters from answer area
     */
    private void removeAllLetters() {
        // For each used pool button, the first unlocked slot holding the same letter is cleared
        // and the button is re-shown. A slot's text becomes empty once cleared, so it cannot be
        // matched twice, and used buttons with no matching slot stay hidden.
        for (ImageTextButton buttonAvailable : availableLetterButtons) {
            if (buttonAvailable.getTouchable() == Touchable.disabled) {
                for (KeyboardAnswerButton buttonPlace : answerLetterButtons) {
                    if (!buttonPlace.isFilled() && buttonPlace.getText().toString().equals(buttonAvailable.getText().toString())) {
                        buttonAvailable.setTouchable(Touchable.enabled);
                        buttonAvailable.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.1f)));
                        buttonPlace.setText("");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Use one of hints: remove some useless letters
     */
    public HintButton.Status removeSomeUselessLetters() {
        // Each letter found in a slot or in the visible pool takes away one occurrence from this
        // copy of the answer; letters with no occurrence left are unneeded. Example: answer "CAT",
        // slot "Q", pool C, A, T, T, Z: C, A and the first T use up the answer, so Q, the second T
        // and Z are collected. Slots are checked first, so placed letters take occurrences before
        // pool letters.
        String validLettersLeft = currentCorrectAnswer;
        List<Pair<ImageTextButton, String>> buttonsToHide = new ArrayList<Pair<ImageTextButton, String>>();

        for (ImageTextButton button : answerLetterButtons) {
            if (button.getText().length() > 0) {
                if (validLettersLeft.contains(button.getText().toString())) {
                    validLettersLeft = validLettersLeft.replaceFirst("[" + button.getText() + "]", "");
                } else {
                    buttonsToHide.add(new Pair<ImageTextButton, String>(button, "answer"));
                }
            }
        }
        for (ImageTextButton button : availableLetterButtons) {
            // A positive scale with no running action means the button is fully shown, not hidden
            // and not in the middle of its pop-in or hide animation.
            if (button.getScaleX() > 0 && button.getActions().size == 0) {
                if (validLettersLeft.contains(button.getText().toString())) {
                    validLettersLeft = validLettersLeft.replaceFirst(button.getText().toString(), "");
                } else {
                    buttonsToHide.add(new Pair<ImageTextButton, String>(button, "available"));
                }
            }
        }

        // If there is something to hide
        if (buttonsToHide.size() > 0) {
            List<ImageTextButton> hiddenButtons = new ArrayList<ImageTextButton>();

            Random random = new Random();

            // Hide no more than 3 letters
            while (hiddenButtons.size() < 3 && buttonsToHide.size() > 0) {

                // Up to three random picks are made; each pick is removed from buttonsToHide, so
                // the loop always ends.
                int index = random.nextInt(buttonsToHide.size());
                Pair<ImageTextButton, String> buttonPair = buttonsToHide.get(index);
                ImageTextButton button = buttonPair.first;
                String buttonType = buttonPair.second;

                if (!hiddenButtons.contains(button)) {
                    if (buttonType.equals("answer")) {
                        // Only the slot is cleared; the pool button that supplied the letter is
                        // not shown again.
                        button.setText("");
                    } else {
                        if (buttonType.equals("available")) {
                            hideAvailableButton(button);
                        }
                    }
                    hiddenButtons.add(button);
                    buttonsToHide.remove(index);
                }
            }

            return HintButton.Status.USED;
        }
        return HintButton.Status.UNAVAILABLE;
    }

    /**
     * Use one of hints: add some correct letters
     */
    public HintButton.Status fillSomeAnswerLetters() {
        String answerString = currentCorrectAnswer.replace(" ", "").replace("\n", "");

        // About a quarter of the letters are placed, with at least one: 10 letters give round(2.5)
        // = 3, and 5 letters give round(1.25) = 1.
        int lettersToAddCount = Math.round(answerString.length() / 4f);
        if (lettersToAddCount < 1) {
            lettersToAddCount = 1;
        }

        List<KeyboardAnswerButton> emptyButtonsAvailableToFill = new ArrayList<KeyboardAnswerButton>();
        List<KeyboardAnswerButton> wrongButtonsAvailableToFill = new ArrayList<KeyboardAnswerButton>();

        // Creates list of empty and wrong buttons
        for (KeyboardAnswerButton button : answerLetterButtons) {
            // Locked slots always hold their correct letter, so they fall into neither list.
            if (isAnswerButtonEmpty(button)) {
                emptyButtonsAvailableToFill.add(button);
            } else {
                if (isAnswerButtonWrong(button, answerString)) {
                    wrongButtonsAvailableToFill.add(button);
                }
            }
        }

        // If there are less buttons to fill than 1/4 of the word length - use all of them
        if (emptyButtonsAvailableToFill.size() + wrongButtonsAvailableToFill.size() <= lettersToAddCount) {
            // With nothing left to fix the count becomes 0, the loops do nothing, and USED is
            // still returned.
            lettersToAddCount = emptyButtonsAvailableToFill.size() + wrongButtonsAvailableToFill.size();
        }

        List<KeyboardAnswerButton> buttonsToFill = new ArrayList<KeyboardAnswerButton>();
        Random random = new Random();
        int index;

        // Decide which buttons to fill
        while (buttonsToFill.size() < lettersToAddCount) {

            // Fill wrong buttons first
            if (wrongButtonsAvailableToFill.size() > 0) {

                index = random.nextInt(wrongButtonsAvailableToFill.size());
                if (!buttonsToFill.contains(wrongButtonsAvailableToFill.get(index))) {
                    buttonsToFill.add(wrongButtonsAvailableToFill.get(index));
                }
                wrongButtonsAvailableToFill.remove(wrongButtonsAvailableToFill.get(index));
            } else {

                // Wrong buttons ended - start using empty buttons
                index = random.nextInt(emptyButtonsAvailableToFill.size());

                if (!buttonsToFill.contains(emptyButtonsAvailableToFill.get(index))) {
                    buttonsToFill.add(emptyButtonsAvailableToFill.get(index));
                }
                emptyButtonsAvailableToFill.remove(emptyButtonsAvailableToFill.get(index));
            }
        }

        // Fill buttons
        for (KeyboardAnswerButton buttonToFill : buttonsToFill) {

            // The slot's list index is also its position in the stripped answer, which gives the
            // letter it needs.
            int letterIndex = answerLetterButtons.indexOf(buttonToFill);
            Character answerLetter = answerString.charAt(letterIndex);

            // Is there answer letter's available button?
            ImageTextButton availableButton = getAvailableButtonForChar(answerLetter);
            if (availableButton != null) {
                // Hide it
                hideAvailableButton(availableButton);
            } else {
                // Is there any wrong answer letter's button?
                KeyboardAnswerButton answerButton = getWrongAnswerButtonForChar(answerLetter, answerString);
                if (answerButton != null) {
                    answerButton.setText("");
                }
            }
            // A wrong letter that was in the target slot goes back to the pool before being
            // overwritten.
            if (!buttonToFill.getText().toString().isEmpty()) {
                showAvailableButton(buttonToFill.getText().toString());
            }
            fillAnswerButton(buttonToFill, answerLetter.toString());
        }

        // Filling the last slots through the hint checks the answer just as a manual fill would.
        if (isAnswerComplete()) {
            checkAnswer();
        }
        return HintButton.Status.USED;
    }

    /**
     * Check if active wrong answer letter's button exists
     */
    private KeyboardAnswerButton getWrongAnswerButtonForChar(Character answerLetter, String answerString) {

        for (KeyboardAnswerButton button : answerLetterButtons) {
            // Returns the first slot holding this letter where it does not belong, or null if
            // there is none.
            if (button.getText().toString().equals(answerLetter.toString()) && isAnswerButtonWrong(button, answerString)) {
                return button;
            }
        }
        return null;
    }

    /**
     * Helper method - check if answer letter's button is empty or wrong
     */
    private boolean isAnswerButtonEmptyOrWrong(KeyboardAnswerButton button, String answerString) {
        return isAnswerButtonEmpty(button) || isAnswerButtonWrong(button, answerString);
    }

    /**
     * Helper method - check if answer letter's button is empty
     */
    private boolean isAnswerButtonEmpty(KeyboardAnswerButton button) {
        String buttonChar = button.getText().toString();
        return buttonChar.isEmpty();
    }

    /**
     * Helper method - check if answer letter's button is wrong
     */
    private boolean isAnswerButtonWrong(KeyboardAnswerButton button, String answerString) {

        // The button must be in answerLetterButtons and answerString must be the stripped answer;
        // otherwise the index is -1 and charAt throws.
        int index = answerLetterButtons.indexOf(button);
        String buttonChar = button.getText().toString();
        Character answerChar = answerString.charAt(index);
        return !buttonChar.equals(answerChar.toString());
    }

    /**
     * Helper method - check if active button with answer letter exists
     * @param character Letter to look for
     * @return ImageTextButton with looked letter. Null if not exists.
     */
    private ImageTextButton getAvailableButtonForChar(char character) {
        for (ImageTextButton button : availableLetterButtons) {
            // Uses the same fully-shown-and-idle test as removeSomeUselessLetters, so a button
            // that is animating is never picked.
            if (button.getScaleX() > 0 && button.getActions().size == 0 && button.getText().toString().indexOf(character) != -1) {
                return button;
            }
        }
        return null;
    }

    /**
     * Helper method - fill answer letter's button with given letter
     * @param character Letter to use to fill
     */
    private void fillAnswerButton(KeyboardAnswerButton button, String character) {
        button.setText(character);
        button.setOrigin(button.getWidth() / 2, button.getHeight() / 2);
        button.setTransform(true);
        button.addAction(Actions.parallel(Actions.color(Color.valueOf("aaffae"), 0.1f),
                Actions.sequence(Actions.scaleTo(1.15f, 1.15f, 0.2f), Actions.scaleTo(1f, 1f, 0.1f))));
        // A locked slot is skipped by click handling, by onClickAvailableButton and by
        // removeAllLetters, so its letter stays for the rest of the question.
        button.setFilled(true);
    }

    /**
     * Helper method - hide button with available letter
     */
    private void hideAvailableButton(ImageTextButton button) {
        // Touch is disabled first so the button counts as used at once, while its 0.3 s shrink to
        // scale 0 is still running.
        button.setTouchable(Touchable.disabled);
        button.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.1f), Actions.scaleTo(0f, 0f, 0.2f)));
    }
}
