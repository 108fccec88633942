package nz.co.garlerex.android.movie.abc.feature.crashreporting;

import android.app.Application;

/**
 * Sends usage and error telemetry. init may run more than once, as settings arrive.
 */
public interface CrashReporter {
    void init(Application context);

    void sendEvent(String name);

    void sendException(Exception ex);

    void sendMetric(String name, double metricValue);

    void sendPageView(String name);

    void sendTrace(String msg);
}
