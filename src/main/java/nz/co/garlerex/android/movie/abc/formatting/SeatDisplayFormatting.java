package nz.co.garlerex.android.movie.abc.formatting;

import android.content.Context;

import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.models.Seat;
import nz.co.garlerex.android.movie.abc.models.Session;

import com.google.common.base.Preconditions;
import unnamed.StringUtils;

public class SeatDisplayFormatting
{
	/**
	 * Create the screen name followed by the list of seats of the session
	 */
	public static String getScreenAndSeatListForDisplay(Context context, Session session)
	{
		// Context and session must not be null. The screen name and seats may be empty.
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(session);

		StringBuilder seatsText = new StringBuilder();

		// Add the screen name
		if (!StringUtils.isEmpty(session.getScreenName()))
		{
			seatsText.append(session.getScreenName());
		}

		// Add the seat list
		List<Seat> seats = session.getSeats();
		if (seats != null && seats.size() > 0)
		{
			// The separator is added only after a screen name, so an empty screen name leaves no
			// leading separator.
			if (seatsText.length() > 0)
			{
				seatsText.append(context.getString(R.string.labelSeperator));
			}

			seatsText.append(getSeatListForDisplay(context, seats));
		}

		return seatsText.toString();
	}


	/**
	 * Create the row and range of seats for the list
	 */
	public static String getSeatListForDisplay(Context context, List<Seat> seats)
	{
		Preconditions.checkNotNull(context);

		final String labelSeperator = context.getString(R.string.labelSeperator);
		StringBuilder sb = new StringBuilder();

		// Create the text for each group of seats
		List<Seat.Group> seatGroups = Seat.groupSeats(seats);
		for (Seat.Group group : seatGroups)
		{
			// Separators go between groups only, never before the first one.
			if (sb.length() > 0)
			{
				sb.append(labelSeperator);
			}

			// Create the seat range string
			String seatRow = group.rowLabel;
			StringBuilder seatRange = new StringBuilder();
			seatRange.append(group.fromNumber);
			// A single seat shows just its number. A larger group shows "from-to", such as 4-7,
			// and uses the multi-seat prefix.
			if (group.size() > 1)
			{
				seatRange.append("-").append(group.toNumber);
			}

			int groupRString = (group.size() > 1) ? R.string.prefixMultiSeat : R.string.prefixSingleSeat;
			sb.append(context.getString(groupRString, seatRow, seatRange));
		}

		return sb.toString();
	}
}
