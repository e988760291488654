/*
 * Sends debug lines to logcat under one fixed tag.
 */
package logging;

import android.util.Log;

/** Debug messages to logcat under one tag. */
public final class Logger {

    private static final String TAG = "SimpleTuner";

    private Logger() {
    }

    public static void log(String message) {
        // valueOf turns null into the text null, so Log.d always gets a string.
        Log.d(TAG, String.valueOf(message));
    }
}
