// Stand-in for the sage game engine, which can't be had: it updates its objects on the main
// thread's Handler while started, layer by layer, and removes objects after the update pass.
package sage;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import sage.sound.SoundManager;

public class GameEngine {
    private static final long FRAME_MS = 20;
    final Activity activity;
    private final StandardGameView gameView;
    private final List<List<GameObject>> layers = new ArrayList<List<GameObject>>();
    private final List<GameObject> removed = new ArrayList<GameObject>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SoundManager soundManager;
    private boolean running;
    private long lastTime;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public GameEngine(Activity activity, StandardGameView gameView, int layerCount) {
        this.activity = activity;
        this.gameView = gameView;
        gameView.gameEngine = this;
        for (int i = 0; i < layerCount; i++)
            layers.add(new ArrayList<GameObject>());
    }

    public void setSoundManager(SoundManager soundManager) {
        this.soundManager = soundManager;
    }

    void addGameObject(GameObject gameObject, int layer) {
        layers.get(layer).add(gameObject);
        gameObject.startGame(this);
    }

    public void removeGameObject(GameObject gameObject) {
        removed.add(gameObject);
    }

    public void startGame() {
        running = true;
        lastTime = SystemClock.uptimeMillis();
        handler.post(frame);
    }

    public void stopGame() {
        running = false;
        handler.removeCallbacks(frame);
    }

    public void resumeGame() {
        if (!running)
            startGame();
    }

    private void update() {
        long now = SystemClock.uptimeMillis();
        for (List<GameObject> layer : layers)
            for (GameObject gameObject : layer)
                gameObject.onUpdate(now - lastTime, this);
        lastTime = now;
        for (GameObject gameObject : removed) {
            for (List<GameObject> layer : layers)
                layer.remove(gameObject);
            gameObject.onRemovedFromGameEngine();
        }
        removed.clear();
        gameView.invalidate();
        if (running)
            handler.postDelayed(frame, FRAME_MS);
    }

    void draw(Canvas canvas) {
        for (List<GameObject> layer : layers)
            for (GameObject gameObject : layer)
                gameObject.onDraw(canvas);
    }
}
