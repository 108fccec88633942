/*
 * Shows a booking's film, session and order details, with prices shown only when the arguments
 * allow it. setupViews() picks the booking by the bookingId argument, or from the current order
 * state when no id is given. It then chooses the session by the sessionId argument and fills the
 * total price. The two-argument setupViews then fills the showtime, seats, booking fee, order line
 * rows, loyalty points and film artwork. Views are bound in findViews during onCreateView. The
 * whole screen is rebuilt whenever an order-state or settings event arrives.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.components;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.BookingService;
import nz.co.garlerex.android.movie.abc.appservice.ServiceFactory;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.eventbus.events.OrderStateChangedEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.SettingsUpdatedEvent;
import nz.co.garlerex.android.movie.abc.formatting.CurrencyDisplayFormatting;
import nz.co.garlerex.android.movie.abc.formatting.SeatDisplayFormatting;
import nz.co.garlerex.android.movie.abc.models.Booking;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.service.cdn.CdnPathFormatter;
import nz.co.garlerex.android.movie.abc.ui.elements.filmdetail.BookingInfoDetailProvider;
import nz.co.garlerex.android.movie.abc.ui.views.BasketViewHolder;
import nz.co.garlerex.android.movie.abc.ui.views.BasketViewHolder.OrderItem;

import unnamed.ShowtimeFormatter;
import unnamed.StringUtils;
import com.squareup.otto.Subscribe;

/**
 * A fragment showing the film, session and order details of a booking.
 */
public class FilmTicketDetailComponent extends FilmDetailComponent {

    /**
     * Argument keys; the class name is used as a prefix so they do not clash with other keys in
     * the same Bundle.
     */
    private static final String BOOKING_ID = "FilmTicketDetailComponent.bookingId";

    private static final String SESSION_ID = "FilmTicketDetailComponent.sessionId";

    private static final String SHOW_PRICE = "FilmTicketDetailComponent.showPrice";

    private View mFilmBlock;
    /**
     * Set only once a session is found, so getFilmId returns null before that.
     */
    private String mFilmId;
    private TextView mFilmBookingFee;
    private TextView mFilmDateTime;
    private TextView mFilmSeats;
    private LinearLayout mItemList;
    private View mItemsContainer;
    private TextView mTotalPrice;

