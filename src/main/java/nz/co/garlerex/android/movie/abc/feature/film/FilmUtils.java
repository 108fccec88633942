/*
 * Static helpers that build VIEW intents for a trailer in the YouTube app or a URL in a browser,
 * and ask PackageManager whether any activity can handle each one.
 */
package nz.co.garlerex.android.movie.abc.feature.film;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class FilmUtils {

    public static Intent getYouTubeIntent(String trailerId) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + trailerId));
        appIntent.putExtra("VIDEO_ID", trailerId);
        appIntent.putExtra("force_fullscreen",true);
        // NEW_TASK lets callers start this intent from a non-Activity context.
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return appIntent;
    }

    public static Intent getBrowserIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static boolean isYouTubeAvailable(Context context){
        // An empty trailer id is enough, because matching depends on the vnd.youtube scheme and
        // not on the id.
        return (context.getPackageManager().queryIntentActivities(getYouTubeIntent(""), 0).size() > 0);
    }

    public static boolean isBrowserAvailable(Context context){
        return (context.getPackageManager().queryIntentActivities(getBrowserIntent("http://somewebsite.com"), 0).size() > 0);
    }
}
