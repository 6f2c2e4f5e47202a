package pl.evdatia.quizframework.game.data;

/**
 * Empty base type for per-mode state, so GameModeManager can hold any mode's data.
 */
public class GameModeData {

    public GameModeData() {

    }

}
