/*
 * How often a prompt is shown. parse maps "yes" to ALWAYS, "no" and "false" to NONE, and
 * "firstlaunchonly" and "true" to ONCE, all ignoring case. It then tries the constant names and
 * otherwise keeps the default.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.settings;

import android.annotation.SuppressLint;

public enum PromptOption
{
    NONE, ONCE, ALWAYS;

    @SuppressLint("DefaultLocale") public static PromptOption parse(final String value,
        final PromptOption defaultValue)
    {
        PromptOption result = defaultValue;
        // A null or empty value keeps the default.
        if (value != null && value.length() != 0)
            if (value.equalsIgnoreCase("yes"))
                result = ALWAYS;
            else if (value.equalsIgnoreCase("no"))
                result = NONE;
            else if (value.equalsIgnoreCase("firstlaunchonly"))
                result = ONCE;
            else if (value.equalsIgnoreCase("true"))
                result = ONCE;
            else if (value.equalsIgnoreCase("false"))
                result = NONE;
            else
                try
                {
                    // An unknown name makes valueOf throw, and the catch leaves the default in
                    // place.
                    result = PromptOption.valueOf(value.toUpperCase());
                }
                catch (final Exception ignored)
                {
                }
        return result;
    }
}
