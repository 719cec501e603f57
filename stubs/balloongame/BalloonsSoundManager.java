// Stand-in for the balloon game, which can't be had: its sounds, of which there are none here.
package balloongame;

import android.content.Context;

import sage.sound.SoundManager;

public class BalloonsSoundManager extends SoundManager {
    public BalloonsSoundManager(Context context) {
        super(context);
    }
}
