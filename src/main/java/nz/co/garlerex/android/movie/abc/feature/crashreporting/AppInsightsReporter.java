/*
 * Sends telemetry to Application Insights behind the CrashReporter interface, and every send
 * method also writes to ErrorLogger whether or not telemetry runs. init must come first: it loads
 * a per-install correlation id and package details once, then sets up the SDK only when
 * DevSettings gives a non-empty key and enables it. telemetryClient is the switch the send methods
 * check, and while it is null they only log. A repeat init with the same key keeps the running
 * client, while a new key flushes pending data and sets up again.
 */
package nz.co.garlerex.android.movie.abc.feature.crashreporting;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.microsoft.applicationinsights.library.ApplicationInsights;
import com.microsoft.applicationinsights.library.TelemetryClient;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.DevSettings;

import unnamed.StringUtils;
import unnamed.ErrorLogger;

public class AppInsightsReporter implements CrashReporter {

    /**
     * The correlation id lives in its own private preferences file, so each install keeps one id
     * across launches.
     */
    private static final String PREFERENCES_FILE_NAME = "appInsights";
    private static final String PREFERENCES_NAME_CORRELATION_ID = "correlationId";

    @Inject
    private DevSettings devSettings;


    /**
     * A non-null correlationId also marks that loadCommonProps has already filled these fields.
     */
    private String correlationId;
    private String packageId;
    private String appName;
    private String customerName;
    private String versionName;
    private TelemetryClient telemetryClient;
    /**
     * Set in the same block as telemetryClient, so it is non-null whenever the client is, which
     * the equals call in init relies on.
     */
    private String currentInstrumentationKey;

    public AppInsightsReporter() {

    }

    private Map<String, String> createDefaultProperties() {
        // Create a map with default properties to associate with all events
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("Correlation Id", this.correlationId);
        properties.put("Package Id", this.packageId);
        properties.put("App Name", this.appName);
        properties.put("Customer", this.customerName);
        return properties;
    }

    private void loadCommonProps(Application context) {
        // If we've already gotten common properties, don't do it again
        if (this.correlationId != null) {
            return;
        }

        // If a correlationId has already been generated and saved, load it
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME,
                Context.MODE_PRIVATE);
        // A missing entry returns the empty default, and the check below then stores a new random
        // UUID with apply, which writes in the background while the id is already usable in
        // memory.
        this.correlationId = preferences.getString(PREFERENCES_NAME_CORRELATION_ID, "");

        // If we don't have a saved correlationId, create one now and save it
        if (this.correlationId.isEmpty()) {
            this.correlationId = UUID.randomUUID().toString();
            preferences.edit().putString(PREFERENCES_NAME_CORRELATION_ID, this.correlationId).apply();
        }

        // packageId is set first because customerName is cut from it: a.b.cinema gives cinema, and
        // a name with no dot gives -1 + 1 = 0, which keeps the whole name.
        this.packageId = context.getPackageName();
        this.appName = context.getString(R.string.abc_app_insights_app_name);
        // The customer name is taken from the last segment of the package name.
        this.customerName = this.packageId.substring(this.packageId.lastIndexOf(".") + 1);


        // On a failed lookup versionName stays null, and init then skips setting the app version.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(this.packageId, 0);
            this.versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Application context) {
        loadCommonProps(context);


        boolean appInsightsIsRegistered = this.telemetryClient != null;
        if (appInsightsIsRegistered ) {
            // if the currentInstrumentationKey is the same as the new one, we can just re-use the already registered one, otherwise flush and re-init.

              if (this.currentInstrumentationKey.equals(devSettings.getAppInsightsKey())){
                  return;
              }else{
                 // With a different key, pending data is flushed and the client dropped; if the
                 // new key is empty or telemetry is disabled, the client stays null and later
                 // sends only log.
                 ApplicationInsights.sendPendingData();
                  this.telemetryClient = null;
              }
        }

        // Only init the app insights if we have a non empty instrumentationKey and appInsights is enabled.
        if (!StringUtils.isEmpty(devSettings.getAppInsightsKey()) && devSettings.isAppInsightsEnabled()) {
            this.currentInstrumentationKey = devSettings.getAppInsightsKey();
            ApplicationInsights.setup(context.getApplicationContext(), context, this.currentInstrumentationKey);
            ApplicationInsights.setCommonProperties(this.createDefaultProperties());
            if (this.versionName != null) {
                ApplicationInsights.getTelemetryContext().setAppVersion(this.versionName);
            }
            ApplicationInsights.start();
            // Assigned last, so the send methods reach the SDK only after start has run.
            this.telemetryClient = TelemetryClient.getInstance();
        }
    }

    @Override
    public void sendEvent(String name) {

        ErrorLogger.log("Event: %s", name);

        if (this.telemetryClient != null) {
            this.telemetryClient.trackEvent(name);
        }
    }


    @Override
    public void sendException(Exception ex) {

        ErrorLogger.log(ex,ex.getMessage());

        if (this.telemetryClient != null) {
            this.telemetryClient.trackHandledException(ex);
        }
    }

    @Override
    public void sendMetric(String name, double metricValue) {

        ErrorLogger.log("Metric: %s=%f", name, metricValue);

        if (this.telemetryClient != null) {
            this.telemetryClient.trackMetric(name, metricValue);
        }
    }

    @Override
    public void sendPageView(String name) {

        ErrorLogger.log("Page view: %s", name);

        if (this.telemetryClient != null) {
            this.telemetryClient.trackPageView(name);
        }
    }

    @Override
    public void sendTrace(String msg) {

        ErrorLogger.log("Trace: %s", msg);

        if (this.telemetryClient != null) {
            this.telemetryClient.trackTrace(msg);
        }
    }
}
