package nz.co.garlerex.android.movie.abc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import nz.co.garlerex.android.movie.abc.models.Cinema;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

public class ExternalIntentLauncher {
    /**
     * Creates and initializes a navigation intent.
     *
     * @param latitude the latitude of the navigation target.
     * @param longitude the longitude of the navigation target.
     * @param name the name of the navigation target.
     *
     * @return a navigation intent used for navigation.
     */
    private static Intent getNavigationIntent(double latitude, double longitude, String name) {
        // Use the platform's default application for navigation.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format(Locale.US, "geo:%1$f,%2$f?q=%1$f,%2$f(%3$s)", latitude, longitude, name)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    /**
     * Tests whether or not there is an application installed that can handle this intent.
     *
     * @param context the application context.
     * @param intent the intent to test.
     * @return true if the intent resolves, otherwise false.
     */
    public static boolean intentResolves(Context context, Intent intent) {
        Preconditions.checkNotNull(context, "Context cannot be null.");
        Preconditions.checkNotNull(intent, "Intent cannot be null.");

        List<ResolveInfo> results = context.getPackageManager().queryIntentActivities(intent, 0);
        boolean resolves = results.size() > 0;

        return resolves;
    }

    /**
     * Launches the calendar to add an event.
     *
     * @param context the application context.
     * @param summary the event summary.
     * @param description the event description.
     * @param location the event location.
     * @param begin the event begin time.
     * @param end the event end time.
     */
    @SuppressLint("NewApi")
    public static void launchCalendar(Context context,
                                   String summary,
                                   String description,
                                   String location,
                                   Date begin,
                                   Date end) {

        Preconditions.checkNotNull(context, "Context cannot be null.");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            final Intent intent = new Intent(Intent.ACTION_INSERT)
                                    .setData(CalendarContract.Events.CONTENT_URI)
                                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin.getTime())
                                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.getTime())
                                    .putExtra(CalendarContract.Events.TITLE, summary)
                                    .putExtra(CalendarContract.Events.DESCRIPTION, description)
                                    .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        }
    }

    /**
     * Launches the dialler with a tel: uri.
     *
     * @param context the application context.
     * @param phoneNumber the phone number.
     *
     * @return true if launched.
     */
    private static boolean launchDialler(Context context, String phoneNumber) {
        boolean launched = false;

        if (!Strings.isNullOrEmpty(phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (intentResolves(context, intent)) {
                context.startActivity(intent);
                launched = true;
            }
        }

        return launched;
    }

    /**
     * Launches the dialler with the phone number of the cinema if available.
     *
     * @param context the application context.
     * @param cinema the cinema.
     */
    public static boolean launchDialler(Context context, Cinema cinema) {
        Preconditions.checkNotNull(context, "Context cannot be null.");
        Preconditions.checkNotNull(cinema, "Cinema cannot be null.");

        return launchDialler(context, cinema.getPhoneNumber());
    }

    /**
     * Launches the dialler with the phone number of the cinema if available.
     *
     * @param context the application context.
     * @param cinema the persistent cinema.
     *
     * @return true if launched.
     */
    public static boolean launchDialler(Context context, nz.co.garlerex.android.movie.abc.models.persistent.Cinema cinema) {
        Preconditions.checkNotNull(context, "Context cannot be null.");
        Preconditions.checkNotNull(cinema, "Cinema cannot be null.");

        return launchDialler(context, cinema.phoneNumber);
    }

    /**
     * Launches an email composer with a plain text email.
     *
     * @param context the application context.
     * @param to the recipient.
     * @param subject the email subject.
     * @param text the email body
     */
    public static void launchEmail(Context context, String to, String subject, String text) {
        launchEmail(context, "plain/text", to, subject, text);
    }

    /**
     * Launches an email composer with an email.
     *
     * @param context the application context.
     * @param type the type mime.
     * @param to the recipient.
     * @param subject the email subject.
     * @param text the email body.
     */
    public static void launchEmail(Context context, String type, String to, String subject, String text) {
        Preconditions.checkNotNull(context, "Context cannot be null.");

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.setType(type);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        context.startActivity(emailIntent);
    }

    /**
     * Launches the navigation to a named location.
     *
     * @param context the application context.
     * @param name the name of the navigation target.
     * @param location the location of the navigation target.
     */
    private static boolean launchNavigation(Context context, String name, Location location) {
        boolean launched = false;

        if (!Strings.isNullOrEmpty(name) && location != null) {
            final Intent intent = getNavigationIntent(location.getLatitude(), location.getLongitude(), name);

            if (intentResolves(context, intent)) {
                context.startActivity(intent);
                launched = true;
            }
        }

        return launched;
    }

    /**
     * Launches navigation to the supplied cinema.
     *
     * @param context the application context.
     * @param cinema the cinema.
     *
     * @return true if launched.
     */
    public static boolean launchNavigation(Context context, Cinema cinema) {
        Preconditions.checkNotNull(context, "Context cannot be null.");
        Preconditions.checkNotNull(cinema, "Cinema cannot be null.");

        return launchNavigation(context, cinema.getName(), cinema.getLocation());
    }
}
