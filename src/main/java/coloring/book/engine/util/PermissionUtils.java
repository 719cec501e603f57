package coloring.book.engine.util;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Asks for runtime permissions and runs the granted or denied action on the answer.
 */
public class PermissionUtils {
    /**
     * Runs granted at once when every permission is held already, else asks for the missing ones.
     */
    public static void askPermission(Activity activity, String[] permissions, int requestCode, Runnable granted) {
        for (String permission : permissions) {
            // One missing permission is enough to ask for the whole list again; granted is not run
            // here then.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, requestCode);
                return;
            }
        }
        if (granted != null)
            granted.run();
    }

    /**
     * Ignores answers to other requests; an empty answer (a cancelled request) counts as denied.
     */
    public static void onRequestPermissionsResult(boolean isRequestCode, int[] grantResults, Runnable granted, Runnable denied) {
        if (!isRequestCode)
            return;
        boolean isGranted = grantResults.length > 0;
        // A single refusal makes the whole answer denied.
        for (int result : grantResults)
            isGranted &= result == PackageManager.PERMISSION_GRANTED;
        Runnable action = isGranted ? granted : denied;
        if (action != null)
            action.run();
    }
}
