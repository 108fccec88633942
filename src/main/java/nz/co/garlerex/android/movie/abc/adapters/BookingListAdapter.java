/*
 * Builds the rows of a bookings and purchases list. It reads bookings from the booking service and
 * keeps those matching the current loyalty member. Each booking becomes a tickets row or a
 * concessions row, rows outside the adapter's section are dropped, and the rest are sorted. When a
 * member is signed in, month header rows carrying loyalty point totals are inserted. Loading runs
 * either on an AsyncTask or on the calling thread, and the result goes to setUnfilteredData and
 * then setEmptyMessage. getView picks one of three view builders by item type, and booking-store
 * and settings events trigger a reload.
 */
package nz.co.garlerex.android.movie.abc.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.BookingService;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.eventbus.events.BookingStoreUpdatedEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.SettingsUpdatedEvent;
import nz.co.garlerex.android.movie.abc.formatting.CurrencyDisplayFormatting;
import nz.co.garlerex.android.movie.abc.formatting.TicketDisplayFormatting;
import nz.co.garlerex.android.movie.abc.models.Booking;
import nz.co.garlerex.android.movie.abc.models.BookingConcession;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.ListHeader;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.predicates.MemberBookingPredicate;
import nz.co.garlerex.android.movie.abc.service.cdn.CdnPathFormatter;
import nz.co.garlerex.android.movie.abc.ui.elements.FilmBadge;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.booking.BookingListComponent.Section;
import nz.co.garlerex.android.movie.abc.utils.Now;

import com.google.common.collect.Collections2;
import com.squareup.otto.Subscribe;
import org.joda.time.DateTime;
import unnamed.CollectionStatus;
import unnamed.Member;
import unnamed.ShowtimeFormatter;

/**
 * Adapter over ListItem rows; the same instance serves the upcoming, past or combined section,
 * chosen by mSection.
 */
public class BookingListAdapter extends VistaAdapter<BookingListAdapter.ListItem> {

    private final LoyaltyService mLoyaltyService;
    private final BookingService mBookingService;
    private final LoyaltySettings mSettings;
    /**
     * Controls which rows are kept, the sort direction and the empty-list message.
     */
    final Section mSection;
    /**
     * Chosen at construction; populateAdapterFromDataProvider uses it to pick loadDataAsync or
     * loadDataSync.
     */
    private final boolean mAsync;
    /**
     * Kept so that a new asynchronous load can cancel the previous task before starting its own.
     */
    private AsyncTask<Object, Void, List<ListItem>> mLoadDataTask;
    /**
     * Created lazily by getCurrencyDisplayFormatter and reset to null by onSettingsUpdatedEvent;
     * only touched under currencyFormatterLock.
     */
    private CurrencyDisplayFormatting mCurrencyDisplayFormatter;

    /**
     * Guards mCurrencyDisplayFormatter so the lazy creation and the reset on a settings event
     * cannot interleave when they run on different threads.
     */
    private final Object currencyFormatterLock = new Object();

    public BookingListAdapter(Context context, ViewGroup listView, LoyaltyService loyaltyService, BookingService bookingService,
                              LoyaltySettings settings, Section section, boolean async) {
        super(context, listView);

        mLoyaltyService = loyaltyService;
        mBookingService = bookingService;
        mSettings = settings;
        mSection = section;
        mAsync = async;
    }

    /**
     * Each booking yields at most one row. It becomes a TicketsItem when it has at least one
     * session, otherwise a ConcessionsItem when it has concessions, and it is dropped when it has
     * neither. A booking with both sessions and concessions appears only as a tickets row. Rows
     * for which showInSection is false for mSection are left out.
     */
    private List<ListItem> convertBookingsToListItems(List<Booking> bookings) {
        List<ListItem> rawListItems = new ArrayList<>();

        for (Booking booking : bookings) {
            if (booking.sessions != null && !booking.sessions.isEmpty()) {
                TicketsItem ti = new TicketsItem(booking);
                if (ti.showInSection(mSection)) {
                    rawListItems.add(ti);
                }
            }

            // The sessions test makes this branch exclusive with the one above, so a booking is
            // never listed twice.
            if ((booking.sessions == null || booking.sessions.isEmpty()) && booking.concessions != null && !booking.concessions.isEmpty()) {
                ConcessionsItem co = new ConcessionsItem(booking);
                if (co.showInSection(mSection)) {
                    rawListItems.add(co);
                }
            }
        }

        return rawListItems;
    }

