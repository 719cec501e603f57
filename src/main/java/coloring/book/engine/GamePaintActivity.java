/*
 * Painting screen that, once the paint view reports it is ready, fades the views ivCongratulations
 * and ivShadow in and out and starts a game run by a GameEngine drawn on gameView. The engine is
 * built in a runnable posted to gameView and handed to the inherited paintView, and paintReady
 * starts the game only once. Each finger going down on gameView takes a sprite from a pool of ten,
 * which removes itself after more than 200 ms and returns to the pool when the engine drops it.
 * The sound button toggles music and sound together in the sound manager, and background music
 * pauses and resumes with the activity.
 */
package coloring.book.engine;

import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import balloongame.BalloonsSoundManager;
import balloongame.GameController;

import com.best.unicorn.coloring.book.R;
import com.wisesharksoftware.ad.Banner;

import java.util.ArrayList;
import java.util.List;

import sage.BodyType;
import sage.GameEngine;
import sage.Sprite;
import sage.StandardGameView;
import sage.sound.SoundManager;

public class GamePaintActivity extends PaintActivity implements PaintView.OnPaintReady, View.OnTouchListener
{
    /**
     * Caps how many touch sprites can be on screen at once.
     */
    private static final int DUMMY_OBJECT_POOL_SIZE = 10;
    private GameController gameController;
    private List<DummyObject> mDummyObjectPool = new ArrayList<DummyObject>();
    private StandardGameView gameView;
    /**
     * Keeps paintReady from starting the game twice.
     */
    private boolean gameStarted = false;
    /**
     * Set once the game controller reports that the game stopped.
     */
    private boolean stopped = false;

    private GameEngine mGameEngine;
    private SoundManager mSoundManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // We make sure that volume keys modify the sound level for media (game sound)
        // Instead of the default/ringtone sounds that are used.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Created before the sound button's listener, which uses it.
        mSoundManager = createSoundManager();
        gameView = findViewById(R.id.gameView);

        // Posting defers engine creation until gameView is attached, so mGameEngine stays null
        // until this runnable runs.
        gameView.post(new Runnable()
        {
            @Override
            public void run()
            {
                mGameEngine = new GameEngine(GamePaintActivity.this, gameView, 4);
                mGameEngine.setSoundManager(mSoundManager);
                paintView.setGameEngine(mGameEngine);
            }
        });

        // paintReady leads to prepareAndStartGame, which reads mGameEngine as set by the runnable
        // posted above.
        paintView.setOnPaintReady(this);


