// Stand-in for Google Play services (com.google.android.gms.common), which no registry here
// serves: the push stand-in beside it is always available, so the services always are.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Tells whether Play services can be used (0 means they can).
 */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }

    /**
     * No error ever arises, so none is one the user could mend.
     */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    /**
     * A dialog that reports the error code.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (error " + errorCode + ")")
                .create();
    }
}
