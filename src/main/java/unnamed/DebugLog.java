package unnamed;

import android.util.Log;

/**
 * Writes debug lines to the Android log.
 */
public final class DebugLog {

    private DebugLog() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
