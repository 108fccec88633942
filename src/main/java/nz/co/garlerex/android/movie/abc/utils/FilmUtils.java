/*
 * Decides whether to remind the user about 3D glasses for the film being booked. A film counts as
 * 3D if its title contains "3D", or failing that if its session attributes do. The film and
 * session are found through the ids stored in OrderState. The reminder appears at most once per
 * OrderState, because the prompted flag is set after the dialog is shown.
 */
package nz.co.garlerex.android.movie.abc.utils;

import android.app.Activity;
import android.app.AlertDialog;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.FilmService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.Session;

import unnamed.StringUtils;

public class FilmUtils {

    public static boolean doesFilmTitleContainString(Film film, String string) {
        return film != null && film.getTitle().contains(string);
    }

    public static void show3DGlassesMessageIfApplicable(Activity activity, FilmService filmService, OrderState bookingState, SessionData sessionData) {
        // If there is no booking state, or the booking was already prompted, nothing is shown and
        // the flag stays unchanged.
        if (bookingState != null && !bookingState.prompted3DGlassesAlready().getValue()) {
            String threeDGlassesMessage = activity.getString(R.string.message_3D_glasses_notification);

            // The setting must enable prompting, and a blank message resource also turns the
            // prompt off.
            if (VistaSettings.INSTANCE.prompt3DGlasses() && !StringUtils.isEmpty(threeDGlassesMessage)) {
                String filmId = bookingState.getFilmId().getValue();
                Film sessionFilm = filmService.getFilmForId(filmId);
                boolean sessionFilmIs3D = doesFilmTitleContainString(sessionFilm, "3D");

                boolean sessionAttributesAre3D = false;
                // Session attributes are looked up only when the film title alone does not settle
                // it.
                if (!sessionFilmIs3D) {
                    String sessionId = bookingState.getIndexingSessionId().getValue();
                    Session session = sessionData.getSessionForId(sessionId);
                    sessionAttributesAre3D = SessionUtils.doesSessionAttributesContainString(session, "3D");
                }

                if (sessionFilmIs3D || sessionAttributesAre3D) {
                    AlertDialog.Builder b = new AlertDialog.Builder(activity);
                    b.setMessage(R.string.message_3D_glasses_notification);
                    b.setPositiveButton(R.string.dialog_ok_button, null);
                    b.create().show();

                    // The flag is set only when a dialog was actually shown, so a non-3D booking
                    // can still be prompted later if its film or session changes.
                    bookingState.prompted3DGlassesAlready().setValue(true);
                }
            }
        }
    }

}
