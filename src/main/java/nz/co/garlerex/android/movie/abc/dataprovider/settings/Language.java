/*
 * Languages the app can use, each with an English description and a Locale. parse tries three
 * passes in order: constant name or language plus country, then description, then language alone.
 * If all three fail, it returns the default. SYSTEM_DEFAULT is reached only by its description or
 * as the default.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.settings;

import android.annotation.SuppressLint;

import java.util.Locale;

public enum Language
{
    /**
     * Locale.getDefault() is read once when the enum initialises, so later changes to the default
     * locale are not seen here.
     */
    SYSTEM_DEFAULT("System Default", Locale.getDefault()),
    ZH("Chinese", Locale.CHINESE),
    EN("English", Locale.ENGLISH),
    EN_US("English (United States)", Locale.US),
    IS("Icelandic", new Locale("is")),
    JA("Japanese", Locale.JAPANESE),
    MN("Mongolian", new Locale("mn")),
    RU("Russian", new Locale("ru")),
    ES("Spanish", new Locale("es")),
    ES_MX("Spanish (Mexico)", new Locale("es", "mx")),
    TR("Turkish", new Locale("tr"));

    private final String mDescription;
    private final Locale mLocale;

    Language(final String description, final Locale locale)
    {
        mDescription = description;
        mLocale = locale;
    }

    /**
     * && binds tighter than ||, so a name match alone is enough; otherwise the language must match
     * and the country be null or equal ignoring case. Because declaration order decides ties, "en"
     * finds EN before EN_US.
     */
    private static Language matchByCodes(final String languageTag, final String lang, final String country)
    {
        for (final Language language : values())
            if (language != SYSTEM_DEFAULT)
                if (languageTag.equals(language.name()) || lang.equals(language.mLocale.getLanguage()) &&
                    (country == null || country.equalsIgnoreCase(language.mLocale.getCountry())))
                    return language;
        return null;
    }

    private static Language matchByName(final String value)
    {
        for (final Language language : values())
            if (value.equalsIgnoreCase(language.mDescription))
                return language;
        return null;
    }

    @SuppressLint("DefaultLocale") public static Language parse(final String value, final Language defaultValue)
    {
        Language result;

        // A null or empty value gives the default.
        if (value == null || value.length() == 0)
            result = defaultValue;
        else
        {
            String lang, country = null;
            // Splits on underscore or hyphen; "es-MX" gives lang "es" and country "MX", and any
            // parts after the second are ignored.
            final String[] splitValue = value.split("[_\\-]");
            if (splitValue.length > 1)
            {
                lang = splitValue[0].toLowerCase();
                country = splitValue[1].toUpperCase();
            }
            else
            {
                lang = splitValue[0].toLowerCase();
            }

            // "es-mx" fails the name check as "ES-MX", then matches ES_MX on language "es" plus
            // country "MX".
            result = matchByCodes(value.toUpperCase(), lang, country);

            if (result == null)
                result = matchByName(value);

            // Retries on language alone, so "es-AR" falls back to ES.
            if (result == null && country != null)
                result = matchByCodes(value, lang, null);

            if (result == null)
                result = defaultValue;
        }
        return result;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public Locale getLocale()
    {
        return mLocale;
    }
}
