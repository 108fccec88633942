/*
 * Turns bookings from three sources into the app's Booking model: booking search results from a
 * booking API, loyalty transactions, and bookings kept on the device as JSON under one
 * shared-preferences key or as an older bar-and-tilde string under another. API and loyalty
 * results are grouped into sessions by helper builders. They are then matched against cinemas and
 * films from the cinema and film services. Wherever no real record is found, the converter gives
 * them IDs starting with SURROGATE_ID_PREFIX. For stored bookings, convertSmudgeBookings must run
 * first: it opens the preferences file, ports any old-format data to the JSON key, then converts,
 * and deleteSmudgeBookings relies on the preferences it opened.
 */
package nz.co.garlerex.android.movie.abc.db.booking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonSyntaxException;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.garlerex.android.framework.model.BookingModel;
import nz.co.garlerex.android.framework.model.SessionTicketType;
import nz.co.garlerex.android.movie.abc.Mapper;
import nz.co.garlerex.android.movie.abc.appservice.BookingService;
import nz.co.garlerex.android.movie.abc.appservice.CinemaService;
import nz.co.garlerex.android.movie.abc.appservice.FilmService;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.models.Booking;
import nz.co.garlerex.android.movie.abc.models.BookingConcession;
import nz.co.garlerex.android.movie.abc.models.BookingSource;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.Customer;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.Seat;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.models.Ticket;
import nz.co.garlerex.android.movie.abc.utils.CinemaUtils;

