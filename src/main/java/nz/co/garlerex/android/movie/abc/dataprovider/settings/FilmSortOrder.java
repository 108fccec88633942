/*
 * Film list sort orders, each with a one-letter code that toString returns. parse reads the
 * letters S, A, Z and R in any case, then a constant name in any case. Any other value, including
 * null, yields the given default.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.settings;

public enum FilmSortOrder
{
    NONE("N"),
    SEQUENCE("S"),
    ALPHA_A_Z("A"),
    ALPHA_Z_A("Z"),
    RELEASE_DATE_NEWEST_FIRST("R");

    private final String filmSortOrderCode;

    FilmSortOrder(final String filmSortOrderCode)
    {
        this.filmSortOrderCode = filmSortOrderCode;
    }

    public static FilmSortOrder parse(final String value, final FilmSortOrder defaultValue)
    {
        FilmSortOrder result = defaultValue;
        // The letter N is not in this chain: "n" fails valueOf and yields the default, while
        // "none" gives NONE.
        if (value != null)
            if (value.equalsIgnoreCase("S"))
                result = SEQUENCE;
            else if (value.equalsIgnoreCase("A"))
                result = ALPHA_A_Z;
            else if (value.equalsIgnoreCase("Z"))
                result = ALPHA_Z_A;
            else if (value.equalsIgnoreCase("R"))
                result = RELEASE_DATE_NEWEST_FIRST;
            else
                try
                {
                    // valueOf throws for unknown names, and the catch keeps the default;
                    // "alpha_a_z" gives ALPHA_A_Z, "x" the default.
                    result = FilmSortOrder.valueOf(value.toUpperCase());
                }
                catch (final Exception ignored)
                {
                }
        return result;
    }

    @Override
    public String toString()
    {
        // String concatenation therefore yields the code, such as "S", while name() still gives
        // "SEQUENCE".
        return filmSortOrderCode;
    }
}
