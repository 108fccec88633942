package nz.co.garlerex.android.movie.abc.utils;

import org.joda.time.DateTime;

/**
 * Provides the notion of "now".  For the UI automation build, which runs against known data,
 * the current date is fixed at 1st March 2015; otherwise the system date is used.
 */
public class Now {

    public static DateTime get() {
        DateTime result;

        // The build flavour compared against the UI automation flavour
        if ("exampleflavor".equals("uiautomation")) {
            result = DateTime.parse("2015-03-01");
        } else {
            result = DateTime.now();
        }

        return result;
    }

}
