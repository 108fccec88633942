/*
 * Adds the order total, booking fee included, below the session-time detail, and adds a fee line
 * when a fee is charged. Both amounts are read from OrderState and formatted for the order's
 * cinema.
 */
package nz.co.garlerex.android.movie.abc.ui.elements.filmdetail;

import android.content.Context;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.formatting.CurrencyDisplayFormatting;
import nz.co.garlerex.android.movie.abc.models.Film;

import unnamed.StringUtils;

public class OrderTotalDetailProvider extends SessionTimeDetailProvider {

	@Override
	public String getFilmDetail(Film film, Context context) {
		final String detail = super.getFilmDetail(film, context);

		// A non-empty inherited detail is followed by a blank line, so a cinema line and a
		// showtime line become those two lines plus an empty one before the total.
		String underline = StringUtils.isEmpty(detail) ? "" : detail + "\n\n";
		
		final CurrencyDisplayFormatting formatting = new CurrencyDisplayFormatting();
		final OrderState order = OrderState.INSTANCE;
		final String total = formatting.formatCurrency(order.getCinemaId().getValue(), order.getOrderTotalWithBookingFeeCents());
		if (!StringUtils.isEmpty(total)) {
			underline += total;
		}
		
		final int bookingFee = order.getBookingFeeCents().getValue();
		if (bookingFee > 0) {
			underline += "\n";
			underline += context.getString(R.string.detail_bookingfee, formatting.formatCurrency(order.getCinemaId().getValue(), bookingFee));
		}

		return underline;
	}

	

}
