// Stand-in for the balloon game, which can't be had: a round with no balloons that ends after a few
// seconds of game time and then tells its OnStopGame.
package balloongame;

import sage.GameEngine;
import sage.GameObject;

public class GameController extends GameObject {
    private static final long GAME_MILIS = 10000;
    private OnStopGame onStopGame;
    private long totalMilis;

    public interface OnStopGame {
        void onStop();
    }

    public GameController(GameEngine gameEngine) {
    }

    public void setOnStopGame(OnStopGame onStopGame) {
        this.onStopGame = onStopGame;
    }

    @Override
    public void onUpdate(long milis, GameEngine gameEngine) {
        totalMilis += milis;
        if (totalMilis >= GAME_MILIS) {
            gameEngine.removeGameObject(this);
            if (onStopGame != null)
                onStopGame.onStop();
        }
    }
}