        btnSound = findViewById(R.id.btnSound);
        btnSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles both statuses, then redraws the icon from the sounds.boolean preference.
                mSoundManager.toggleMusicStatus();
                mSoundManager.toggleSoundStatus();
                updateSoundButton();
            }
        });
        updateSoundButton();

        if(!IsAdsHidden())
        {
            Banner.show(this);
        }
    }

    private ImageView btnSound;
    private void updateSoundButton()
    {
        if (PreferenceManager.getDefaultSharedPreferences(self()).getBoolean("sounds.boolean", true))
        {
            btnSound.setImageResource(R.drawable.btn_sound);
        }
        else
        {
            btnSound.setImageResource(R.drawable.btn_sound_mute);
        }
    }

    /**
     * Protected, so a subclass can supply its own SoundManager.
     */
    protected SoundManager createSoundManager()
    {
        return new BalloonsSoundManager(this.getApplicationContext());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mSoundManager.pauseBgMusic();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mSoundManager.resumeBgMusic();
    }

    /**
     * The first call starts the game; later calls do nothing.
     */
    @Override
    public void paintReady()
    {
        if (!gameStarted)
        {
            gameStarted = true;
            showCustomToast();
            prepareAndStartGame();
        }
    }

    private void prepareAndStartGame()
    {
        //prepare the game
        gameController = new GameController(mGameEngine);
        gameController.addToGameEngine(mGameEngine, 2);

        //add listener to stop the game while game is running
        gameController.setOnStopGame(new GameController.OnStopGame()
        {
            @Override
            public void onStop()
            {
                // The stop and the visibility change run on the UI thread whichever thread calls
                // onStop.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        stopped = true;
                        mGameEngine.stopGame();
                        gameView.setVisibility(View.GONE);
                    }
                });

            }
        });

        // Starts the engine, shows gameView, fills the sprite pool, and only then listens for
        // touches, so the pool is full before the first touch arrives.
        mGameEngine.startGame();
        gameView.setVisibility(View.VISIBLE);
        gameView.postInvalidate();

        for (int i = 0; i < DUMMY_OBJECT_POOL_SIZE; i++)
            mDummyObjectPool.add(new DummyObject(mGameEngine));

        findViewById(R.id.gameView).setOnTouchListener(this);

    }

    @Override
    public void onDestroy()
    {
        // The engine may still be null if the posted runnable never ran.
        super.onDestroy();
        if (mGameEngine != null)
            mGameEngine.stopGame();
    }

    // Proxies to the game engine.
    public void resumeGame()
    {
        mGameEngine.resumeGame();
    }

    public void exitGame()
    {
        mGameEngine.stopGame();
    }

    /**
     * Fades both views from 0.1 to full alpha over 800 ms; when that ends they get the hide
     * animation, which waits 0 + 1500 ms and then fades to 0 over 800 ms. Fill-after keeps each
     * final alpha.
     */
    public void showCustomToast()
    {
        View alertLayout = findViewById(R.id.ivCongratulations);
        final View ivShadow = findViewById(R.id.ivShadow);

        final AlphaAnimation animAppear = new AlphaAnimation(0.1f, 1.0f);

        final AlphaAnimation animHide = new AlphaAnimation(1.0f, 0.0f);

        animAppear.setDuration(800L);
        animAppear.setFillAfter(true);

        animHide.setDuration(800L);
        animHide.setFillAfter(true);
        animHide.setStartOffset(animAppear.getStartOffset() + 1500L);

        animAppear.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                alertLayout.setAnimation(animHide);
                ivShadow.setAnimation(animHide);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });

        alertLayout.clearAnimation();
        alertLayout.setAnimation(animAppear);
        ivShadow.clearAnimation();
        ivShadow.setAnimation(animAppear);
    }

    /**
     * Synchronized, as is the pool's only other use in onRemovedFromGameEngine. Returns true for
     * first or extra finger downs so the gesture is consumed, false for all other actions; with
     * the pool empty a down is still consumed but draws nothing, as for an eleventh finger within
     * 200 ms.
     */
    @Override
    public synchronized boolean onTouch(View v, MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)
        {
            if (!mDummyObjectPool.isEmpty())
            {
                DummyObject dummy = mDummyObjectPool.remove(0);
                dummy.init(event);
                dummy.addToGameEngine(mGameEngine, 0);
            }
        }
        else
        {
            return false;
        }

        return true;
    }

    /**
     * A short-lived marker drawn with touch_visual and a circular body where a finger went down.
     */
    public class DummyObject extends Sprite
    {
        private long mTotalMilis;

        public DummyObject(GameEngine gameEngine)
        {
            super(gameEngine, R.drawable.touch_visual, BodyType.Circular);
        }

        @Override
        public void startGame(GameEngine gameEngine)
        {
        }

        @Override
        public void onRemovedFromGameEngine()
        {
            super.onRemovedFromGameEngine();

            // Returns the sprite to the pool for the next touch.
            mDummyObjectPool.add(this);
        }

        @Override
        public void onUpdate(long milis, GameEngine engine)
        {
            // Adds up elapsed time and asks the engine to remove the sprite once the total passes
            // 200 ms.
            mTotalMilis += milis;

            if (mTotalMilis > 200)
            {
                engine.removeGameObject(this);
            }
        }

        /**
         * Uses the coordinates of the pointer that just went down, and resets the timer so a
         * reused sprite again lives its full 200 ms.
         */
        public void init(MotionEvent event)
        {
            mX = event.getX(event.getActionIndex());
            mY = event.getY(event.getActionIndex());
            mTotalMilis = 0;
        }
    }
}
