/*
 * Sets an activity's requested orientation, either to a value the caller gives or from the UI flow
 * settings: following the sensor when rotation is enabled, otherwise fixed to portrait.
 */
package nz.co.garlerex.android.movie.abc.ui.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.dataprovider.settings.UiFlowSettings;

public class RotationManager {
    private static final String TAG = "RotationManager";
    /**
     * Field injection, so only an instance created by the injector has the settings.
     */
    @Inject private UiFlowSettings mUiFlowSettings;

    public void setRequestedOrientation(Activity activity, int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    public void setRequestedOrientationFromSettings(Activity activity) {
        activity.setRequestedOrientation(
                (mUiFlowSettings.getRotationEnabled() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
    }
}
