package nz.co.garlerex.android.movie.abc.appservice;

import com.google.gson.JsonSyntaxException;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nz.co.garlerex.android.framework.model.SessionTicketType;
import nz.co.garlerex.android.movie.abc.Mapper;
import nz.co.garlerex.android.movie.abc.cache.CacheProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.db.VistaDbHelper;
import nz.co.garlerex.android.movie.abc.feature.concessions.SelectedConcessions;
import nz.co.garlerex.android.movie.abc.models.Booking;
import nz.co.garlerex.android.movie.abc.models.BookingConcession;
import nz.co.garlerex.android.movie.abc.models.BookingSource;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.Customer;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.Seat;
import nz.co.garlerex.android.movie.abc.models.SelectedSeats;
import nz.co.garlerex.android.movie.abc.models.SelectedTickets;
import nz.co.garlerex.android.movie.abc.models.TicketTracker;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.models.Ticket;
import nz.co.garlerex.android.movie.abc.models.persistent.BookingDetail;

import unnamed.BookingResult;
import org.joda.time.DateTime;
import unnamed.GsonDeserializer;
import unnamed.GsonSerializer;
import unnamed.Member;
import unnamed.OrderProduct;
import unnamed.MemberBalance;
import unnamed.SeatAddress;
import com.google.common.collect.ImmutableList;
import unnamed.StringUtils;

/**
 * Handles operations related to booking data.
 *
 */
public class BookingService {

    private static final String TAG = "BookingService";
    private static final String CACHE_KEY_BOOKINGS = "BOOKINGS";
    /**
     * Every per-booking key shares this prefix, so removeItems can clear them all in one call. The
     * whole-list key does not use it.
     */
    private static final String CACHE_KEY_BOOKING_PREFIX = "B:";
    private static final String CACHE_KEY_BOOKING_BY_ID = CACHE_KEY_BOOKING_PREFIX + "%s";
    /**
     * For example, loyalty code "ABC" and transaction 42 give the key "B:ABC-42".
     */
    private static final String CACHE_KEY_BOOKING_BY_TXN_ID = CACHE_KEY_BOOKING_PREFIX + "%s-%d";

    private VistaDbHelper mDbHelper;
    private CinemaService mCinemaService;
    private FilmService mFilmService;
    private LoyaltyService mLoyaltyService;
    private CacheProvider mCache;
    private SessionData mSessionData;


    @Inject
    public BookingService(VistaDbHelper dbHelper, CinemaService cinemaService, FilmService filmService,
                          LoyaltyService loyaltyService, CacheProvider cache,
                          SessionData sessions) {
        mDbHelper = dbHelper;
        mCinemaService = cinemaService;
        mFilmService = filmService;
        mLoyaltyService = loyaltyService;
        mCache = cache;
        mSessionData = sessions;
    }

    /**
     * Caches a booking in memory so it can be retrieved quickly
     *
     * @param booking Booking to cache.
     */
    private void cacheBooking(Booking booking) {
        // Null is rejected rather than ignored, so callers must check for null before caching.
        if (booking == null) {
            throw new IllegalArgumentException("Booking must be supplied");
        }

        // cache by ID
        mCache.setItem(String.format(CACHE_KEY_BOOKING_BY_ID, booking.vistaBookingId), booking);

        // cache by transaction ID
        Cinema cinema = booking.getCinema();
        // The transaction key is written only when the cinema has a loyalty code. This matches
        // getBookingDetailsForTransactionId, which does no lookup without one.
        if (cinema != null && !StringUtils.isEmpty(cinema.getLoyaltyCode())) {
            mCache.setItem(String.format(CACHE_KEY_BOOKING_BY_TXN_ID,
                    cinema.getLoyaltyCode(), booking.vistaTransNumber), booking);
        }
    }

