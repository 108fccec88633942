package nz.co.garlerex.android.movie.abc.dataprovider.settings;

/** Keys and values for developers and third-party services. */
public interface DevSettings
{
    /** The instrumentation key of Application Insights; empty turns crash reporting off. */
    String getAppInsightsKey();

    /** A card number filled in on the payment page for demonstrations; empty for none. */
    String getDemoCreditCardNumber();

    /** The sender ID used to register for push messages. */
    String getGcmId();

    /** The key given to the YouTube player for trailers. */
    String getYouTubeApiKey();

    boolean isAppInsightsEnabled();
}