    /**
     * Time of day and day of month are ignored, so the first and the last day of one month match,
     * while the same month in two different years does not.
     */
    private boolean datesOfSameMonth(DateTime d1, DateTime d2) {
        return d1.getYear() == d2.getYear() && d1.getMonthOfYear() == d2.getMonthOfYear();
    }

    /**
     * Mixed row layouts share one recycler, so convertView is reused only when its tag is a
     * ConcessionViewHolder; otherwise a fresh layout is inflated and its holder stored in the tag.
     */
    private View getConcessionsView(View convertView, ViewGroup parent, ConcessionsItem item) {
        View view;
        ConcessionViewHolder holder;

        if (convertView != null && convertView.getTag() instanceof ConcessionViewHolder) {
            view = convertView;
            holder = (ConcessionViewHolder) convertView.getTag();
        } else {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.listitem_concession_purchase, parent, false);

            holder = new ConcessionViewHolder();

            holder.cinemaName = (TextView) view.findViewById(R.id.cinemaName);
            holder.totalValue = (TextView) view.findViewById(R.id.bookingTotalValue);
            holder.purchaseDate = (TextView) view.findViewById(R.id.purchaseDate);

            view.setTag(holder);
        }

        if (item.getCinema() != null) {
            holder.cinemaName.setText(item.getCinema().getName());
        }
        holder.purchaseDate.setText(ShowtimeFormatter.formatPurchaseDate(getContext(), item.getDate()));

        // A booking without a cinema passes a null cinema id to the formatter; the amount is the
        // concession total computed in ConcessionsItem.getAmountCents.
        holder.totalValue.setText(
                getCurrencyDisplayFormatter().formatCurrency(
                        item.getCinema() == null ? null : item.getCinema().getId(),
                        item.getAmountCents()));

