/*
 * Ways of taking payment. parse matches constant names in any case and throws for unknown names,
 * and for null when toUpperCase is called.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.settings;

/** A way of taking payment. */
public enum PaymentMethod
{
    BOOKING, CREDIT, LOYAL, WEB;

    public static PaymentMethod parse(final String value)
    {
        return PaymentMethod.valueOf(value.toUpperCase());
    }
}
