/*
 * Puts the inherited cinema name on its own line, when it is non-empty, above the date currently
 * selected in OrderState, formatted by ShowtimeFormatter. With no cinema, only the date is
 * returned.
 */
package nz.co.garlerex.android.movie.abc.ui.elements.filmdetail;

import android.content.Context;

import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.models.Film;

import unnamed.ShowtimeFormatter;
import unnamed.StringUtils;

public class DateDetailProvider extends CinemaDetailProvider {

	@Override
	public String getFilmDetail(Film film, Context context) {
		final String detail = super.getFilmDetail(film, context);

		StringBuilder builder = new StringBuilder();
		if (!StringUtils.isEmpty(detail)) {
			builder.append(detail).append("\n");
		}

		builder.append(ShowtimeFormatter.formatDate(context, OrderState.INSTANCE.getCurrentlySelectedDate().getValue()));

		return builder.toString();
	}

}
