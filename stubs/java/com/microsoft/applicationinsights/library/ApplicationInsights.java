// Stand-in for Application Insights for Android (com.microsoft.applicationinsights.library), a
// telemetry service that no registry here serves: telemetry is kept in memory and nothing is sent.
package com.microsoft.applicationinsights.library;

import android.app.Application;
import android.content.Context;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the instrumentation key, the properties sent with every item, and the items not yet sent.
 */
public final class ApplicationInsights {

    /**
     * Pending items beyond this many drop the oldest, as the service would have sent them by then.
     */
    private static final int MAX_PENDING = 100;

    private static final Deque<Map<String, String>> sPending = new ArrayDeque<>();
    private static final TelemetryContext sTelemetryContext = new TelemetryContext();
    private static Map<String, String> sCommonProperties = new HashMap<>();
    private static String sInstrumentationKey;

    private ApplicationInsights() {
    }

    public static synchronized void setup(Context context, Application application, String instrumentationKey) {
        sInstrumentationKey = instrumentationKey;
    }

    public static synchronized void setCommonProperties(Map<String, String> commonProperties) {
        sCommonProperties = new HashMap<>(commonProperties);
    }

    public static TelemetryContext getTelemetryContext() {
        return sTelemetryContext;
    }

    /**
     * Nothing to start: no data is sent.
     */
    public static void start() {
    }

    /**
     * Hands the pending items on: with no service here, they are dropped.
     */
    public static synchronized void sendPendingData() {
        sPending.clear();
    }

    static synchronized void track(String type, String name, String value) {
        Map<String, String> item = new LinkedHashMap<>(sCommonProperties);
        item.put("Instrumentation key", sInstrumentationKey);
        item.put("App version", sTelemetryContext.getAppVersion());
        item.put("Type", type);
        item.put("Name", name);
        item.put("Value", value);
        if (sPending.size() == MAX_PENDING) {
            sPending.removeFirst();
        }
        sPending.addLast(item);
    }
}
