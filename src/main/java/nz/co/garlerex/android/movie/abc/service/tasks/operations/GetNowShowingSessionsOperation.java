/*
 * Now-showing form of the scheduled-sessions operation: it names the GetNowShowingScheduledFilms
 * resource and passes all filters to the parent unchanged. Before the parent handles the response,
 * it clears all cached sessions and resets every NOW_SHOWING film to UNKNOWN.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;

import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilmData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.FilmStatus;

import unnamed.ScheduledFilmsWrapper;

public class GetNowShowingSessionsOperation extends GetScheduledSessionsOperation {
    public GetNowShowingSessionsOperation(VistaApplication vistaApplication, RequestQueue requestQueue, ConnectivitySettings connectivitySettings, String userSessionId, String loyaltyMembershipId, List<String> cinemaIds) {
        super(vistaApplication, requestQueue, connectivitySettings, userSessionId, loyaltyMembershipId, cinemaIds);
    }

    @Override
    protected String getResourceUrl() {
        return "GetNowShowingScheduledFilms";
    }

    @Override
    protected void onComplete(ScheduledFilmsWrapper response) {
        // Sessions are cleared before the film-data check, so they stay cleared even when no film
        // data is cached and the method returns early.
        getVistaApplication().getDataProvider().getSessionData().clear();

        List<Film> films = null;
        FilmData filmData = getVistaApplication().getDataProvider().getFilmData();
        try {
            films = filmData.getData();
        } catch (NoDataAvailableException e) {
            // With no cached films, the parent's onComplete is skipped entirely.
            return;
        }

        for (Film film : films) {
            if (film.getStatus() == FilmStatus.NOW_SHOWING) {
                film.setStatus(FilmStatus.UNKNOWN);
            }
        }

        // Runs after the reset, so statuses the parent sets from this response are not overwritten
        // by it.
        super.onComplete(response);
    }
}
