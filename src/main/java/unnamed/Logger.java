package unnamed;

import android.util.Log;

/**
 * Writes an error with its exception to the Android log under the given tag.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }
}
