// Stand-in for the sage game engine, which can't be had: an object that the engine updates and draws.
package sage;

import android.graphics.Canvas;

public abstract class GameObject {
    public void addToGameEngine(GameEngine gameEngine, int layer) {
        gameEngine.addGameObject(this, layer);
    }

    public void startGame(GameEngine gameEngine) {
    }

    public abstract void onUpdate(long milis, GameEngine gameEngine);

    public void onDraw(Canvas canvas) {
    }

    public void onRemovedFromGameEngine() {
    }
}
