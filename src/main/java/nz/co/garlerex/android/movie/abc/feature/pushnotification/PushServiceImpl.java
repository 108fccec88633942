/*
 * Registers the device for GCM and handles the intent opened by tapping a push notification.
 * registerPushNotificationIfNotPreviouslyRegistered checks for Play Services, then consults
 * getRegistrationId, which reads an id and the app versionCode from private SharedPreferences.
 * When no valid id exists, it registers on a background thread, and storeRegistrationId saves the
 * new id with the current versionCode. processPush, given an intent flagged as coming from a push,
 * empties PendingNotificationStorage.
 */
package nz.co.garlerex.android.movie.abc.feature.pushnotification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.inject.Inject;

import java.io.IOException;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.DevSettings;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;

import com.squareup.otto.Bus;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class PushServiceImpl implements PushService {
    private static final String TAG = "PushService";

    /**
     * Preference keys in the file named by TAG. The stored id is valid only while the stored
     * version equals the running versionCode.
     */
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Request code passed with the Play Services error dialog, so that a result can be matched to
     * it.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    GoogleCloudMessaging mGcm;
    DevSettings mDevSettings;
    VistaApplication mVistaApplication;
    private PendingNotificationStorage mPendingNotificationStorage;

    @Inject
    public PushServiceImpl(VistaApplication vistaApplication,
                           DevSettings devSettings,
                           ApplicationController applicationController,
                           PendingNotificationStorage pendingNotificationStorage,
                           Bus eventBus) {
        mVistaApplication = vistaApplication;
        mDevSettings = devSettings;
        mApplicationController = applicationController;
        mPendingNotificationStorage = pendingNotificationStorage;

        eventBus.register(this);
    }

    /**
     * Used only to find the main activity that hosts the Play Services error dialog.
     */
    private ApplicationController mApplicationController;

    /**
     * Does nothing without Play Services. With them, a network registration starts only when
     * getRegistrationId returns "", so an app upgrade or clearRegistrationId triggers registration
     * again on the next call.
     */
    @Override
    public void registerPushNotificationIfNotPreviouslyRegistered() {
        // Check device for Play Services APK.
        if (checkPlayServices()) {
            mGcm = GoogleCloudMessaging.getInstance(mVistaApplication);
            String regid = getRegistrationId();

            String playServicesMessage = "GCM registration id:" + regid;

            if (regid.isEmpty()) {
                registerInBackground();
            }
        }
    }

    /**
     * Returns "" when no id is stored or when the id was stored under a different versionCode, for
     * example saved at version 12 and read at 13. A missing version reads as Integer.MIN_VALUE, so
     * an id saved without a version counts as stale.
     */
    @Override
    public String getRegistrationId() {
        final SharedPreferences prefs = getGcmPreferences();
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            registrationId = "";
        } else {
            int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
                    Integer.MIN_VALUE);
            int currentVersion = getAppVersion(mVistaApplication);
            if (registeredVersion != currentVersion) {
                registrationId = "";
            }
        }

        return registrationId;
    }

    @Override
    public void clearRegistrationId() {
        // Storing "" also stamps the current versionCode. getRegistrationId treats "" as absent,
        // so the next registration check registers again.
        storeRegistrationId("");
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences.
     */
    private void registerInBackground() {
        // GoogleCloudMessaging.register blocks on the network, so it runs in an AsyncTask. On
        // IOException, id stays null and nothing is stored, which leaves the next check to retry.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String id = null;
                String msg = "";
                try {
                    if (mGcm == null) {
                        mGcm = GoogleCloudMessaging.getInstance(mVistaApplication);
                    }

                    id = mGcm.register(mDevSettings.getGcmId());
                    msg = "Device registered, registration ID=" + id;

                    // Persist the regID - no need to register again.
                    storeRegistrationId(id);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }

                return id;
            }
        }.execute(null, null, null);
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     */
    final void storeRegistrationId(String regId) {
        final SharedPreferences prefs = getGcmPreferences();
        int appVersion = getAppVersion(mVistaApplication);

        String msg = "Saving regId on app version " + appVersion;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously. This runs on the AsyncTask thread after registration, or on
        // the caller's thread when called from clearRegistrationId.
        editor.commit();
    }

    /**
     * Gets the application's version from the package manager.
     *
     * @return Application's version code from the {@code PackageManager}.
     * @throws RuntimeException if unable to find the package name.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private SharedPreferences getGcmPreferences() {
        // Private preferences file named "PushService" through TAG, used for both reading and
        // writing the id and version.
        return mVistaApplication.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If it
     * doesn't and the error is user recoverable, show the error dialog.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(mVistaApplication);
        // A result of 0 is ConnectionResult.SUCCESS. Any other code returns false, and only
        // user-recoverable codes show a dialog first.
        if (resultCode != 0) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                try {
                    GooglePlayServicesUtil.getErrorDialog(resultCode,
                            mApplicationController.getMainActivity(),
                            PLAY_SERVICES_RESOLUTION_REQUEST).show();
                } catch (Exception e) {
                    // Any exception thrown while showing the dialog is swallowed, and the method
                    // still returns false.
                    String exceptionMessage = "Unable to access Google Play Service: "
                            + e.getMessage();
                }
            }

            return false;
        }
        return true;
    }

    private boolean isPushNotification(Intent i) {
        // Returns false when the extra is absent, so intents not built by
        // NotificationUpdaterImpl.buildIntent are ignored.
        return i.getBooleanExtra(PushConst.EXTRA_IS_PUSH_NOTIFICATION, false);
    }

    @Override
    public void processPush(Intent intent) {
        if (isPushNotification(intent)) {
            processPush(intent.getStringExtra(PushConst.EXTRA_ACTION),
                    intent.getStringExtra(PushConst.EXTRA_ACTION_ARG),
                    intent.getStringExtra(PushConst.EXTRA_MESSAGE_ID));
        }

    }

    private void processPush(String action, String actionArg, String messageId) {
        // Clears every pending item once the user has opened a push, so the next
        // NotificationUpdater.update cancels the notification instead of showing old messages
        // again.
        mPendingNotificationStorage.removeAll();
    }
}
