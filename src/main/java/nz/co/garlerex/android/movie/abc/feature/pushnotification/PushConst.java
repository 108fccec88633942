/*
 * Shared keys and action vocabulary for push messages. It defines the extra names that
 * PushIntentService reads from an incoming message and that PushServiceImpl reads from a launch
 * intent. It also maps the free-text action to an ActionType, and that type to the tracking labels
 * for success and failure.
 */
package nz.co.garlerex.android.movie.abc.feature.pushnotification;

import unnamed.StringUtils;

public class PushConst {


    /**
     * Set to true by NotificationUpdaterImpl.buildIntent on every tap intent. PushServiceImpl
     * processes only intents that carry it.
     */
    public static final String EXTRA_IS_PUSH_NOTIFICATION = "isPushNotification";
    public static final String EXTRA_BODY = "body";
    public static final String EXTRA_MESSAGE_ID = "msgid";
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_ACTION_ARG = "actionarg";

    public enum ActionType {
        Url,
        Booking,
        MovieList,
        Movie,
        Launch,
        Home,
        Recognition
    }

    /**
     * Matches the raw action case-insensitively. Null, empty and unrecognised values all fall back
     * to Launch, so the switches below always receive a type. For example, "MOVIE" gives Movie and
     * "promo" gives Launch.
     */
    public static ActionType getActionType(String action) {
        if (StringUtils.isNullOrEmpty(action)) {
            return ActionType.Launch;
        }

        if (action.equalsIgnoreCase("movieList")) {
            return ActionType.MovieList;
        }

        if (action.equalsIgnoreCase("movie")) {
            return ActionType.Movie;
        }

        if (action.equalsIgnoreCase("recognition")) {
            return ActionType.Recognition;
        }

        if (action.equalsIgnoreCase("url")) {
            return ActionType.Url;
        }

        if (action.equalsIgnoreCase("launch")) {
            return ActionType.Launch;
        }

        if (action.equalsIgnoreCase("booking")) {
            return ActionType.Booking;
        }

        return ActionType.Launch;
    }

    public static String getReceivedString(String action) {
        String prefix = "Push Received";

        return prefix;
    }

    /**
     * Unrecognised or missing actions map to Launch and so yield "Launched App Via Push".
     */
    public static String getSuccessString(String action) {
        String result = "Success";

        switch (PushConst.getActionType(action)) {
            case Url:
                result = "URL Succeeded";
                break;
            case Booking:
                result = "Booking Succeeded";
                break;
            case Home:
                result = "Success";
                break;
            case Launch:
                result = "Launched App Via Push";
                break;
            case MovieList:
                result = "Movie List Succeeded";
                break;
            case Movie:
                result = "Movie Detail Succeeded";
                break;
            case Recognition:
                result = "Recognition Succeeded";
                break;
        }

        return result;
    }

    /**
     * Same mapping as for success, except that Launch, like Home, reports the generic "Failure". A
     * null action therefore yields "Failure".
     */
    public static String getFailureString(String action) {
        String result = "Failure";

        switch (PushConst.getActionType(action)) {
            case Url:
                result = "URL Failed";
                break;
            case Booking:
                result = "Booking Failed";
                break;
            case Home:
                result = "Failure";
                break;
            case Launch:
                result = "Failure";
                break;
            case Recognition:
                result = "Recognition Failed";
                break;
            case MovieList:
                result = "Movie List Failed";
                break;
            case Movie:
                result = "Movie Detail Failed";
                break;
        }

        return result;
    }
}
