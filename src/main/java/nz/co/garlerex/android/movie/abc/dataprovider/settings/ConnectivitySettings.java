package nz.co.garlerex.android.movie.abc.dataprovider.settings;

import java.util.Map;

/** Contains settings required to connect to the Vista web service. */
public interface ConnectivitySettings
{
    /** An endpoint for connecting to the Vista CDN. */
    String getCdnUrl();

    /** Retrieves the class of client this is. */
    String getClientClass();

    /** Retrieves the identifier of this client. */
    String getClientId();

    /** The list of Vista cinemas excluded by this app. */
    String[] getExcludedCinemaIds();

    /** An endpoint for connecting to the Vista web service. */
    String getHostUrl();

    /** @return An endpoint for connecting to the Vista OData service. */
    String getODataUrl();

    /**
     * Returns the number of milliseconds before timing out when waiting for
     * a payment response.
     */
    int getPaymentTimeoutMs();

    /** @return Custom header values to send on request. */
    Map<String,String> getRequestHeaders();
}
