// Stand-in for Application Insights for Android (com.microsoft.applicationinsights.library), a
// telemetry service that no registry here serves: each item is kept in memory, nothing is sent.
package com.microsoft.applicationinsights.library;

/**
 * Records events, exceptions, metrics, page views and traces as pending items of
 * ApplicationInsights.
 */
public class TelemetryClient {

    private static final TelemetryClient INSTANCE = new TelemetryClient();

    private TelemetryClient() {
    }

    public static TelemetryClient getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String eventName) {
        ApplicationInsights.track("Event", eventName, null);
    }

    public void trackHandledException(Exception exception) {
        ApplicationInsights.track("Exception", exception.getClass().getName(), exception.getMessage());
    }

    public void trackMetric(String name, double value) {
        ApplicationInsights.track("Metric", name, String.valueOf(value));
    }

    public void trackPageView(String pageName) {
        ApplicationInsights.track("Page view", pageName, null);
    }

    public void trackTrace(String message) {
        ApplicationInsights.track("Trace", message, null);
    }
}
