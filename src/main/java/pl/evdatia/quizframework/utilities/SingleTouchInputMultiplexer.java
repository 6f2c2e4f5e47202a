package pl.evdatia.quizframework.utilities;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;

/**
 * Passes on the touches of the first finger only, so a second finger cannot press another button at once.
 */
public class SingleTouchInputMultiplexer extends InputMultiplexer {

    public SingleTouchInputMultiplexer(InputProcessor... processors) {
        super(processors);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return pointer == 0 && super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return pointer == 0 && super.touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return pointer == 0 && super.touchDragged(screenX, screenY, pointer);
    }
}
