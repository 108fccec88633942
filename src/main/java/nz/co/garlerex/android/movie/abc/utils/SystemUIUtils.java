package nz.co.garlerex.android.movie.abc.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * This class handles hiding and showing system ui to allow the app to play full-screen.
 */
public class SystemUIUtils {
    /**
     * A null activity is ignored.
     */
    public static void hideOrShowSystemUI(Activity activity, boolean hideSystemUI) {
        if (activity != null) {
            hideOrShowSystemUI(activity.getWindow(), hideSystemUI);
        }
    }

    private static void hideOrShowSystemUI(View decorView) {
        // Set the IMMERSIVE flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide the nav bar and status bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    public static void hideOrShowSystemUI(Window window, boolean hideSystemUI) {
        // The decor view flags used here are not applied below Jelly Bean; on those versions
        // nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            View d = window.getDecorView();
            if (hideSystemUI) {
                hideOrShowSystemUI(d);
            } else {
                showSystemUI(d);
            }
        }

    }

    private static void showSystemUI(View decorView) {
        // Keeps the layout flags and drops the hide flags, so the bars reappear without moving
        // content.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    }


}
