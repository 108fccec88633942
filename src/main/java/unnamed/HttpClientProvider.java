/*
 * Builds the shared client lazily under the class lock: the first getHttpClient call sets
 * timeouts, registers the two URL schemes and wraps them in a thread-safe connection manager, and
 * each later call returns that same instance.
 */
package unnamed;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import nz.co.garlerex.android.movie.abc.VistaApplication;

/**
 * The Apache HTTP client that requests outside Volley are sent with. One client, made on first
 * use, serves the whole application; its pool lets several requests run at once.
 */
public final class HttpClientProvider {

    /**
     * Used as both the connect timeout and the socket read timeout, so a request may wait up to 30
     * seconds to connect and again up to 30 seconds for data.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * Null until the first call, and read or written only inside the synchronized method.
     */
    private static HttpClient sClient;

    private HttpClientProvider() {
    }

    public static synchronized HttpClient getHttpClient(VistaApplication application) {
        if (sClient == null) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
            HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            sClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
        }
        return sClient;
    }
}
