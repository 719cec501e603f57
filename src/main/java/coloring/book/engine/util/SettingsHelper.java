/*
 * Wraps the default preferences for string values. Reads return defValue when the key is absent,
 * and writes use commit.
 */
package coloring.book.engine.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes string settings in the default preferences.
 */
public class SettingsHelper {
    public static String getString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // commit writes synchronously before returning.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
}