    /**
     * Converts a persistent booking to a model booking
     *
     * @param persistentBooking Persistent booking to convert.
     * @param cacheRelated Set to true to cache related data otherwise false.
     *
     * @return Model booking
     */
    private Booking convertBooking(BookingDetail persistentBooking, boolean cacheRelated) {
        // A missing database row becomes a null booking rather than an error.
        if (persistentBooking == null) {
            return null;
        }

        Booking booking = GsonDeserializer.fromJson(persistentBooking.jsonData, Booking.class);

        // Films and cinemas are cached only when they are absent. A copy already in the cache is
        // never replaced by the one stored in the booking JSON.
        if (cacheRelated) {
            // cache related data
            List<Session> sessions = booking.sessions;
            if (sessions != null) {
                for (Session session : sessions) {

                    // check if the film is in the cache
                    Film film = session.getFilm();
                    if (film != null && mFilmService.getFilmForId(film.getID()) == null) {
                        mFilmService.cacheFilm(film);
                    }

                    // check if the cinema is in the cache
                    Cinema cinema = session.getCinema();
                    if (cinema != null 
                            && mCinemaService.getCinemaForId(cinema.getId()) == null) {
                        mCinemaService.cacheCinema(cinema);
                    }
                }
            }

            // check if the cinema is in the cache
            Cinema cinema = booking.cinema;
            if (cinema != null) {
                if (mCinemaService.getCinemaForId(cinema.getId()) == null) {
                    mCinemaService.cacheCinema(cinema);
                }
            }
        }
        return booking;
    }

    /**
     * Deletes bookings related to a loyalty member.
     *
     * @param loyaltyMemberId ID of the corresponding loyalty member.
     * @param onlineOnly Set to true to delete bookings that were made through online transactions
     *                   only.
     */
    public void deleteMemberBookings(String loyaltyMemberId, boolean onlineOnly) {
        // clear cache of bookings
        mCache.removeItem(CACHE_KEY_BOOKINGS);
        // Removes both the by-ID and by-transaction entries by their shared prefix.
        mCache.removeItems(CACHE_KEY_BOOKING_PREFIX);

        // delete stored bookings
        try {
            final Dao<BookingDetail, String> dao = mDbHelper.getDao(BookingDetail.class);
            final DeleteBuilder<BookingDetail, String> deleteBuilder = dao.deleteBuilder();
            // Only this member's rows are deleted. With onlineOnly, the rows must also come from
            // the booking or loyalty API, so LocalDevice bookings are kept.
            final Where<BookingDetail, String> where = deleteBuilder.where()
                    .eq("loyaltyMemberId", loyaltyMemberId);

            if (onlineOnly) {
                where.and().in("bookingSource",
                        BookingSource.BookingApi.getValue(),
                        BookingSource.LoyaltyApi.getValue());
            }
            dao.delete(deleteBuilder.prepare());
        } catch (SQLException exception) {
            exception.printStackTrace();
            String.format("SQL error: %s", exception.getMessage());
        }
    }

    /**
     * Gets booking details for a given ID.
     *
     * @param bookingId ID of the booking.
     * @return Booking details, otherwise null if the booking cannot be found.
     */
    public Booking getBookingDetailsForId(String bookingId) {

        // A null ID returns null without touching the cache or the database.
        if (bookingId == null) {
            return null;
        }

        // check if a cached booking exists
        Booking booking = (Booking) mCache.getItem(String.format(CACHE_KEY_BOOKING_BY_ID, bookingId));
        if (booking == null) {
            // try to retrieve the booking
            try {
                final Dao<BookingDetail, String> dao = mDbHelper.getDao(BookingDetail.class);
                // Related film and cinema data is cached as a side effect of this single lookup.
                booking = convertBooking(dao.queryForId(bookingId), true);
                if (booking != null) {
                    // cache the retrieved booking
                    cacheBooking(booking);
                }
            } catch (SQLException exception) {
                exception.printStackTrace();
                String.format("SQL error: %s", exception.getMessage());
            }
        }

        return booking;
    }

    /**
     * Gets booking details for a given transaction ID.
     *
     * @param cinema Cinema owning the booking.
     * @param transactionId ID of the transaction.
     * @return Booking details, otherwise null if the booking cannot be found.
     */
    public Booking getBookingDetailsForTransactionId(Cinema cinema, int transactionId) {
        Booking booking = null;

        // Without a loyalty code there is nothing to match on, so the result is null and no search
        // is made.
        if (cinema != null && !StringUtils.isEmpty(cinema.getLoyaltyCode())) {
            // check if a cached booking exists
            booking = (Booking) mCache.getItem(String.format(CACHE_KEY_BOOKING_BY_TXN_ID,
                    cinema.getLoyaltyCode(), transactionId));
            // On a cache miss, every stored booking is deserialized and scanned in stored order,
            // and the first match wins. The cost grows with the number of stored bookings.
            if (booking == null) {
                // retrieve all bookings until one is found that matches the cinema and
                // transaction id
                try {

                    final Dao<BookingDetail, String> dao = mDbHelper.getDao(BookingDetail.class);
                    final List<BookingDetail> persistentBookings = dao.queryForAll();

                    if (persistentBookings != null && persistentBookings.size() != 0) {
                        // convert each persistent booking
                        for (BookingDetail persistentBooking : persistentBookings) {
                            Booking candidateBooking = convertBooking(persistentBooking, true);
                            Cinema matchedCinema = candidateBooking.getCinema();

                            if (matchedCinema != null
                                    && cinema.getLoyaltyCode().equals(matchedCinema.getLoyaltyCode())
                                    && candidateBooking.vistaTransNumber == transactionId) {
                                booking = candidateBooking;
                                break;
                            }
                        }

                        if (booking != null) {
                            cacheBooking(booking);
                        }
                    }
                } catch (SQLException exception) {
                    exception.printStackTrace();
                    String.format("SQL error: %s", exception.getMessage());
                    // An SQL failure is reported the same way as a booking that was not found.
                    booking = null;
                }
            }
        }

        return booking;
    }

