/*
 * Reads Settings.Secure.ANDROID_ID through the given ContentResolver and returns an empty string
 * in place of null, so callers can use the result without a null check.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/**
 * The device's Android id.
 */
public final class AndroidIdHelper {

    private AndroidIdHelper() {
    }

    /**
     * "" when the device has none.
     */
    public static String getAndroidId(Context context, ContentResolver contentResolver) {
        String androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