        return view;
    }

    /**
     * Returns the shared formatter, creating it on first use after construction or after a
     * settings reset.
     */
    private CurrencyDisplayFormatting getCurrencyDisplayFormatter() {
        synchronized (currencyFormatterLock) {
            if (mCurrencyDisplayFormatter == null) {
                mCurrencyDisplayFormatter = new CurrencyDisplayFormatting();
            }

            return mCurrencyDisplayFormatter;
        }
    }

    /**
     * Returns a new task on each call because an AsyncTask instance can be executed only once.
     * doInBackground runs loadPurchasesData off the UI thread, while onPreExecute and
     * onPostExecute run on the UI thread and hand data to the base adapter.
     */
    private AsyncTask<Object, Void, List<ListItem>> getLoadDataTask() {
        return new AsyncTask<Object, Void, List<ListItem>>() {
            @Override
            protected List<ListItem> doInBackground(Object... params) {
                return loadPurchasesData();
            }

            @Override
            protected void onPostExecute(List<ListItem> result) {
                super.onPostExecute(result);

                // The empty message is set only after the data arrives, so an empty result shows
                // the section-specific text.
                setUnfilteredData(result);
                setEmptyMessage();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Drops the previous result before the background load starts.
                setUnfilteredData(null);
            }
        };
    }

    /**
     * Header rows show the month name and the point totals that groupItemsByMonth accumulated,
     * formatted through the loyalty settings.
     */
    private View getMonthHeaderView(View convertView, ViewGroup parent, MonthHeaderItem item) {
        View view;
        MonthHeaderViewHolder holder;

        if (convertView != null && convertView.getTag() instanceof MonthHeaderViewHolder) {
            view = convertView;
            holder = (MonthHeaderViewHolder) convertView.getTag();
        } else {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.listitem_myvista, parent, false);

            holder = new MonthHeaderViewHolder();
            holder.monthName = (TextView) view.findViewById(R.id.myVistaMonthName);
            holder.pointsEarned = (TextView) view.findViewById(R.id.myVistaPointsEarned);
            holder.pointsSpent = (TextView) view.findViewById(R.id.myVistaPointsSpent);

            view.setTag(holder);
        }

        holder.monthName.setText(item.getTitle());
        holder.pointsEarned.setText(mSettings.getFormattedPoints(item.pointsEarned));
        holder.pointsSpent.setText(mSettings.getFormattedPoints(item.pointsSpent));

        return view;
    }

    /**
     * Uses the booking's first session for the film, cinema, showtime and tickets. It reuses
     * convertView only when its tag is a BookingViewHolder.
     */
    private View getTicketsView(View convertView, ViewGroup parent, TicketsItem item) {
        View view;
        BookingViewHolder holder;

        if (convertView != null && convertView.getTag() instanceof BookingViewHolder) {
            view = convertView;
            holder = (BookingViewHolder) convertView.getTag();
        } else {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.listitem_purchase, parent, false);

            holder = new BookingViewHolder();

            holder.filmBadge = (FilmBadge) view.findViewById(R.id.filmBadge);
            holder.filmTitle = (TextView) view.findViewById(R.id.filmTitle);
            holder.filmRating = (TextView) view.findViewById(R.id.filmRating);
            holder.cinemaName = (TextView) view.findViewById(R.id.cinemaName);
            holder.bookingTotalValue = (TextView) view.findViewById(R.id.bookingTotalValue);
            holder.pointsCost = (TextView) view.findViewById(R.id.pointsCost);
            holder.sessionTime = (TextView) view.findViewById(R.id.sessionTime);
            holder.tickets = (TextView) view.findViewById(R.id.tickets);

            view.setTag(holder);
        }


        final Session session = item.getSession();

        // The image URL depends on the badge's layout params, so the requested image matches the
        // badge's size.
        final String url = new CdnPathFormatter().getUrlForFilmImage(session.getFilm(), holder.filmBadge.getLayoutParams());
        // The same drawable serves as placeholder and error image, so a missing or failed image
        // still fills the badge.
        Picasso.with(this.getActivityContext())
                .load(url)
                .placeholder(R.drawable.no_film_image)
                .error(R.drawable.no_film_image)
                .into(holder.filmBadge);

        holder.filmBadge.setFilmTrailerUrl(session.getFilm().getTrailerUrl());

        holder.filmTitle.setText(session.getFilm().getTitle());
        holder.filmRating.setText(session.getFilm().getRating());

        // The name is cleared explicitly so a recycled row does not keep the previous booking's
        // cinema.
        if (session.getCinema() != null)
            holder.cinemaName.setText(session.getCinema().getName());
        else
            holder.cinemaName.setText("");

        holder.sessionTime.setText(ShowtimeFormatter.formatShowtime(getContext(), session.getShowtime()));

        // The NO_TOTAL_VALUE_AVAILABLE marker shows as blank text instead of being formatted as an
        // amount.
        holder.bookingTotalValue.setText(item.getAmountCents() == Booking.NO_TOTAL_VALUE_AVAILABLE ? "" :
                getCurrencyDisplayFormatter().formatCurrency(
                        item.getCinema() == null ? null : item.getCinema().getId(),
                        item.getAmountCents()));

        holder.tickets.setText(TicketDisplayFormatting.getTicketListForDisplay(getContext(), session.getTickets()));

        double pointsCost = session.getTicketLoyaltyPoints();
        // Only a positive points cost is shown; otherwise the label is set to GONE, which also
        // hides it on a reused row that showed one before.
        if (pointsCost > 0) {
            holder.pointsCost.setText(getContext().getString(R.string.myVista_pointsCostLabel, mSettings.getFormattedPoints(pointsCost)));
            holder.pointsCost.setVisibility(View.VISIBLE);
        } else {
            holder.pointsCost.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Relies on the input being sorted by date, so that rows of one month are adjacent. A new
     * header is added whenever a row's month differs from the current header's month. For example,
     * May, May, April becomes [May header, row, row, April header, row]. The initial capacity is
     * only a size hint of about one header per five rows.
     */
    private List<ListItem> groupItemsByMonth(List<ListItem> rawListItems /* sorted */) {
        // Count up the Loyalty points earned/spent for each month + mark the month of the beginning of each
        // set of booking

        List<ListItem> listItems = new ArrayList<>(rawListItems.size() + rawListItems.size() / 5);
        // Holds the vistaBookingIds already counted.
        Set<String> bookingsIdsProcessed = new HashSet<>();

        MonthHeaderItem currentMonthHeaderItem = null;

        for (ListItem listItem : rawListItems) {
            // Detect if new month
            if (currentMonthHeaderItem == null || !datesOfSameMonth(currentMonthHeaderItem.getDate(), listItem.getDate())) {
                // The header's date is the first of the month at midnight, so datesOfSameMonth
                // matches it against later rows of that month.
                currentMonthHeaderItem = new MonthHeaderItem(
                        new DateTime(
                                listItem.getDate().getYear(),
                                listItem.getDate().getMonthOfYear(),
                                1, 0 /* hours */, 0 /* minutes */));

                listItems.add(currentMonthHeaderItem);
            }

            listItems.add(listItem);

            // Keep track of points
            Booking booking = null;
            if (listItem instanceof TicketsItem) {
                booking = ((TicketsItem) listItem).getBooking();
            } else if (listItem instanceof ConcessionsItem) {
                booking = ((ConcessionsItem) listItem).booking;
            }

            if (booking != null) {
                // Points are added once per vistaBookingId, so a booking that produces more than
                // one list item is not counted twice in its month's totals; -1 (unknown) counts as none.
                if (!bookingsIdsProcessed.contains(booking.vistaBookingId)) {
                    // Math.max keeps a negative value from lowering the month's totals.
                    currentMonthHeaderItem.pointsEarned += Math.max(0, booking.loyaltyPointsEarned);
                    currentMonthHeaderItem.pointsSpent += Math.max(0, booking.loyaltyPointsRedeemed);

                    bookingsIdsProcessed.add(booking.vistaBookingId);
                }
            }
        }

        return listItems;
    }

    /**
     * Shows the loading view, cancels any earlier task with interruption, then starts a new one.
     * Under the AsyncTask contract, a cancelled task does not get onPostExecute, so its result
     * does not overwrite the newer load.
     */
    private void loadDataAsync() {
        showLoadingView(R.string.myVistaNoDataLoading);

        if (mLoadDataTask != null) {
            // Cancel if running
            mLoadDataTask.cancel(true);
        }

        mLoadDataTask = getLoadDataTask();
        mLoadDataTask.execute();
    }

    /**
     * Runs retrieval, filtering and sorting on the calling thread and publishes the result
     * straight away.
     */
    private void loadDataSync() {
        List<ListItem> rawListItems = loadPurchasesData();

        setUnfilteredData(rawListItems);
        setEmptyMessage();
    }

    /**
     * Runs on the background thread in async mode, so it must not touch views. With no member, a
     * null member id goes to MemberBookingPredicate, and the rows are returned without month
     * headers or point totals.
     */
    final List<ListItem> loadPurchasesData() {
        final Member member = mLoyaltyService.getLoyaltyMember();

        List<Booking> bookings = mBookingService.retrieveBookings();

        // Collections2.filter returns a lazy filtered view, so it is copied into an ArrayList once
        // before conversion and sorting.
        List<ListItem> myVistaItems = convertBookingsToListItems(new ArrayList<>(
                Collections2.filter(bookings, new MemberBookingPredicate(member != null ? member.MemberId : null))));

        // Sort by date, then by title
        Collections.sort(myVistaItems, new Comparator<ListItem>() {
            @Override
            public int compare(ListItem lhs, ListItem rhs) {
                // Sort by date

                int c;

                switch (mSection) {
                    case PAST_PURCHASES:
                    case BOTH:
                        // Past purchases and the combined list show the newest first; upcoming
                        // bookings show the soonest first. For example, showtimes at 18:00 and
                        // 20:00 on one day sort as 20:00, 18:00 for past purchases and as 18:00,
                        // 20:00 for bookings.
                        c = -lhs.getDate().compareTo(rhs.getDate());
                        break;
                    case BOOKINGS:
                        c = lhs.getDate().compareTo(rhs.getDate());
                        break;
                    default: // Unknown type
                        c = 0;
                        break;
                }

                // Equal dates fall back to a case-insensitive title comparison with null titles
                // last, so concession rows (whose title is null) follow ticket rows at the same
                // time.
                if (c == 0) {
                    final String title1 = lhs.getTitle();
                    final String title2 = rhs.getTitle();

                    if (title1 == null && title2 == null)
                        return 0;

                    if (title1 == null) {
                        return 1;
                    }
                    if (title2 == null) {
                        return -1;
                    }

                    c = title1.toLowerCase().compareTo(title2.toLowerCase());
                }

                return c;
            }
        });

        List<ListItem> rawListItems = (member != null) ? groupItemsByMonth(myVistaItems) : myVistaItems;

        return rawListItems;
    }

    /**
     * setEmptyView's result is cast to TextView; when it is null no message is set. The combined
     * section uses the upcoming-purchases text.
     */
    final void setEmptyMessage() {
        final String msg;

        final TextView emptyText = (TextView) setEmptyView(R.layout.empty_listview);
        if (emptyText == null) {
            return;
        }

        switch (mSection) {
            case BOOKINGS:
            case BOTH:
                msg = getContext().getString(R.string.myVistaNoUpcomingPurchasesEmpty);
                break;
            case PAST_PURCHASES:
                msg = getContext().getString(R.string.myVistaNoPastPurchasesEmpty);
                break;
            default: // Unknown type
                return;
        }

        emptyText.setText(msg);
    }

    @Override
    public long getItemId(int i) {
        return 0L;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the ItemType value (0 to 2), which must stay below getViewTypeCount so
        // that convertView always comes from a row of the same kind.
        return getItem(position).getItemType().getValue();
    }

    /**
     * Base-adapter header objects go to getHeaderView; other objects are dispatched by their
     * ItemType to the matching view builder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Object o = getObject(position);

        if (o == null) {
            return null;
        } else if (o instanceof ListHeader) {
            return getHeaderView((ListHeader) o, position, convertView, parent);
        } else {
            final ListItem listItem = (ListItem) o;

            switch (listItem.getItemType()) {
                case Tickets:
                    return getTicketsView(convertView, parent, (TicketsItem) listItem);
                case Concessions:
                    return getConcessionsView(convertView, parent, (ConcessionsItem) listItem);
                case MonthHeader:
                    return getMonthHeaderView(convertView, parent, (MonthHeaderItem) listItem);
                default: // Unknown type
                    return convertView;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Equals the number of ItemType constants, so their values must stay contiguous from 0.
        return ItemType.values().length;
    }

    @Subscribe
    public void onBookingStoreUpdatedEvent(BookingStoreUpdatedEvent event) {
        // An event with a null or empty booking list triggers no reload.
        if (event.bookings != null && !event.bookings.isEmpty()) {
            populateAdapterFromDataProvider();
        }
    }

    @Subscribe
    public void onSettingsUpdatedEvent(SettingsUpdatedEvent event) {
        // Dropping the formatter makes the next row build a new CurrencyDisplayFormatting, which
        // picks up the changed settings; the reload then redraws every amount.
        synchronized (currencyFormatterLock) {
            mCurrencyDisplayFormatter = null;
        }

        populateAdapterFromDataProvider();
    }

    @Override
    public void populateAdapterFromDataProvider() {
        // Dispatches to the loader selected by mAsync at construction.
        if (mAsync) {
            loadDataAsync();
        } else {
            loadDataSync();
        }
    }

    /**
     * Caches the child views of a tickets row so a recycled row skips the findViewById calls.
     */
    class BookingViewHolder {
        FilmBadge filmBadge;
        TextView filmTitle;
        TextView filmRating;

        TextView cinemaName;

        TextView bookingTotalValue;
        TextView pointsCost;

        TextView sessionTime;
        TextView tickets;
    }

    class ConcessionViewHolder {
        TextView cinemaName;
        TextView purchaseDate;
        TextView totalValue;
    }

    class MonthHeaderViewHolder {
        TextView monthName;
        TextView pointsEarned;
        TextView pointsSpent;
    }

    /**
     * Each constant's value doubles as the Android view type returned by getItemViewType.
     */
    public enum ItemType {
        Tickets(0), Concessions(1), MonthHeader(2);

        private int value;

        ItemType(int value) {
            this.value = value;
        }

        /**
         * Linear scan over the constants; returns null when no constant has the value.
         */
        public static ItemType findByValue(int value) {
            for (ItemType it : values()) {
                if (it.value == value) {
                    return it;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * getDate drives sorting and month grouping, getTitle breaks ties, and showInSection decides
     * whether a row is kept for a section.
     */
    public static abstract class ListItem {
        public abstract DateTime getDate();
        public abstract ItemType getItemType();
        public abstract String getTitle();
        public abstract boolean showInSection(Section section);
    }

    /**
     * Adds the amount, in cents, shown as the row's total.
     */
    public static abstract class PurchaseItem extends ListItem {
        public abstract int getAmountCents();
    }

    public static class MonthHeaderItem extends ListItem {
        private final DateTime month;
        /**
         * Public and mutable: groupItemsByMonth adds each booking's earned and redeemed points
         * here while it builds the list.
         */
        public double pointsEarned;
        public double pointsSpent;
        private final String monthName;

        public MonthHeaderItem(DateTime month) {
            this.month = month;
            // "MMMM" gives the full month name in the default locale and no year, so the same
            // month in two years shows the same title.
            monthName = new SimpleDateFormat("MMMM").format(month.toDate());
        }

        @Override
        public DateTime getDate() {
            return month;
        }

        @Override
        public ItemType getItemType() {
            return ItemType.MonthHeader;
        }

        @Override
        public String getTitle() {
            return monthName;
        }

        @Override
        public boolean showInSection(Section section) {
            // Headers are created after section filtering, so they are not filtered again.
            return true;
        }
    }

    public static class TicketsItem extends PurchaseItem {
        private Session session;
        private Booking booking;

        /**
         * The caller must pass a booking with at least one session, because get(0) throws on an
         * empty list; only the first session is used.
         */
        public TicketsItem(Booking booking) {
            if (booking == null) {
                throw new IllegalArgumentException("Booking is required");
            }

            this.session = booking.sessions.get(0);
            this.booking = booking;
        }

        @Override
        public int getAmountCents() {
            return booking.totalPurchaseValueCents;
        }

        public Booking getBooking() {
            return booking;
        }

        public Cinema getCinema() {
            return booking.cinema;
        }

        @Override
        public DateTime getDate() {
            return session.getShowtime();
        }

        @Override
        public ItemType getItemType() {
            return ItemType.Tickets;
        }

        public Session getSession() {
            return session;
        }

        @Override
        public String getTitle() {
            return session.getFilm().getTitle();
        }

        @Override
        public boolean showInSection(Section section) {
            // A showtime equal to now counts as upcoming, since BOOKINGS tests !isAfter and
            // PAST_PURCHASES tests isAfter. Every showtime therefore falls into exactly one of the
            // two sections.
            final DateTime now = Now.get();

            switch (section) {
                case BOOKINGS:
                    return !now.isAfter(session.getShowtime());
                case PAST_PURCHASES:
                    return now.isAfter(session.getShowtime());
                case BOTH:
                    return true;
                default: // Unknown type
                    return false;
            }
        }
    }

    public static class ConcessionsItem extends PurchaseItem {
        final Booking booking;

        private Session session;

        /**
         * Rejects a null booking or one without concessions. The first session, if any, is kept
         * only for the expiry check.
         */
        public ConcessionsItem(Booking booking) {
            if (booking == null) {
                throw new IllegalArgumentException("Booking is required");
            }
            if (booking.concessions == null || booking.concessions.isEmpty()) {
                throw new IllegalArgumentException("Booking must have concessions");
            }

            this.booking = booking;

            if (booking.sessions != null && !booking.sessions.isEmpty()) {
                this.session = booking.sessions.get(0);
            }
        }

        private boolean hasBeenCollected() {
            // Collection status is read from the first concession only.
            return booking.concessions.get(0).collectedStatus == CollectionStatus.Collected;
        }

        private boolean hasExpired() {
            final DateTime now = Now.get();

            if (session != null) {
                // With a session, the booking expires 120 minutes after its showtime: a 19:00
                // showtime expires after 21:00. Without a session, it expires seven days after its
                // creation time.
                return now.isAfter(session.getShowtime().plusMinutes(120));
            } else {
                return now.isAfter(booking.creationTime.plusDays(7));
            }
        }

        @Override
        public int getAmountCents() {
            // Sums the price times the unrefunded quantity for each concession: 450 cents with 3
            // booked and 1 refunded adds 900.
            int value = 0;

            if (booking.concessions != null) {
                for (BookingConcession bc : booking.concessions) {
                    value += bc.priceInCents * (bc.quantityBooked - bc.quantityRefunded);
                }
            }

            return value;
        }

        public Booking getBooking() {
            return booking;
        }

        public Cinema getCinema() {
            return booking.cinema;
        }

        @Override
        public DateTime getDate() {
            // A concessions row is dated by when the booking was created, not by a showtime.
            return booking.creationTime;
        }

        @Override
        public ItemType getItemType() {
            return ItemType.Concessions;
        }

        @Override
        public String getTitle() {
            // A null title sorts these rows after titled rows that have the same date.
            return null;
        }

        @Override
        public boolean showInSection(Section section) {
            if (booking.concessions.isEmpty()) {
                return false;
            }

            switch (section) {
                case BOOKINGS:
                    // A concession counts as upcoming until it is collected or has expired, and as
                    // past from then on; BOTH keeps it either way.
                    return !(hasBeenCollected() || hasExpired());
                case PAST_PURCHASES:
                    return (hasBeenCollected() || hasExpired());
                case BOTH:
                    return true;
                default: // Unknown type
                    return false;
            }
        }
    }
}