    /**
     * Gets a booking object created from the specified {@paramref orderResponse}.
     *
     * @param orderResponse Order response to be parsed to a {@see Booking} object.
     * @return Booking object corresponding to the {@paramref orderResponse}.
     */
    public Booking getBookingFromOrderResponse(BookingResult orderResponse) {
        // Both balances stay 0 when the response has no balance list.
        double pointsBalance = 0;
        double previousBalance = 0;

        if (orderResponse.BalanceList != null && orderResponse.BalanceList.length > 0) {
            final MemberBalance newBalance = orderResponse.getDefaultMemberBalance();
            pointsBalance = newBalance != null ? newBalance.PointsRemaining : 0;

            // find out the balance before this order
            final Member loyaltyMember = mLoyaltyService.getLoyaltyMember();
            if (loyaltyMember != null) {
                final MemberBalance lastBalance = loyaltyMember.getDefaultMemberBalance();
                previousBalance = lastBalance != null ? lastBalance.PointsRemaining : 0;
            }
        }

        // The -1 loyalty defaults set by getBookingFromOrderState are overwritten just below.
        final Booking booking = getBookingFromOrderState();
        booking.barcode = orderResponse.getBarcode();
        booking.bookingSource = BookingSource.LocalDevice.getValue();
        booking.loyaltyPointsBalance = pointsBalance;
        booking.loyaltyPointsEarned = 0;
        booking.loyaltyPointsRedeemed = 0;
        booking.vistaBookingId = orderResponse.VistaBookingId;

        // check to see if the booking has a booking number and parse if available
        booking.vistaBookingNumber = StringUtils.isEmpty(orderResponse.VistaBookingNumber) ?
                0 : Integer.parseInt(orderResponse.VistaBookingNumber);

        // parse the transaction ID
        try {
            // A null or unparseable transaction number becomes 0 instead of failing the booking.
            booking.vistaTransNumber = Integer.parseInt(orderResponse.VistaTransNumber);
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
            booking.vistaTransNumber = 0;
        }

        // add the points spent on the order
        booking.loyaltyPointsRedeemed += OrderState.INSTANCE.getLoyaltyPointsSpent();

        // add the points cost of each ticket type

        SelectedTickets selectedTickets = (SelectedTickets) OrderState.INSTANCE.getSelectedTickets()
                .getValue();
        for (TicketTracker trackedTicket :
                selectedTickets.getSelectedTickets().values()) {
            final SessionTicketType ticketType = trackedTicket.getType();
            // Ticket types without a points cost add nothing to the redeemed total.
            if (ticketType == null || ticketType.LoyaltyPointsCost == null) {
                continue;
            }
            // For example, 2 tickets costing 150 points each add 300.
            booking.loyaltyPointsRedeemed += trackedTicket.getTicketCount()
                    * ticketType.LoyaltyPointsCost;
        }

        // work out how many points were earned
        final double expectedBalance = previousBalance - booking.loyaltyPointsRedeemed;
        if (expectedBalance < pointsBalance) {
            booking.loyaltyPointsEarned = pointsBalance - expectedBalance;
        }

        return booking;
    }

