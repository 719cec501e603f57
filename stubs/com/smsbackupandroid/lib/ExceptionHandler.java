// Stand-in for the maker's library: reports a caught exception, here to the log.
package com.smsbackupandroid.lib;

import android.util.Log;

public class ExceptionHandler {
    public ExceptionHandler(Throwable t, String place) {
        Log.e("ExceptionHandler", place, t);
    }
}
