package nz.co.garlerex.android.movie.abc.ui.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {

    private static final Pattern YOUTUBE_VIDEO_URL = Pattern.compile(
            "^(?:https?://)?(?:www\\.|m\\.)?(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/)|youtu\\.be/)([A-Za-z0-9_-]{11})");

    /**
     * The 11 character video id of a YouTube watch, embed or short link, e.g.
     * "https://youtu.be/abcdefghijk" gives "abcdefghijk". Null for any other or a null URL.
     */
    public static String getYouTubeVideoIdFromUrl(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = YOUTUBE_VIDEO_URL.matcher(url.trim());
        return matcher.find() ? matcher.group(1) : null;
    }
}
