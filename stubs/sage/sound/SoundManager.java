// Stand-in for the sage game engine's sound, which can't be had: there is no audio here, so it
// keeps the sound and music switches in the default preferences and whether music plays.
package sage.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SoundManager {
    private final SharedPreferences prefs;
    private boolean bgMusicPlaying;

    public SoundManager(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void toggleSoundStatus() {
        prefs.edit().putBoolean("sounds.boolean", !prefs.getBoolean("sounds.boolean", true)).commit();
    }

    public void toggleMusicStatus() {
        bgMusicPlaying = !prefs.getBoolean("music.boolean", true);
        prefs.edit().putBoolean("music.boolean", bgMusicPlaying).commit();
    }

    public void pauseBgMusic() {
        bgMusicPlaying = false;
    }

    public void resumeBgMusic() {
        bgMusicPlaying = prefs.getBoolean("music.boolean", true);
    }
}
