/*
 * newInstance inflates the drawer basket layout and looks up its views once; updateViews then
 * redraws everything from the OrderState each time it is called. The static
 * buildOrderItemViewModels turns a stored Booking into OrderItem values without touching any view,
 * while addLine renders a single OrderItem into the line container. Every amount is handed to
 * CurrencyDisplayFormatting in cents together with the cinema id, so formatting can depend on the
 * cinema.
 */
package nz.co.garlerex.android.movie.abc.ui.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.CinemaService;
import nz.co.garlerex.android.movie.abc.appservice.FilmService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.feature.concessions.SelectedConcessions;
import nz.co.garlerex.android.movie.abc.formatting.CurrencyDisplayFormatting;
import nz.co.garlerex.android.movie.abc.models.Booking;
import nz.co.garlerex.android.movie.abc.models.BookingConcession;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.models.Ticket;
import nz.co.garlerex.android.movie.abc.models.TicketTracker;

import unnamed.OrderProduct;
import unnamed.ShowtimeFormatter;

/**
 * The basket at the top of the navigation drawer: the film, cinema and session of the order in
 * progress, then a line for each ticket type and concession chosen, the booking fee when there is
 * one, and the total. Also builds the order lines of a stored booking.
 */
public class BasketViewHolder {

    /**
     * One order line: its name, its quantity (null for none) and its formatted price, the line's
     * total.
     */
    public static class OrderItem {
        public final String name;
        public final Integer quantity;
        public final String price;

        public OrderItem(String name, Integer quantity, String price) {
            this.name = name;
            this.quantity = quantity;
            this.price = price;
        }
    }

    private final View mView;
    private final TextView mFilmTitle;
    private final TextView mCinemaName;
    private final TextView mSessionTime;
    private final ViewGroup mItems;

    /**
     * Private so that instances come only from newInstance, which supplies the inflated basket
     * layout these lookups expect.
     */
    private BasketViewHolder(View view) {
        mView = view;
        mFilmTitle = (TextView) view.findViewById(R.id.basket_film_title);
        mCinemaName = (TextView) view.findViewById(R.id.basket_cinema_name);
        mSessionTime = (TextView) view.findViewById(R.id.basket_session_time);
        mItems = (ViewGroup) view.findViewById(R.id.basket_items);
    }