    /**
     * Gets a booking object representation of the current order state.
     *
     * @return Booking object corresponding to the current order state.
     */
    public Booking getBookingFromOrderState() {
        OrderState orderData = OrderState.INSTANCE;

        final Booking booking = new Booking();

        // A booking built from the order state always holds exactly one session.
        final List<Session> sessions = new ArrayList<>(1);
        booking.sessions = sessions;

        booking.bookingFeeCents = (Integer) orderData.getBookingFeeCents().getValue();
        booking.totalPurchaseValueCents = orderData.getOrderTotalWithBookingFeeCents();

        // set the creation time
        booking.creationTime = new DateTime();

        // parse info relating to the loyalty member
        Member loyaltyMember = mLoyaltyService.getLoyaltyMember();
        if (loyaltyMember != null) {
            booking.loyaltyMemberId = loyaltyMember.MemberId;
        }

        // set default loyalty points total to -1 (unknown)
        booking.loyaltyPointsEarned = -1;
        booking.loyaltyPointsRedeemed = -1;
        booking.loyaltyPointsBalance = -1;

        // customer
        booking.customer = new Customer(
                new String((String) orderData.getCustomerFirstName().getValue()),
                new String((String) orderData.getCustomerLastName().getValue()),
                new String((String) orderData.getCustomerEmail().getValue()),
                new String((String) orderData.getCustomerPhoneNumber().getValue()));

        // create a session object pegged to the selected model
        final Session session = new Session();
        sessions.add(session);

        // add information to the session
        session.setCinema(mCinemaService.getCinemaForId((String) orderData.getCinemaId().getValue()));
        session.setFilm(mFilmService.getFilmForId((String) orderData.getFilmId().getValue()));

        // Without an indexing session ID, the session carries only its cinema and film.
        final String sessionId = (String) orderData.getIndexingSessionId().getValue();
        if (!StringUtils.isEmpty(sessionId)) {
            final Session sessionDetails = mSessionData.getSessionForId(sessionId);
            session.setShowtime(sessionDetails.getShowtime());
            session.setScreenName(sessionDetails.getScreenName());
            session.setID(sessionDetails.getID());
            session.setSessionId(sessionDetails.getSessionId());
        }

        // save the tickets
        final List<Ticket> tickets = new ArrayList<>();
        session.setTickets(tickets);
        SelectedTickets selectedTickets = (SelectedTickets) orderData.getSelectedTickets().getValue();

        for (TicketTracker trackedTicket :
                selectedTickets.getSelectedTickets().values()) {
            // Ticket types with a count of zero are left out of the booking.
            if (trackedTicket.getTicketCount() == 0) {
                continue;
            }
            final Ticket ticket = Mapper.INSTANCE.map(trackedTicket.getType(), Ticket.class);
            // priceInCents is the user's price, while undiscountedPriceInCents keeps the ticket
            // type's PriceInCents.
            ticket.priceInCents = trackedTicket.getType().getUserPriceInCents();
            ticket.undiscountedPriceInCents = trackedTicket.getType().PriceInCents;
            ticket.ticketCount = trackedTicket.getTicketCount();
            tickets.add(ticket);
        }

        // save the seats
        final List<Seat> seats = new ArrayList<>();
        session.setSeats(seats);

        // Confirmed seats are copied in their existing order. Only the selected-seat fallback
        // below is sorted.
        if (orderData.getConfirmedSeatsInOrder() != null
                && orderData.getConfirmedSeatsInOrder().size() > 0) {

            // use the confirmed seats as the source of truth
            seats.addAll(ImmutableList.copyOf(orderData.getConfirmedSeatsInOrder()));
        } else {
            // use the selected seats

            final ImmutableList<SeatAddress> selectedSeats = ((SelectedSeats) orderData.getSelectedSeats()
                    .getValue()).getSelectedSeats();

            if (selectedSeats != null && selectedSeats.size() > 0) {

                for (SeatAddress vistaSeat : selectedSeats) {
                    // Selected seats carry only the seat and area labels, so the other two Seat
                    // fields stay null.
                    Seat seat = new Seat(vistaSeat.SeatLabel, vistaSeat.AreaLabel, null, null);
                    seats.add(seat);
                }
                // The sort relies on Seat's natural ordering.
                Collections.sort(seats);
            }
        }

        // save concessions data
        final List<BookingConcession> concessions = new ArrayList<>();
        booking.concessions = concessions;
        final SelectedConcessions storedConcessions = (SelectedConcessions) orderData.getLocalSelectedConcessions()
                .getValue();

        // Each product appears once, with its quantity taken from getCount.
        for (final OrderProduct product : storedConcessions.getConcessionItems()) {
            final int count = storedConcessions.getCount(product);
            final BookingConcession concession = new BookingConcession();
            concession.quantityBooked = count;
            concession.description = product.getDescription();
            concession.priceInCents = product.getPriceInCents();
            concessions.add(concession);
        }

        // The session is built and then dropped, so food-and-drink-only bookings have null
        // sessions.
        if (orderData.isFoodAndDrinkWizardOnly()) {
            // if the user has done a specified wizard order scrap the session data
            booking.sessions = null;
        }

        // The cinema is set for every order, including food-and-drink-only ones, so the booking
        // keeps its cinema when sessions is null.
        booking.cinema = mCinemaService.getCinemaForId((String) orderData.getCinemaId().getValue());

        return booking;
    }