    /**
     * Inflates one order line row and appends it to mItemList. A null quantity hides the quantity
     * view, which the loyalty points row relies on.
     */
    private void addItemToOrderList(String itemName, Integer qty, String price) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.page_item_booking_order_line_item, null);
        TextView overviewName = (TextView) view.findViewById(R.id.txt_overview_item);
        TextView overviewQty = (TextView) view.findViewById(R.id.txt_overview_quantity);
        TextView overviewPrice = (TextView) view.findViewById(R.id.txt_overview_price);
        // The item name is wrapped in the overview_item_format string resource, not shown raw.
        String name = getString(R.string.overview_item_format, itemName);
        overviewName.setText(name);

        if (qty != null) {
            overviewQty.setText(String.valueOf(qty));
        } else {
            overviewQty.setVisibility(View.GONE);
        }

        overviewPrice.setText(price);

        mItemList.addView(view);
    }

    /**
     * Create a new instance of this, initialized to show the record.
     */
    public static FilmTicketDetailComponent newInstance(boolean showPrice) {
        // No booking id is stored here, so setupViews() takes the booking from the current order
        // state.
        FilmTicketDetailComponent f = new FilmTicketDetailComponent();

        Bundle args = new Bundle();
        args.putBoolean(SHOW_PRICE, showPrice);
        f.setArguments(args);

        return f;
    }

    public static FilmTicketDetailComponent newInstanceForBooking(String bookingId, String sessionId, boolean isPartOfWizard) {
        // Shows prices by default.
        return newInstanceForBooking(bookingId, sessionId, isPartOfWizard, true);
    }

    public static FilmTicketDetailComponent newInstanceForBooking(String bookingId, String sessionId, boolean isPartOfWizard,
                                                                  boolean showPrice) {
        FilmTicketDetailComponent f = new FilmTicketDetailComponent();

        Bundle args = new Bundle();
        args.putString(BOOKING_ID, bookingId);
        args.putString(SESSION_ID, sessionId);
        // Written as a literal key string, so it must stay equal to the key under which the wizard
        // flag is read.
        args.putBoolean("FilmDetailComponent.partOfWizard", isPartOfWizard);
        args.putBoolean(SHOW_PRICE, showPrice);
        f.setArguments(args);

        return f;
    }

    /**
     * Fills the session and order parts of the screen. A null session leaves the date, seats, fee
     * and film artwork untouched, uses an empty session id for the order items and counts zero
     * loyalty points.
     */
    private void setupViews(Booking booking, Session session) {

        if (null != session) {

            if (session.getShowtime() != null) {
                mFilmDateTime.setText(ShowtimeFormatter.format(getActivity(), session.getShowtime()));
            }
            String screenAndSeatList = SeatDisplayFormatting.getScreenAndSeatListForDisplay(getActivity(), session);
            if (!StringUtils.isEmpty(screenAndSeatList)) {
                mFilmSeats.setText(screenAndSeatList);
            }

            // Hidden first so that, when the screen is rebuilt, a fee shown for an earlier booking
            // does not stay visible.
            mFilmBookingFee.setVisibility(View.GONE);
            // indexOf returns -1 for a session not in the booking's list, and 0 only for the first
            // one, so the fee appears on exactly one session's screen at most.
            if (booking.bookingFeeCents > 0 && booking.sessions.indexOf(session) == 0) {
                String formattedBookingFee = new CurrencyDisplayFormatting().formatCurrency(booking.getCinema().getId(), booking.bookingFeeCents);
                mFilmBookingFee.setVisibility(View.VISIBLE);

                // an overall booking fee is only shown on the first session
                mFilmBookingFee.setText(getString(R.string.overview_fee_format, formattedBookingFee));
            }
        }

        // This method runs again on every order or settings event; clearing the rows first stops
        // them from being appended twice.
        mItemList.removeAllViews();
        mItemsContainer.setVisibility(View.GONE);

        // A total of -1 cents hides the whole line-item section, just as a false showPrice does.
        if (shouldShowPrice() && booking.totalPurchaseValueCents != -1) {

            mItemsContainer.setVisibility(View.VISIBLE);

            // Passes an empty string to the currency formatter, unlike the fee and total, which
            // are formatted with the cinema id.
            List<OrderItem> orderItems = BasketViewHolder.buildOrderItemViewModels(booking, session == null ? "" : session.getID(), new CurrencyDisplayFormatting(""));
            for (OrderItem item : orderItems) {
                addItemToOrderList(item.name, item.quantity, item.price);
            }

            // Points are added as an extra row with an empty name and no quantity, and only when
            // the session carries more than zero.
            double pointsAmount = session == null ? 0: session.getTicketLoyaltyPoints();
            if (pointsAmount > 0)
            {
                String pointsLabel = getString(R.string.loyalty_points_concession_format,
                        VistaSettings.INSTANCE.getFormattedPoints(pointsAmount));
                addItemToOrderList("", null, pointsLabel);
            }
        }

        Film film = session == null ? null : session.getFilm();
        if (null != film) {

            // The image URL is built from the image view's layout params, so the view must already
            // be laid out in findViews.
            String imgPath = new CdnPathFormatter().getUrlForFilmImage(film, mFilmImage.getLayoutParams());

            Picasso.with(getActivity())
                    .load(imgPath)
                    .placeholder(R.drawable.no_film_available)
                    .error(R.drawable.no_film_available)
                    .into(mFilmImage);

            // The rating and runtime view can be absent from the layout, hence the null check.
            if (mFilmRatingAndRuntime != null) {
                mFilmRatingAndRuntime.setText(film.getRatingAndRunTimeFormatted(getActivity()));
            }
            mFilmTitle.setText(film.getTitle());
            mFilmImage.setFilmTrailerUrl(film.getTrailerUrl());

        }
    }

    /**
     * Defaults to true when there are no arguments or the key is missing, so a plain instance
     * shows prices.
     */
    private boolean shouldShowPrice() {

        Bundle arguments = getArguments();
        return arguments == null || arguments.getBoolean(SHOW_PRICE, true);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        mTotalPrice = (TextView) view.findViewById(R.id.txt_overview_total_amount);
        mFilmDateTime = (TextView) view.findViewById(R.id.txt_overview_film_time);
        mFilmSeats = (TextView) view.findViewById(R.id.txt_overview_film_seat);
        mFilmBookingFee = (TextView) view.findViewById(R.id.txt_overview_fee);
        mItemsContainer = view.findViewById(R.id.booking_order_line_items_container);
        mItemList = (LinearLayout) view.findViewById(R.id.booking_order_line_items);
        mFilmBlock = view.findViewById(R.id.view_overview_film);
    }

    @Override
    protected String getFilmId() {
        return mFilmId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.page_item_overview_page, container, false);
        findViews(layout);

        return layout;
    }

    @Override
    @Subscribe
    public void onOrderStateChanged(OrderStateChangedEvent orderStateChangedEvent) {
        setupViews();
    }

    @Override
    @Subscribe
    public void onSettingsUpdatedEvent(SettingsUpdatedEvent settingsUpdatedEvent) {
        setupViews();
    }

    @Override
    protected void setupViews() {
        // Rebuilds every view from the booking data. It exits without changes if no booking or
        // cinema is found, because the cinema id is needed to format currency.
        BookingService bookingService = ServiceFactory.INSTANCE.createBookingService();

        // Without arguments the id is empty, which selects the order-state booking below.
        String bookingId = getArguments() != null ? getArguments().getString(BOOKING_ID) : "";
        Booking booking;

        if (!StringUtils.isEmpty(bookingId)) {
            booking = bookingService.getBookingDetailsForId(bookingId);
        } else {
            booking = bookingService.getBookingFromOrderState();
        }

        if (booking == null || booking.getCinema() == null) {
            return;
        }

        String sessionId = getArguments() != null ? getArguments().getString(SESSION_ID) : "";

        Session session = booking.getSession(sessionId);
        // Installed before any film details are drawn, so detail rows come from this booking.
        setFilmDetailProvider(new BookingInfoDetailProvider(booking));

        // The film block is shown only when the booking contains the requested session.
        if (session != null) {
            setupViews(session.getFilm());
            mFilmId = session.getFilmId();
            mFilmBlock.setVisibility(View.VISIBLE);
        } else {
            mFilmBlock.setVisibility(View.GONE);
        }

        // The total uses the same showPrice and -1 rules as the line items. It is also hidden if
        // the formatted text turns out empty.
        if (!shouldShowPrice() || booking.totalPurchaseValueCents == -1) {
            mTotalPrice.setVisibility(View.GONE);
        } else {
            String formattedMovieAmount = new CurrencyDisplayFormatting().formatCurrency(booking.getCinema().getId(), booking.totalPurchaseValueCents);
            String finalAmountText = getResources().getString(R.string.overview_total_amount_format, formattedMovieAmount);
            if (!StringUtils.isEmpty(finalAmountText)) {
                mTotalPrice.setText(finalAmountText);
                mTotalPrice.setVisibility(View.VISIBLE);
            } else {
                mTotalPrice.setVisibility(View.GONE);
            }
        }

        setupViews(booking, session);
    }

    @Override
    protected void setupViews(Film film) {
    }
}
