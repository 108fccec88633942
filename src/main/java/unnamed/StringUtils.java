package unnamed;

import java.text.Normalizer;

/**
 * String tests and conversions used across the app. They hand on to commons-lang3 and StringUtils2.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null and "".
     */
    public static boolean isEmpty(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isEmpty(text);
    }

    /**
     * True for null, "" and text of whitespace only.
     */
    public static boolean isBlank(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isBlank(text);
    }

    public static boolean isNullOrEmpty(String text) {
        return StringUtils2.isNullOrEmpty(text);
    }

    public static String nullToEmpty(String text) {
        return StringUtils2.nullToEmpty(text);
    }

    /**
     * Unicode normalization form C, so that composed and decomposed characters read the same. Null
     * stays null.
     */
    public static String normalize(String text) {
        return text == null ? null : Normalizer.normalize(text, Normalizer.Form.NFC);
    }
}