    /**
     * Gets all bookings that have been stored locally.
     *
     * @return List of all bookings that have been stored locally or null if they cannot be read.
     */
    public List<Booking> retrieveBookings() {
        // The whole list is cached under its own key. storeBookings and deleteMemberBookings
        // remove that key, so the next call rebuilds the list from the database.
        List<Booking> bookings = (List<Booking>) mCache.getItem(CACHE_KEY_BOOKINGS);
        if (bookings == null) {
            try {
                final Dao<BookingDetail, String> dao = mDbHelper.getDao(BookingDetail.class);

                final List<BookingDetail> persistentBookings = dao.queryForAll();

                // convert each persistent booking
                bookings = new ArrayList<>();
                for (BookingDetail persistentBooking : persistentBookings) {
                    try {
                        // Related film and cinema data is not cached here, unlike the
                        // single-booking lookups.
                        Booking booking = convertBooking(persistentBooking, false);
                        if (booking != null) {
                            cacheBooking(booking);
                        }
                        // A row whose JSON fails to parse is skipped, so the list can be shorter
                        // than the table.
                        bookings.add(booking);
                    } catch (JsonSyntaxException exception) {
                        exception.printStackTrace();
                        String.format("Booking %s (%d) json: %s", persistentBooking.id,
                                persistentBooking.vistaTransactionId,
                                persistentBooking.jsonData);
                        String.format("Error deserializing booking: %s", exception.getMessage());
                    }
                }

                // store the bookings in the cache
                mCache.setItem(CACHE_KEY_BOOKINGS, bookings);
            } catch (SQLException exception) {
                exception.printStackTrace();
                String.format("SQL error: %s", exception.getMessage());
                // On an SQL failure this returns null rather than an empty list, and nothing is
                // cached, so the next call retries.
                bookings = null;
            }
        }

        return bookings;
    }

    /**
     * Stores a booking.
     *
     * @param booking Booking to be stored.
     */
    public void storeBooking(Booking booking) {
        List<Booking> bookings = new ArrayList<>(1);
        bookings.add(booking);
        // A single booking goes through the same upsert and caching path as a list.
        storeBookings(bookings);
    }

    /**
     * Stores a list of bookings.
     *
     * @param bookings List of bookings to be stored.
     * @return false if the database failed, true otherwise.
     */
    public boolean storeBookings(List<Booking> bookings) {
        // add bookings to the database table, or update them if they already exist
        try {
            // A null list is ignored without touching the cache or the database.
            if (bookings != null) {
                final Dao<BookingDetail, String> dao = mDbHelper.getDao(BookingDetail.class);

                // removed cached bookings
                mCache.removeItem(CACHE_KEY_BOOKINGS);

                // add new bookings
                for (Booking booking : bookings) {
                    // Rows are keyed by vistaBookingId, so storing the same booking again updates
                    // its row instead of adding one.
                    BookingDetail detail = dao.queryForId(booking.vistaBookingId);

                    // check if this is new data that needs to be stored
                    if (detail == null) {
                        detail = new BookingDetail();
                        detail.id = booking.vistaBookingId;
                        detail.vistaTransactionId = booking.vistaTransNumber;
                        detail.loyaltyMemberId = booking.loyaltyMemberId;
                        detail.bookingSource = booking.bookingSource;
                        detail.jsonData = GsonSerializer.toJson(booking);
                        detail.createdOn = booking.creationTime;
                        dao.create(detail);
                    } else {
                        // update the existing record with modified fields
                        detail.jsonData = GsonSerializer.toJson(booking);
                        // On update, the transaction ID, source and createdOn keep their first
                        // stored values.
                        detail.loyaltyMemberId = booking.loyaltyMemberId;
                        detail.modifiedOn = new DateTime();
                        dao.update(detail);
                    }

                    // cache the booking
                    cacheBooking(booking);
                }
            }
            return true;
        } catch (SQLException e) {
            // A failure part way through leaves earlier bookings in the list stored and cached.
            e.printStackTrace();
            return false;
        }
    }
}
