package unnamed;

import nz.co.garlerex.android.movie.abc.DESEncryption;
import nz.co.garlerex.android.movie.abc.Encryption;

/**
 * Encrypts the card details the app keeps in its preferences, with DES under the app's own key,
 * and decrypts them again. Values are stored as Base64 text.
 */
public final class StringCipher {

    private static final String KEY = "vista-stored-card-details";

    private static final Encryption ENCRYPTION = new DESEncryption();

    private StringCipher() {
    }

    public static String encrypt(String value) {
        return ENCRYPTION.encrypt(KEY, value);
    }

    /**
     * "" (nothing stored) and text that does not decrypt both give "".
     */
    public static String decrypt(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        String result = ENCRYPTION.decrypt(KEY, value);
        return result == null ? "" : result;
    }
}
