package coloring.book.engine.util;

import android.content.Context;

/**
 * Stores whether ads must ask for consent as in the EEA.
 */
public class Consent {
    public static void setConsentEEA(Context context, boolean isEEA) {
        // commit writes at once, so the value is stored when this returns.
        context.getSharedPreferences("consent", Context.MODE_PRIVATE).edit().putBoolean("consent_eea", isEEA).commit();
    }
}
