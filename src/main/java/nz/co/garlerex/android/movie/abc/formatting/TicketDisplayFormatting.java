/*
 * Builds one line summarising tickets as count-and-description entries. Tickets sharing a
 * description are merged, and the entries are listed alphabetically and joined by a resource
 * separator.
 */
package nz.co.garlerex.android.movie.abc.formatting;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.models.Ticket;

import com.google.common.base.Preconditions;

public class TicketDisplayFormatting
{
	public static String getTicketListForDisplay(Context context, List<Ticket> tickets)
	{
		Preconditions.checkNotNull(context);

		final String labelSeperator = context.getString(R.string.ticketListSeparator);
		StringBuilder sb = new StringBuilder();

		// A null list gives an empty string.
		if (tickets != null) {
			// Create a quick lookup of how many of each ticket type there is
			Map<String, Integer> ticketMap = new HashMap<>();
			for (Ticket ticket : tickets) {
				// Counts add up per description: two "Adult" entries with counts 2 and 1 become
				// one entry of 3.
				if (ticketMap.containsKey(ticket.description)) {
					int count = ticketMap.get(ticket.description);
					ticketMap.put(ticket.description, count + ticket.ticketCount);
				} else {
					ticketMap.put(ticket.description, ticket.ticketCount);
				}
			}

			// Sort the tickets by name
			List<String> ticketNames = new ArrayList<>(ticketMap.keySet());
			// String order is case-sensitive, so uppercase names sort before lowercase ones.
			Collections.sort(ticketNames);

			// Create the name and ticket string
			for (int i = 0; i < ticketNames.size(); i++) {
				String name = ticketNames.get(i);
				sb.append(context.getString(R.string.ticketCountLabel, ticketMap.get(name), name));

				// Add the label separator
				if (i != ticketNames.size() - 1) {
					sb.append(labelSeperator);
				}
			}
		}

		return sb.toString();
	}

}
