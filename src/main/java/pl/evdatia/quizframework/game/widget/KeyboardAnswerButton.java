/*
 * A libGDX image-and-text button that also keeps a private filled flag, read and set only through
 * its accessors.
 */
package pl.evdatia.quizframework.game.widget;

import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class KeyboardAnswerButton extends ImageTextButton {
    /**
     * Starts false; setFilled only stores the value and leaves the button's text and style
     * unchanged.
     */
    private boolean filled = false;

    public KeyboardAnswerButton(String text, Skin skin, String styleName) {
        super(text, skin, styleName);
    }

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }
}
