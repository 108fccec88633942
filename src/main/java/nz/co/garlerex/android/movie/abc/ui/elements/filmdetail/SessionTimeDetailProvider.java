/*
 * Adds the showtime of the session whose id OrderState holds as the indexing session id. The
 * session is looked up in the application's session data, and the showtime goes below the
 * inherited cinema name line.
 */
package nz.co.garlerex.android.movie.abc.ui.elements.filmdetail;

import android.content.Context;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.Session;

import unnamed.ShowtimeFormatter;
import unnamed.StringUtils;

public class SessionTimeDetailProvider extends CinemaDetailProvider {

	@Override
	public String getFilmDetail(Film film, Context context) {
		final String detail = super.getFilmDetail(film, context);

		StringBuilder builder = new StringBuilder();
		if (!StringUtils.isEmpty(detail)) {
			builder.append(detail).append("\n");
		}

		final OrderState order = OrderState.INSTANCE;
		
		Session selectedSession = ((VistaApplication) context.getApplicationContext()).getDataProvider().getSessionData().getSessionForId(order.getIndexingSessionId().getValue());
		// When no session is found, only the cinema part is returned, and it keeps its trailing
		// newline, so a cinema name gives the name followed by a newline.
		if (selectedSession != null) {
			builder.append(ShowtimeFormatter.formatShowtime(context, selectedSession.getShowtime()));
		}
		
		return builder.toString();
	}
}
