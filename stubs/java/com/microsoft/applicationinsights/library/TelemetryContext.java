// Stand-in for Application Insights for Android (com.microsoft.applicationinsights.library), a
// telemetry service that no registry here serves.
package com.microsoft.applicationinsights.library;

/**
 * What the telemetry items tell about the app.
 */
public class TelemetryContext {

    private String mAppVersion;

    public synchronized void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    synchronized String getAppVersion() {
        return mAppVersion;
    }
}
