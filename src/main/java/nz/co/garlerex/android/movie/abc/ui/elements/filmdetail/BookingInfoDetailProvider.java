/*
 * Builds the detail and title text for an existing booking, and reads only the booking's first
 * session. getFilmDetail stacks the film title, the rating, the showtime, then screen and seats on
 * one line, then a booking fee line. getFilmTitle lists the booked ticket products. The hasContent
 * flag is carried from step to step, so separators only go between pieces that were actually
 * written.
 */
package nz.co.garlerex.android.movie.abc.ui.elements.filmdetail;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.formatting.CurrencyDisplayFormatting;
import nz.co.garlerex.android.movie.abc.formatting.SeatDisplayFormatting;
import nz.co.garlerex.android.movie.abc.models.Booking;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.Seat;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.models.Ticket;

import unnamed.ShowtimeFormatter;
import unnamed.StringUtils;

public class BookingInfoDetailProvider implements FilmDetailProvider {

	/**
	 * Set once in the constructor; every call reads its sessions, cinema and fee from it.
	 */
	private Booking mBooking;
	
	public BookingInfoDetailProvider(Booking booking) {
		this.mBooking = booking;
	}

	@Override
	public String getFilmDetail(Film film, Context context) {
		StringBuilder builder = new StringBuilder();

		builder.append(film.getTitle()).append("\n");
		if (!StringUtils.isEmpty(film.getRating())) {
			builder.append(film.getRating()).append("\n");
		}

		boolean hasContent = false;
		// Only the first session is shown. With an empty session list, both the showtime and the
		// seats are skipped, and only the title, rating and fee can appear.
		Session session = mBooking.sessions.size() > 0 ? mBooking.sessions.get(0) : null;

		if (session != null) {
			builder.append(ShowtimeFormatter.formatShowtime(context, session.getShowtime())).append("\n");
			if (!StringUtils.isEmpty(session.getScreenName())) {
				builder.append(session.getScreenName());
				hasContent = true;
			}
		}

		List<Seat> seats = session != null ? session.getSeats() : null;
		if (seats != null && seats.size() > 0) {
			if (hasContent) {
				builder.append(context.getString(R.string.detail_separator));
			} else {
				hasContent = true;
			}
			
			// More than one seat picks the plural string resource, and exactly one seat picks the
			// singular.
			if (seats.size() > 1) {
				builder.append(context.getString(R.string.content_filmdetailprovider_seats_plural,
						SeatDisplayFormatting.getSeatListForDisplay(context, seats)));
			} else {
				builder.append(context.getString(R.string.content_filmdetailprovider_seats_singular,
						SeatDisplayFormatting.getSeatListForDisplay(context, seats)));
			}
		}

		// In every branch the fee ends up after a blank line. With content, the screen or seat
		// line has no trailing newline, so two newlines are added; without content, the previous
		// line already ends in one. A fee of 150 cents is passed as 150 with the cinema id, or
		// with null when the booking has no cinema.
		if (mBooking.bookingFeeCents > 0) {
			if (hasContent) {
				builder.append("\n");
			}
			builder.append("\n");
			String cinemaId = mBooking.cinema != null ? mBooking.cinema.getId() : null;
			builder.append(context.getString(R.string.detail_bookingfee, new CurrencyDisplayFormatting().formatCurrency(cinemaId, mBooking.bookingFeeCents)));
		}

		return builder.toString();
	}

	@Override
	public String getFilmTitle(Film film, Context context) {
		StringBuilder title = new StringBuilder();

		// With no sessions there are no tickets, and the title is empty.
		List<Ticket> tickets = mBooking.sessions.size() > 0 ? mBooking.sessions.get(0).getTickets() : Collections.<Ticket>emptyList();

		for (Ticket ticket : tickets) {
			// Products with a zero count are skipped, and the breaker is only added before the
			// second and later entries. So counts of 2, 0 and 1 give two products joined by one
			// breaker.
			if (ticket.ticketCount != 0) {
				if (title.length() > 0) {
					title.append(context.getString(R.string.elementdetailtextview_ticketsbreaker));
				}
				
				title.append(context.getString(R.string.elementdetailtextview_ticketproduct, String.valueOf(ticket.ticketCount), ticket.description));
			}
		}

		return title.toString();
	}

	@Override
	public int getMaxLines() {
		return 0;
	}

}
