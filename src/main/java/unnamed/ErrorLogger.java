package unnamed;

import android.util.Log;

import java.util.Locale;

/**
 * Writes errors and diagnostic lines to the Android log. With arguments, the message is a
 * String.format pattern for them.
 */
public final class ErrorLogger {

    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    private static String text(String message, Object... args) {
        return args.length == 0 ? message : String.format(Locale.US, message, args);
    }

    public static void log(String message, Object... args) {
        Log.e(TAG, text(message, args));
    }

    public static void log(Throwable e, String message, Object... args) {
        Log.e(TAG, text(message, args), e);
    }

    public static void logException(String message) {
        Log.e(TAG, message, new Exception(message));
    }
}
