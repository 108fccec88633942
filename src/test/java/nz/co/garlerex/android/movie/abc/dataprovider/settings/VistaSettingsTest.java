/*
 * Checks how settings fetched by GetSettingsOperation from a local HttpServer override the shipped
 * values in the VistaSettings singleton. A cut-down application makes only the request queue and
 * the settings; each test points the OData URL at the server, sets the rows it answers with, runs
 * the operation, and polls the main looper until the listener reports, then asserts on the stored
 * settings.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.service.cdn.CdnPathFormatter;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetSettingsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;
import nz.co.garlerex.android.movie.abc.service.volley.VolleyProvider;

/**
 * The shipped settings, overridden by what the server sends through GetSettingsOperation. The
 * server here is an HttpServer that answers the OData Settings query with the rows of each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VistaSettingsTest.SettingsApplication.class)
public class VistaSettingsTest {

    /** The app without its start-up jobs: only the settings and the request queue. */
    public static class SettingsApplication extends VistaApplication {
        /**
         * onCreate does not call the superclass, so none of VistaApplication's own start-up runs;
         * the queue is made before the settings are initialised.
         */
        private VolleyProvider mVolleyProvider;

        @Override
        public void onCreate() {
            mVolleyProvider = new VolleyProvider(this);
            VistaSettings.INSTANCE.init(this);
        }

        @Override
        public VolleyProvider getVolleyProvider() {
            return mVolleyProvider;
        }
    }

    private final VistaSettings settings = VistaSettings.INSTANCE;
    private HttpServer server;
    /**
     * Read by the server's handler when a request arrives, so it must be set before the operation
     * runs.
     */
    private String rows;
    /**
     * Null until the listener reports: "complete" on success, otherwise the failure state; each
     * test has a fresh instance, so it starts null.
     */
    private Object outcome;

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        // Port 0 lets the system pick a free port, read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Wraps the rows in an OData "value" array; with no rows the answer is an empty array.
            byte[] body = ("{\"value\":[" + rows + "]}").getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        JsonObject odataUrl = new JsonObject();
        odataUrl.add("vista_odataUrl", new JsonPrimitive(
                "http://localhost:" + server.getAddress().getPort() + "/WSVistaWebClient/OData.svc/"));
        // Stored as the server's settings are stored, and expected to succeed, so the operation's
        // query reaches this server.
        assertTrue(settings.storeJsonSettings(odataUrl, false));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void loadSettingsFromServer(String... serverRows) throws Exception {
        rows = String.join(",", serverRows);
        new GetSettingsOperation((VistaApplication) RuntimeEnvironment.getApplication()).executeAsync(
                new ServiceOperation.OperationCompletionListener() {
                    public void onOperationComplete() { outcome = "complete"; }
                    public void onOperationComplete(ServiceOperation.OperationResult result) { outcome = "complete"; }
                    public void onOperationFailure(TaskSuccessState state) { outcome = state; }
                    public void onOperationFailure(TaskSuccessState state, ServiceOperation.OperationResult result) { outcome = state; }
                }, new ArrayList<ServiceOperation.OperationResult>());
        // Up to 1000 rounds of 10 ms, about ten seconds, idling the main looper each round so a
        // completion posted there runs; if nothing reports, outcome stays null and the assertions
        // fail.
        for (int i = 0; i < 1000 && outcome == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Plain concatenation with no escaping, so ids and values must not contain quotes or
     * backslashes.
     */
    private static String row(String id, String value) {
        return "{\"ID\":\"" + id + "\",\"Value\":\"" + value + "\"}";
    }

    @Test
    public void serverSettingsOverrideTheShippedOnesUnderTheirMappedKeysAndSurviveARestart() throws Exception {
        CdnPathFormatter cdn = new CdnPathFormatter();
        // Before the load the image URL is built from the shipped CDN base.
        assertEquals("http://localhost:8980/CDN/media/entity/get/AttributeIconGraphic/3D?width=1&height=2&referenceScheme=Global",
                cdn.getUrlForAttributeImage("3D", 1, 2));
        assertTrue(settings.getLoyaltyEnabled());
        assertNull(settings.getLastUpdated());

        // The test expects: CdnUri replaces the CDN base, "no" turns loyalty off, a key written in
        // another case still maps, the mobile client id wins over the other one, an unparseable
        // timeout leaves 60000, and an unknown key changes nothing checked here.
        loadSettingsFromServer(row("CdnUri", "http://cdn.test"),
                row("mobile_loyaltyEnabled", "no"),
                row("MOBILE_VISTA_maxTicketsAllowed", "4"),
                row("IT_ClientID", "it-client"), row("mobile_clientId", "mobile-client"),
                row("mobile_paymentTimeoutMs", "soon"),
                row("mobile_somethingElse", "x"));

        assertEquals("complete", outcome);
        // Two passes: the second runs after init reads the settings again, as a restart would, so
        // the values must come from storage rather than memory.
        for (int start = 0; start < 2; start++) {
            assertEquals("http://cdn.test/media/entity/get/AttributeIconGraphic/3D?width=1&height=2&referenceScheme=Global",
                    cdn.getUrlForAttributeImage("3D", 1, 2));
            assertFalse(settings.getLoyaltyEnabled());
            assertEquals(4, settings.getMaxTicketsAllowed());
            assertEquals("mobile-client", settings.getClientId());
            assertEquals(60000, settings.getPaymentTimeoutMs());
            assertNotNull(settings.getLastUpdated());
            settings.init((VistaApplication) RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void overrideBuildSettingsNoKeepsTheShippedSettings() throws Exception {
        loadSettingsFromServer(row("mobile_OverrideBuildSettings", "no"), row("CdnUri", "http://cdn.test"));

        // With OverrideBuildSettings set to no, the test expects a FailedBadData failure and
        // nothing stored: the CDN row is ignored and no update time is recorded.
        assertEquals(TaskSuccessState.FailedBadData, outcome);
        assertEquals("http://localhost:8980/CDN", settings.getCdnUrl());
        assertNull(settings.getLastUpdated());
    }
}