import com.google.common.base.Preconditions;
import unnamed.StringUtils;
import unnamed.PointsBalance;
import unnamed.Member;
import unnamed.MemberBalance;
import unnamed.LoyaltyTransaction;
import unnamed.TransactionLineItem;
import unnamed.BookingInfo;
import unnamed.BookingConcession2;
import unnamed.BookingTicket;
import unnamed.BookingSearchResponse;
import unnamed.GsonDeserializer;
import unnamed.GsonSerializer;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class BookingConverter {
    /**
     * Built by Guice injection. Only the application context is kept, so the converter does not
     * hold on to a shorter-lived context. A null context fails at checkNotNull with a
     * NullPointerException.
     */
    @Inject
    public BookingConverter(Context context, BookingService bookingService, LoyaltyMemberStorage memberStorage, CinemaService cinemaService, FilmService filmService) {
        mMemberStorage = memberStorage;
        this.cinemaService = cinemaService;
        this.filmService = filmService;
        Preconditions.checkNotNull(context);
        mContext = context.getApplicationContext();
        mBookingService = bookingService;
    }

    /**
     * Used only to open the preferences file that holds stored bookings.
     */
    private Context mContext;
    /**
     * Consulted in onlyNew mode to skip bookings whose ID it already returns details for.
     */
    private BookingService mBookingService;
    /**
     * Supplies the stored loyalty member, whose ID, contact details and default balance type fill
     * in loyalty bookings.
     */
    private LoyaltyMemberStorage mMemberStorage;

    private CinemaService cinemaService;
    private FilmService filmService;

    /**
     * Marks IDs made up because no real record was found; for example, an unmatched film titled
     * "Up" gets the ID "surrogate:Up".
     */
    public static final String SURROGATE_ID_PREFIX = "surrogate:";

    /**
     * Groups a booking's tickets by SessionId into one SessionWithTickets each, copying every
     * ticket into a SessionTicketType. Movie names and time come from the first ticket seen for a
     * session. A null Tickets list gives an empty result. The list order follows the HashMap, not
     * the ticket order. The lint suppression covers the Integer-keyed HashMap.
     */
    @SuppressLint("UseSparseArrays")
    private List<SessionWithTickets> buildSessionsFromConnectModel(BookingInfo connectBooking) {
        Map<Integer, SessionWithTickets> sessions = new HashMap<Integer, SessionWithTickets>();
        if (connectBooking.Tickets != null) {
            for (BookingTicket connectTicket : connectBooking.Tickets) {
                SessionWithTickets session;
                if (sessions.containsKey(connectTicket.SessionId)) {
                    session = sessions.get(connectTicket.SessionId);
                } else {
                    session = new SessionWithTickets();
                    session.MovieName = connectTicket.MovieName;
                    session.MovieNameAlt = connectTicket.MovieNameAlt;
                    session.SessionDateTime = connectTicket.SessionDateTime;
                    session.SessionId = connectTicket.SessionId;
                    sessions.put(connectTicket.SessionId, session);
                }
                SessionTicketType ticket = new SessionTicketType();
                ticket.TicketTypeCode = connectTicket.TicketTypeCode;
                ticket.Description = connectTicket.Description;
                ticket.DescriptionAlt = connectTicket.DescriptionAlt;
                ticket.PriceInCents = connectTicket.PriceInCents;
                ticket.SeatNumber = connectTicket.SeatNumber;
                ticket.SeatRowId = connectTicket.SeatRowId;
                session.Tickets.add(ticket);
            }
        }
        return new ArrayList<SessionWithTickets>(sessions.values());
    }

    /**
     * Groups box-office line items by a key made of the prefix, the movie code, a bar and the
     * session time to the minute. Items for the same film and showtime therefore land in one
     * summary, whose SurrogateId later doubles as the session ID. Film details come from the first
     * item of each group. The list must be non-null, and the result order follows the HashMap.
     */
    private List<SessionItemsSummary> buildSessionsFromTransactionItems(final List<TransactionLineItem> transactionItems) {
        final Map<String, SessionItemsSummary> sessions = new HashMap<String, SessionItemsSummary>();
        for (final TransactionLineItem item : transactionItems) {
            // surrogate key built from the movie code and the session date/time
            final String key = SURROGATE_ID_PREFIX + item.getMovieCode() + "|" + item.getSessionDate().toString("yyyy-MM-dd HH:mm");
            SessionItemsSummary session;
            if (sessions.containsKey(key)) {
                session = sessions.get(key);
            } else {
                session = new SessionItemsSummary();
                session.MovieCode = item.getMovieCode();
                session.MovieName = item.getMovieName();
                session.MovieNameAlt = item.getMovieNameAlt();
                session.SessionDate = item.getSessionDate();
                session.SurrogateId = key;
                session.Items = new ArrayList<TransactionLineItem>();

                sessions.put(key, session);
            }
            session.Items.add(item);
        }
        return new ArrayList<SessionItemsSummary>(sessions.values());
    }

    /**
     * Converts the JSON-stored bookings into one single-session Booking each. The cinema, film and
     * session are built from stored names and time with surrogate IDs rather than looked up. With
     * onlyNew, bookings the booking service already knows by vistaBookingId are skipped. Loyalty
     * figures are -1. Needs mSmudgePreferences to have been set.
     */
    private List<Booking> convert_4_3_Bookings(boolean onlyNew) {
        List<Booking> bookings = new ArrayList<Booking>();
        ArrayList<BookingModel> bookingModels = load_4_3_Bookings();

        for (BookingModel connectBooking : bookingModels) {
            if (!onlyNew || mBookingService.getBookingDetailsForId(connectBooking.vistaBookingId) == null) {
                // re-express the stored date/time in the default time zone
                connectBooking.dateTime = new DateTime(connectBooking.dateTime.getMillis(), DateTimeZone.getDefault());

                Booking booking = new Booking();
                booking.barcode = connectBooking.barcode;
                booking.vistaBookingId = connectBooking.vistaBookingId;
                booking.vistaBookingNumber = connectBooking.vistaBookingNumber;
                booking.vistaTransNumber = 0;
                booking.creationTime = new DateTime(); // not stored for 4.3 bookings, so set it to now

                booking.totalPurchaseValueCents = -1;  // -1 marks the total as unknown
                booking.bookingSource = BookingSource.Converted_4_3_Booking.getValue();
                booking.loyaltyPointsBalance = -1;
                booking.loyaltyPointsEarned = -1;
                booking.loyaltyPointsRedeemed = -1;

                booking.sessions = new ArrayList<Session>();

                // create cinema object so the booking has parking information associated with it
                Cinema cinema = new Cinema();
                // IDs are built from the cinema name, film title and showtime, so two stored
                // bookings for the same showing get identical cinema, film and session IDs.
                cinema.setId(BookingConverter.SURROGATE_ID_PREFIX + connectBooking.cinemaName);
                cinema.setName(connectBooking.cinemaName);
                cinema.setParkingInfo(connectBooking.parkingInfo);

                Film film = new Film();
                film.setID(BookingConverter.SURROGATE_ID_PREFIX + connectBooking.movieTitle);
                film.setTitle(connectBooking.movieTitle);

                Session session = new Session();
                session.setID(BookingConverter.SURROGATE_ID_PREFIX + connectBooking.dateTime.toString("yyyy-MM-dd HH:mm"));
                session.setSessionId(session.getID());
                session.setCinema(cinema);
                session.setFilm(film);
                session.setShowtime(connectBooking.dateTime);
                session.setTickets(new ArrayList<Ticket>());
                session.setSeats(new ArrayList<Seat>());

                booking.sessions.add(session);

                // Seat numbers are split on commas without trimming, so "A1, A2" gives seats "A1"
                // and " A2". An empty seatInfo gives no seats.
                if (!StringUtils.isEmpty(connectBooking.seatInfo)) {
                    String[] seatNumbers = connectBooking.seatInfo.split(",");
                    for (String seatNumber : seatNumbers) {
                        session.getSeats().add(new Seat(seatNumber));
                    }
                }

                bookings.add(booking);
            }
        }

        return bookings;
    }

    /**
     * Returns the booking ID unchanged, so API bookings use their booking ID as the barcode.
     */
    private String getBarcodeFromBookingId(String bookingID) {
        return bookingID;
    }

    /**
     * Set only by convertSmudgeBookings and null until then; every method that reads it through
     * getSmudgePreferences depends on that call having run.
     */
    private SharedPreferences mSmudgePreferences;

    private SharedPreferences getSmudgePreferences() {
        return mSmudgePreferences;
    }

    /**
     * Keys for the old bar-and-tilde string store and the JSON array store; the port moves data
     * from the first to the second.
     */
    public static final String PREF_ALL_BOOKINGS_4_2 = "all bookings preference";
    public static final String PREF_ALL_BOOKINGS_4_3 = "all bookings preference 4.3";

    /**
     * Reads the JSON array under the 4.3 key. An empty value, a JsonSyntaxException or a null
     * parse result each give an empty list, so unreadable data behaves like no bookings instead of
     * throwing. The result is a new, modifiable ArrayList.
     */
    private ArrayList<BookingModel> load_4_3_Bookings() {
        SharedPreferences prefs = getSmudgePreferences();
        String bookingsString = prefs.getString(PREF_ALL_BOOKINGS_4_3, "");

        ArrayList<BookingModel> bookingModels;
        if (StringUtils.isEmpty(bookingsString)) {
            bookingModels = new ArrayList<BookingModel>();
        } else {
            BookingModel[] bookingsArray;
            try {
                bookingsArray = GsonDeserializer.fromJson(bookingsString, BookingModel[].class);
            } catch (JsonSyntaxException ex) {
                return new ArrayList<BookingModel>();
            }
            if (bookingsArray == null) {
                bookingModels = new ArrayList<BookingModel>();
            } else {
                bookingModels = new ArrayList<BookingModel>(Arrays.asList(bookingsArray));
            }
        }

        return bookingModels;
    }

    /**
     * Splits the old store on "|" (escaped because split takes a regex) and parses each non-empty
     * segment; in "|a~…|b~…", for example, the leading empty piece is skipped. A segment the
     * constructor cannot parse throws, and the exception leaves this method.
     */
    private ArrayList<SmudgeBookingModel> oldBookingStringToOldBookingArray(String s) {
        ArrayList<SmudgeBookingModel> bookings = new ArrayList<SmudgeBookingModel>();

        String[] bookingStrings = s.split("\\|");
        for (String bookingString : bookingStrings) {
            if (bookingString.equals("")) {
                continue;
            }
            bookings.add(new SmudgeBookingModel(bookingString));
        }

        return bookings;
    }

    /**
     * Converts every old-format booking and writes the JSON array to the 4.3 key, replacing
     * whatever was there. The 4.2 key is blanked in the same commit, so later calls return at the
     * empty check and the port runs once per stored value. If parsing throws, nothing is written
     * and the old data stays.
     */
    private void port_4_2_BookingsTo_4_3_Bookings() {
        SharedPreferences prefs = getSmudgePreferences();
        String bookingsString = prefs.getString(PREF_ALL_BOOKINGS_4_2, "");
        if (StringUtils.isEmpty(bookingsString)) {
            return;
        }

        ArrayList<SmudgeBookingModel> bookingStringArray = oldBookingStringToOldBookingArray(bookingsString);

        ArrayList<BookingModel> bookingModels = new ArrayList<BookingModel>();
        for (SmudgeBookingModel model : bookingStringArray) {
            bookingModels.add(SmudgeBookingModel.buildNewBookingModelFromSmudgeBookingModel(model));
        }

        String newBookings = GsonSerializer.toJson(bookingModels);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_ALL_BOOKINGS_4_3, newBookings);
        editor.putString(PREF_ALL_BOOKINGS_4_2, "");
        // Both edits are applied together, and commit blocks until they are written.
        editor.commit();
    }

    /**
     * Converts booking search results into Bookings. It returns null when the response or its
     * result list is null, and an empty list when every result is filtered out. With onlyNew,
     * results whose BookingId the booking service already has are skipped. Tickets and non-fee
     * concessions are summed, and the booking fee is whatever the reported total exceeds that sum.
     */
    public List<Booking> convertConnectBookings(BookingSearchResponse connectModel, boolean onlyNew) {
        List<Booking> bookings = null;
        if (connectModel != null && connectModel.BookingSearchResults != null) {
            bookings = new ArrayList<Booking>(connectModel.BookingSearchResults.size());
            for (BookingInfo connectBooking : connectModel.BookingSearchResults) {
                if (!onlyNew || mBookingService.getBookingDetailsForId(connectBooking.BookingId) == null) {
                    Booking booking = new Booking();
                    booking.barcode = getBarcodeFromBookingId(connectBooking.BookingId);
                    booking.vistaBookingId = connectBooking.BookingId;
                    booking.vistaBookingNumber = connectBooking.BookingNumber;
                    booking.vistaTransNumber = connectBooking.VistaTransactionId;
                    booking.creationTime = connectBooking.BookingDate;
                    booking.totalPurchaseValueCents = connectBooking.TotalValueCents;
                    booking.bookingSource = BookingSource.BookingApi.getValue();
                    booking.loyaltyMemberId = connectBooking.MemberId;
                    // This source carries no points figures, so -1 marks them as unknown.
                    booking.loyaltyPointsBalance = -1;
                    booking.loyaltyPointsEarned = -1;
                    booking.loyaltyPointsRedeemed = -1;

                    booking.customer = new Customer();
                    booking.customer.firstName = connectBooking.FirstName;
                    booking.customer.lastName = connectBooking.LastName;
                    booking.customer.email = connectBooking.Email;
                    booking.customer.phone = connectBooking.Phone;

                    booking.sessions = new ArrayList<Session>();
                    int calculatedBookingTotal = 0;

                    // The cinema is looked up by ID when one is given, then by name. It is built
                    // from the booking's own fields only if both lookups return null.
                    Cinema cinema = null;
                    if (!StringUtils.isEmpty(connectBooking.CinemaId)) {
                        cinema = cinemaService.getCinemaForId(connectBooking.CinemaId);
                    }
                    if (cinema == null) {
                        cinema = cinemaService.getCinemaForName(connectBooking.CinemaName);
                    }
                    if (cinema == null) {
                        // build a cinema object from the booking data then
                        cinema = new Cinema();
                        cinema.setId(connectBooking.CinemaId);
                        cinema.setName(connectBooking.CinemaName);
                        cinema.setNameAlt(connectBooking.CinemaNameAlt);
                    }
                    booking.cinema = cinema;

                    List<SessionWithTickets> sessions = buildSessionsFromConnectModel(connectBooking);
                    for (SessionWithTickets connectSession : sessions) {
                        // film
                        Film film = filmService.getFilmForTitle(connectSession.MovieName);
                        if (film == null) {
                            film = new Film();
                            film.setTitle(connectSession.MovieName);
                            film.setTitleAlt(connectSession.MovieNameAlt);
                            film.setID(SURROGATE_ID_PREFIX + connectSession.MovieName);
                        }

                        // session
                        Session session = new Session();
                        session.setCinema(cinema);
                        session.setFilm(film);
                        // SessionId holds the bare numeric session ID, while ID joins the
                        // booking's CinemaId and session, e.g. cinema "7" and session 120 give
                        // "7-120".
                        session.setSessionId(String.valueOf(connectSession.SessionId));
                        session.setID(String.format("%s-%d", connectBooking.CinemaId, connectSession.SessionId));
                        session.setShowtime(connectSession.SessionDateTime);
                        session.setTickets(new ArrayList<Ticket>());
                        List<Seat> seats = new ArrayList<Seat>();

                        // tickets
                        for (SessionTicketType ticketType : connectSession.Tickets) {
                            Ticket ticket = new Ticket();
                            ticket.description = ticketType.Description;
                            ticket.ticketTypeCode = ticketType.TicketTypeCode;
                            ticket.priceInCents = ticketType.PriceInCents;
                            ticket.loyaltyPointsCost = 0;

                            // A seat is recorded only when the ticket has a row or a number, so an
                            // unseated ticket adds a ticket but no seat.
                            if (!StringUtils.isEmpty(ticketType.SeatRowId) || !StringUtils.isEmpty(ticketType.SeatNumber)) {
                                seats.add(new Seat("", null, ticketType.SeatRowId, ticketType.SeatNumber));
                            }

                            calculatedBookingTotal += ticketType.PriceInCents;
                            session.getTickets().add(ticket);
                        }

                        session.setSeats(seats);
                        booking.sessions.add(session);
                    }

                    // concessions
                    if (connectBooking.Concessions != null) {
                        booking.concessions = new ArrayList<BookingConcession>(connectBooking.Concessions.size());
                        for (BookingConcession2 connectConcession : connectBooking.Concessions) {
                            // skip over booking fees
                            if (connectConcession.IsBookingFee) {
                                continue;
                            }

                            // add concession to booking
                            BookingConcession concession = Mapper.INSTANCE.map(connectConcession, BookingConcession.class);

                            // Refunds are netted out: a 450-cent item booked 3 times with 1
                            // refunded adds 900.
                            calculatedBookingTotal += concession.priceInCents * (concession.quantityBooked - concession.quantityRefunded);

                            booking.concessions.add(concession);
                        }
                    }
                    // The fee is the reported total minus tickets and concessions. For example, a
                    // total of 3500 with tickets of 1500 and 1500 and concessions of 400 gives
                    // 100. Skipped fee lines end up here, and the result is negative if the items
                    // sum higher than the total.
                    booking.bookingFeeCents = booking.totalPurchaseValueCents - calculatedBookingTotal;

                    bookings.add(booking);
                }
            }
        }

        return bookings;
    }

    /**
     * Converts loyalty transactions into bookings, returning null for a null list. Box-office
     * items are grouped into sessions by film and time, and each line item becomes one ticket or
     * one concession of quantity 1. Member details and points come from the stored loyalty member,
     * and points count only for the member's default balance type.
     */
    public List<Booking> convertLoyaltyBookings(List<LoyaltyTransaction> loyaltyTransactions) {
        List<Booking> bookings = null;
        if (loyaltyTransactions != null) {
            bookings = new ArrayList<Booking>(loyaltyTransactions.size());
            for (LoyaltyTransaction loyaltyTransaction : loyaltyTransactions) {
                //split up line items into concession and boxoffice items
                final List<TransactionLineItem> boxOfficeLineItems = new ArrayList<TransactionLineItem>();
                final List<TransactionLineItem> concessionLineItems = new ArrayList<TransactionLineItem>();
                if (loyaltyTransaction.getLineItems() != null) {
                    for (final TransactionLineItem lineItem : loyaltyTransaction.getLineItems()) {
                        // The two checks are independent, so an item flagged as both goes into
                        // both lists and adds to the computed total once per list.
                        if (lineItem.isConcessionItem()) {
                            concessionLineItems.add(lineItem);
                        }

                        if (lineItem.isBoxOfficeItem()) {
                            boxOfficeLineItems.add(lineItem);
                        }
                    }
                }

                // ID
                final String bookingId = BookingConverter.SURROGATE_ID_PREFIX + loyaltyTransaction.getLoyaltyTransactionId();

                // The transaction ID with the surrogate prefix stands in for a booking ID, and the
                // bare transaction ID fills the booking number.
                Booking booking = new Booking();
                booking.vistaBookingId = bookingId;
                booking.vistaBookingNumber = loyaltyTransaction.getLoyaltyTransactionId();
                // vistaTransNumber keeps its default when the transaction carries no transaction
                // ID.
                if (loyaltyTransaction.getVistaTransactionId() != null) {
                    booking.vistaTransNumber = loyaltyTransaction.getVistaTransactionId();
                }
                booking.creationTime = loyaltyTransaction.getTransactionDate();
                // The decimal total is turned into cents with rounding, e.g. 12.50 becomes 1250.
                booking.totalPurchaseValueCents = (int) Math.round(loyaltyTransaction.getTotalValue().doubleValue() * 100);
                booking.bookingSource = BookingSource.LoyaltyApi.getValue();

                // Points balance for the member's default balance type
                MemberBalance defaultMemberBalance = null;
                // Without a stored member the booking has no member ID, the customer stays empty
                // and every points figure stays 0.
                Member member = mMemberStorage.getLoyaltyMember();
                if (member != null) {
                    booking.loyaltyMemberId = member.MemberId;
                    defaultMemberBalance = member.getDefaultMemberBalance();
                }
                // These start at 0 rather than -1 because the sums further down add onto them.
                booking.loyaltyPointsBalance = 0;
                booking.loyaltyPointsEarned = 0;
                booking.loyaltyPointsRedeemed = 0;

                // Customer
                booking.customer = new Customer();
                if (member != null) {
                    booking.customer.firstName = member.FirstName;
                    booking.customer.lastName = member.LastName;
                    booking.customer.email = member.Email;
                    booking.customer.phone = member.MobilePhone;
                }

                // Session
                booking.sessions = new ArrayList<Session>();
                int calculatedBookingTotal = 0;
                // One cinema, resolved from the transaction, is shared by every session of the
                // booking.
                final Cinema cinema = CinemaUtils.retrieveCinema(this.cinemaService, loyaltyTransaction);
                booking.cinema = cinema;
                List<SessionItemsSummary> sessions = buildSessionsFromTransactionItems(boxOfficeLineItems);
                for (SessionItemsSummary item : sessions) {
                    // film
                    Film film = filmService.getFilmForCode(item.MovieCode);
                    if (film == null && item.MovieName != null) {
                        // fall back to matching the film by title
                        film = filmService.getFilmForTitle(item.MovieName);
                    }
                    if (film == null) {
                        // Build a film object from the booking data then
                        film = new Film();
                        film.setTitle(item.MovieName);
                        film.setTitleAlt(item.MovieNameAlt);
                        film.setID(SURROGATE_ID_PREFIX + item.MovieCode);
                    }

                    Session session = new Session();
                    session.setCinema(cinema);
                    session.setFilm(film);
                    // Both IDs are the grouping key, so the same film and minute always map to the
                    // same session ID.
                    session.setSessionId(item.SurrogateId);
                    session.setID(item.SurrogateId);
                    session.setShowtime(item.SessionDate);
                    session.setTickets(new ArrayList<Ticket>());

                    // Tickets
                    for (TransactionLineItem ticketType : item.Items) {
                        Ticket ticket = new Ticket();
                        ticket.description = ticketType.getItemName();
                        ticket.priceInCents = (int) Math.round(ticketType.getBoxOfficeValue().doubleValue() * 100);
                        ticket.ticketCount = 1;
                        ticket.surchargeAmount = 0;
                        ticket.loyaltyPointsCost = 0;
                        // A ticket's points cost sums only the redeemed entries whose balance type
                        // ID, as a string, equals the member's default balance type ID; other
                        // balance types are ignored.
                        if (defaultMemberBalance != null && ticketType.getTotalPointsRedeemedByBalanceType() != null) {
                            final String defaultBalanceTypeId = defaultMemberBalance.BalanceTypeID;
                            for (PointsBalance balanceForItem : ticketType.getTotalPointsRedeemedByBalanceType()) {
                                if (defaultBalanceTypeId.equals(String.valueOf(balanceForItem.getBalanceTypeId()))) {
                                    ticket.loyaltyPointsCost += balanceForItem.getPoints().doubleValue();
                                }
                            }
                        }

                        session.getTickets().add(ticket);
                        calculatedBookingTotal += ticket.priceInCents;
                    }

                    booking.sessions.add(session);
                }

                //concessions
                if (concessionLineItems.size() > 0) {
                    // Left unset when the transaction has no concession items.
                    booking.concessions = new ArrayList<BookingConcession>(concessionLineItems.size());
                    for (TransactionLineItem connectConcession : concessionLineItems) {
                        BookingConcession concession = new BookingConcession();
                        concession.description = connectConcession.getItemName();
                        concession.descriptionAlt = connectConcession.getItemNameAlt();
                        concession.quantityBooked = 1;
                        // Each line item counts as one unit at its concession value in cents, so
                        // its full price goes into the computed total.
                        concession.priceInCents = (int) Math.round(connectConcession.getConcessionsValue().doubleValue() * 100);
                        concession.itemSequenceNumber = connectConcession.getTransactionLineItemId();

                        booking.concessions.add(concession);
                        calculatedBookingTotal += concession.priceInCents;
                    }
                }
                // Fee is derived as for API bookings, from the rounded total minus the tickets and
                // concessions summed above.
                booking.bookingFeeCents = booking.totalPurchaseValueCents - calculatedBookingTotal;

                // Calculate points for the member's default balance type
                if (defaultMemberBalance != null) {
                    final String defaultBalanceTypeId = defaultMemberBalance.BalanceTypeID;
                    if (loyaltyTransaction.getTotalPointsRedeemedByBalanceType() != null) {
                        for (PointsBalance balanceForTransaction : loyaltyTransaction.getTotalPointsRedeemedByBalanceType()) {
                            if (defaultBalanceTypeId.equals(String.valueOf(balanceForTransaction.getBalanceTypeId()))) {
                                booking.loyaltyPointsRedeemed += balanceForTransaction.getPoints().doubleValue();
                            }
                        }
                    }
                    if (loyaltyTransaction.getTotalPointsEarnedByBalanceType() != null) {
                        for (PointsBalance balanceForTransaction : loyaltyTransaction.getTotalPointsEarnedByBalanceType()) {
                            if (defaultBalanceTypeId.equals(String.valueOf(balanceForTransaction.getBalanceTypeId()))) {
                                booking.loyaltyPointsEarned += balanceForTransaction.getPoints().doubleValue();
                            }
                        }
                    }
                    if (loyaltyTransaction.getTotalPointsBalanceByBalanceType() != null) {
                        for (PointsBalance balanceForTransaction : loyaltyTransaction.getTotalPointsBalanceByBalanceType()) {
                            if (defaultBalanceTypeId.equals(String.valueOf(balanceForTransaction.getBalanceTypeId()))) {
                                booking.loyaltyPointsBalance += balanceForTransaction.getPoints().doubleValue();
                            }
                        }
                    }
                }

                bookings.add(booking);
            }
        }

        return bookings;
    }

    /**
     * Opens the private preferences file named "vista" plus the package name. It then ports
     * old-format bookings to JSON and converts, and the port must come first so bookings still in
     * the old format are included.
     */
    public List<Booking> convertSmudgeBookings(boolean onlyNew) {
        String sharedPrefName = "vista" + mContext.getPackageName();
        mSmudgePreferences = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);

        port_4_2_BookingsTo_4_3_Bookings();
        return convert_4_3_Bookings(onlyNew);
    }

    public void deleteSmudgeBookings() {
        // Blanks the JSON key, which load_4_3_Bookings then reads as no bookings. This needs
        // convertSmudgeBookings to have opened the preferences first.
        getSmudgePreferences().edit().putString(PREF_ALL_BOOKINGS_4_3, "").commit();
    }

    /**
     * One session's tickets from a booking search result, filled in by
     * buildSessionsFromConnectModel.
     */
    private static class SessionWithTickets {
        public String MovieName;
        public String MovieNameAlt;
        public DateTime SessionDateTime;
        public int SessionId;
        /**
         * Starts empty so tickets can be appended while they are grouped.
         */
        public List<SessionTicketType> Tickets = new ArrayList<SessionTicketType>();
    }

    /**
     * The box-office line items for one film and showtime of a loyalty transaction; SurrogateId is
     * the key they were grouped under.
     */
    static class SessionItemsSummary {
        public String MovieName;
        public String MovieNameAlt;
        public String MovieCode;
        public DateTime SessionDate;
        public List<TransactionLineItem> Items;
        public String SurrogateId;
    }

    /**
     * One booking parsed from the old tilde-separated record. The record has no balance, so
     * balance keeps -1.0, and that value carries into memberPointsRemaining.
     */
    static class SmudgeBookingModel {
        public String line1;
        public String line2;
        public String line3;      // seats
        public String parkingInfo;
        public String barcode;
        public String vistaBookingId;
        public int vistaBookingNumber;
        public String date;
        public double balance = -1.0;

        /**
         * Takes the first eight "~" fields by position and ignores any extras. Fewer fields throw
         * ArrayIndexOutOfBoundsException, and a non-integer seventh field throws
         * NumberFormatException.
         */
        public SmudgeBookingModel(String inputString) {
            String[] inputArray = inputString.split("~");
            line1 = inputArray[0];
            line2 = inputArray[1];
            line3 = inputArray[2];
            parkingInfo = inputArray[3];
            barcode = inputArray[4];
            vistaBookingId = inputArray[5];
            vistaBookingNumber = Integer.parseInt(inputArray[6]);
            date = inputArray[7];
            // the balance is not part of the old booking string
        }

        /**
         * Maps an old record to the JSON model. line1 becomes the cinema name, and line2 is kept
         * as ticket info. The last comma-separated part of line2, trimmed, becomes the movie
         * title, e.g. "2 Adult, Film X" gives "Film X".
         */
        public static BookingModel buildNewBookingModelFromSmudgeBookingModel(SmudgeBookingModel oldModel) {
            BookingModel newModel = new BookingModel();

            newModel.cinemaName = oldModel.line1;

            // get the movie title from the ticket info in the second line
            String[] lineArray = oldModel.line2.split(",");
            if (lineArray.length > 0) {
                newModel.movieTitle = lineArray[lineArray.length - 1].trim();
            }

            newModel.ticketInfo = oldModel.line2;
            newModel.seatInfo = oldModel.line3;
            newModel.barcode = oldModel.barcode;
            newModel.parkingInfo = oldModel.parkingInfo;
            newModel.vistaBookingId = oldModel.vistaBookingId;
            newModel.vistaBookingNumber = oldModel.vistaBookingNumber;

            // The date's first five space-separated parts are read as year, month, day, hour and
            // minute, and the DateTime is built in the default time zone. A missing part or a
            // non-numeric part throws.
            String[] dateArray = oldModel.date.split(" ");
            int year = Integer.parseInt(dateArray[0]);
            int month = Integer.parseInt(dateArray[1]);
            int day = Integer.parseInt(dateArray[2]);
            int hour = Integer.parseInt(dateArray[3]);
            int minute = Integer.parseInt(dateArray[4]);
            newModel.dateTime = new DateTime(year, month, day, hour, minute);

            newModel.memberPointsRemaining = oldModel.balance;

            return newModel;
        }
    }
}