    public static BasketViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new BasketViewHolder(inflater.inflate(R.layout.navigation_drawer_basket, parent, false));
    }

    /**
     * The lines of a booking: each ticket type of the session with the given id, then, when that
     * session is the booking's first or no session is given, each concession other than the
     * booking fee, which is shown apart.
     */
    public static List<OrderItem> buildOrderItemViewModels(Booking booking, String sessionId, CurrencyDisplayFormatting formatting) {
        List<OrderItem> items = new ArrayList<>();
        String cinemaId = booking.cinema == null ? null : booking.cinema.getId();
        // A null or empty session id counts as the first session, so concessions are listed even
        // when no session matches.
        boolean firstSession = sessionId == null || sessionId.isEmpty();

        if (booking.sessions != null) {
            for (int i = 0; i < booking.sessions.size(); i++) {
                Session session = booking.sessions.get(i);
                // A session id that matches no session leaves firstSession false when one was
                // given, so no concessions are added. With sessions [A, B] and id "B", B's tickets
                // are listed and the concessions are not; with id "A", both are.
                if (session.getID() != null && session.getID().equals(sessionId)) {
                    firstSession = i == 0;
                    if (session.getTickets() != null) {
                        for (Ticket ticket : session.getTickets()) {
                            // The price is the line total, not the unit price: 1250 cents times 2
                            // tickets gives 2500, cast to int before formatting.
                            items.add(new OrderItem(ticket.description, ticket.ticketCount,
                                    formatting.formatCurrency(cinemaId, (int) (ticket.priceInCents * ticket.ticketCount))));
                        }
                    }
                }
            }
        }

        if (firstSession && booking.concessions != null) {
            for (BookingConcession concession : booking.concessions) {
                // The booking fee is left out here because the basket shows it on a separate line.
                if (!concession.isBookingFee) {
                    items.add(new OrderItem(concession.description, concession.quantityBooked,
                            formatting.formatCurrency(cinemaId, concession.priceInCents * concession.quantityBooked)));
                }
            }
        }

        return items;
    }

    public View getView() {
        return mView;
    }

    private void addLine(Activity activity, OrderItem item) {
        // Inflating with the container as parent but unattached gives the line the container's
        // layout params; it is added explicitly below.
        View line = activity.getLayoutInflater().inflate(R.layout.page_item_booking_order_line_item, mItems, false);
        ((TextView) line.findViewById(R.id.txt_overview_item)).setText(item.name);
        TextView quantity = (TextView) line.findViewById(R.id.txt_overview_quantity);
        // Lines without a quantity, such as the booking fee and the total, hide the quantity field
        // instead of showing an empty one.
        if (item.quantity != null) {
            quantity.setText(String.valueOf(item.quantity));
        } else {
            quantity.setVisibility(View.GONE);
        }
        ((TextView) line.findViewById(R.id.txt_overview_price)).setText(item.price);
        mItems.addView(line);
    }

    public void updateViews(Activity activity, OrderState orderState, CinemaService cinemaService, FilmService filmService,
                            SessionData sessionData, CurrencyDisplayFormatting formatting) {
        // This one cinema id is used for every amount formatted below.
        String cinemaId = orderState.getCinemaId().getValue();

        Film film = filmService.getFilmForId(orderState.getFilmId().getValue());
        mFilmTitle.setText(film == null ? "" : film.getTitle());
        // A missing film hides the title, while a missing cinema below only blanks its name.
        mFilmTitle.setVisibility(film == null ? View.GONE : View.VISIBLE);

        Cinema cinema = cinemaService.getCinemaForId(cinemaId);
        mCinemaName.setText(cinema == null ? "" : cinema.getName());

        Session session = sessionData.getSessionForId(orderState.getIndexingSessionId().getValue());
        mSessionTime.setText(session == null || session.getShowtime() == null ? "" : ShowtimeFormatter.format(activity, session.getShowtime()));
        // A session with no showtime stays visible with blank text; only a missing session hides
        // the row.
        mSessionTime.setVisibility(session == null ? View.GONE : View.VISIBLE);

        // Clearing first keeps repeated calls from stacking duplicate lines.
        mItems.removeAllViews();
        for (TicketTracker ticket : orderState.getSelectedTickets().getValue().getSelectedTickets().values()) {
            // Ticket types with a zero count are skipped. The line price is the count times the
            // user price, for example 3 × 1500 = 4500 cents.
            if (ticket.getTicketCount() > 0) {
                addLine(activity, new OrderItem(ticket.getType().Description, ticket.getTicketCount(),
                        formatting.formatCurrency(cinemaId, (int) (ticket.getTicketCount() * ticket.getType().getUserPriceInCents()))));
            }
        }

        SelectedConcessions concessions = orderState.getLocalSelectedConcessions().getValue();
        for (OrderProduct product : concessions.getConcessionItems()) {
            // Concessions with a count of zero are skipped. Their line price is the row cost that
            // SelectedConcessions computes, not a product calculated here.
            if (concessions.getCount(product) != 0) {
                addLine(activity, new OrderItem(product.getDescription(), concessions.getCount(product),
                        formatting.formatCurrency(cinemaId, concessions.getRowCost(product))));
            }
        }

        int bookingFeeCents = orderState.getBookingFeeCents().getValue();
        // A fee of zero or less adds no line.
        if (bookingFeeCents > 0) {
            addLine(activity, new OrderItem(activity.getString(R.string.menu_basket_booking_fee_description), null,
                    formatting.formatCurrency(cinemaId, bookingFeeCents)));
        }

        // The total is always the last line and is shown even when no tickets or concessions are
        // chosen.
        addLine(activity, new OrderItem(activity.getString(R.string.menu_basket_total_description), null,
                formatting.formatCurrency(cinemaId, orderState.getOrderTotalWithBookingFeeCents())));
    }
}
