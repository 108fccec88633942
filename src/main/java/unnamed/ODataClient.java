/*
 * Builds OData query objects on top of Apache HttpClient. Each call to query creates a new
 * HttpClient with fixed timeouts, a fixed buffer size and a user agent. It picks a content type
 * from the inherited format and passes it to a new ODataQuery together with the client, version,
 * base URL, path and result type. Version, format and base URL are read through ServiceBase at the
 * moment query is called, so a change made before a call applies to that query.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class ODataClient extends ServiceBase {

    /**
     * Sent as the application part of the User-Agent header and joined to the version by a slash.
     */
    private final String defaultNamespace = "nz.co.garlerex.android.network.odata";

    private final int bufferSize = 8192;
    /**
     * Values are in seconds and are converted to milliseconds below, so 30 becomes 30000.
     */
    private final int connectionTimeout = 30;
    private final int socketTimeout = 30;
    private final int httpPort = 80;
    private final int httpsPort = 443;

    public ODataClient(String address) {
        super(address);
    }

    /**
     * Works like the one-argument constructor, then sets the version that query puts into the user
     * agent and passes to ODataQuery.
     */
    public ODataClient(String address, String version) {
        super(address);
        setVersion(version);
    }

    private HttpClient createHttpClient(String userAgentApplication, String userAgentVersion) {
        HttpParams httpParams = new BasicHttpParams();
        // Stale checking is turned off, so a pooled connection is not tested before it is reused.
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        // Set socket buffer size
        HttpConnectionParams.setSocketBufferSize(httpParams, bufferSize);
        // Set connection timeout
        HttpConnectionParams.setConnectionTimeout(httpParams, (int) TimeUnit.SECONDS.toMillis(connectionTimeout));
        // Set socket timeout
        HttpConnectionParams.setSoTimeout(httpParams, (int) TimeUnit.SECONDS.toMillis(socketTimeout));
        // Set USER-AGENT header
        HttpProtocolParams.setUserAgent(httpParams, userAgentApplication + "/" + userAgentVersion);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), httpPort));
        // https uses the library's default SSL socket factory on port 443.
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), httpsPort));

        // The thread-safe manager lets the returned client carry concurrent requests over both
        // schemes.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

        return new DefaultHttpClient(cm, httpParams);
    }

    private String contentType() {
        String contentType;
        // Any format other than ATOM, including JSON, maps to application/json; a null format
        // throws NullPointerException at the switch.
        switch (getFormat()) {
            case ATOM:
                contentType = "application/atom+xml";
                break;
            case JSON:
            default:
                contentType = "application/json";
                break;
        }
        return contentType;
    }

    public <T> ODataQuery<T> query(Class<T> type, String path) {
        // Each call builds a new client and connection manager, so connections are not shared
        // between queries.
        HttpClient client = createHttpClient(defaultNamespace, getVersion());
        return new ODataQuery<T>(client, contentType(), getVersion(), getBaseUrl(), path, type);
    }
}
