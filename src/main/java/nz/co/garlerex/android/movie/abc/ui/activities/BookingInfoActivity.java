/*
 * Shows the details of one booking, chosen by a booking id and an optional session id from the
 * intent. onCreate reads the extras and calls updateView. updateView fetches the booking from
 * BookingService, picks a session, shows or hides the experience-rating row and places cinema,
 * film-ticket and booking-detail components in one fragment transaction. The menu can add the
 * booking to the device calendar, first checking the calendar provider for an existing event with
 * the booking id. It can also share the booking through ACTION_SEND intents built for each app.
 * The booking is fetched again from the service on each getBooking call. The activity stays
 * registered on the event bus only between onResume and onPause.
 */
package nz.co.garlerex.android.movie.abc.ui.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.ExternalIntentLauncher;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.BookingService;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.TicketingSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UiFlowSettings;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.eventbus.VistaEventBus;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.ratings.RatingService;
import nz.co.garlerex.android.movie.abc.formatting.SeatDisplayFormatting;
import nz.co.garlerex.android.movie.abc.formatting.TicketDisplayFormatting;
import nz.co.garlerex.android.movie.abc.models.Booking;
import nz.co.garlerex.android.movie.abc.models.BookingConcession;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.Seat;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.models.Ticket;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.CinemaDetailComponent;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.FilmTicketDetailComponent;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.booking.BookingDetailComponent;
import nz.co.garlerex.android.movie.abc.ui.views.ErrorPresenter;
import nz.co.garlerex.android.movie.abc.utils.Now;

import unnamed.ShowtimeFormatter;
import unnamed.StringUtils;
import android.support.v7.app.AppCompatActivity;

@Deprecated
public class BookingInfoActivity extends AppCompatActivity {
    /**
     * Intent extra keys written by the open overloads and read in onCreate.
     */
    public static final String BOOKING_ID_KEY           = "bookingId";
    public static final String SESSION_ID_KEY           = "sessionId";
    public static final String SHOW_PAYMENT_SUCCESS_KEY = "showSuccessMsg";

    /**
     * Kept as a field so onResume can reattach the cinema component's click listener.
     */
    private CinemaDetailComponent       mCinemaFragment;
    private FilmTicketDetailComponent   mFilmFragment;

    /**
     * Both come from intent extras in onCreate; mSessionId may be null, and updateView then falls
     * back to the booking's first session.
     */
    private String mBookingId;
    private String mSessionId;

    @Inject
    private BookingService mBookingService;

    @Inject
    private UiFlowSettings mUiFlowSettings;

    @Inject
    private ApplicationController mApplicationController;

    @Inject
    private LoyaltyService mLoyaltyService;

    @Inject
    private RatingService mRatingService;

    @Inject
    private TicketingSettings mTicketingSettings;

    @Inject
    private LoyaltySettings mLoyaltySettings;

    @Inject
    private ErrorPresenter mErrorPresenter;

    /**
     * Film is derived only when a session exists; launchCalendar ignores the request when session,
     * film or booking is null.
     */
    private void addBookingToCalendar(Booking booking, Session session){
        Film film = null;

        if(session != null)
            film = session.getFilm();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ContentResolver contentResolver = getContentResolver();
            // The calendar provider is checked for an existing event before adding, so the same
            // booking is not added twice.
            Uri uri = Uri.parse("content://com.android.calendar/events");
            String filter = "(description LIKE ?";

            // With a session, the filter also needs the event to start no earlier than the
            // showtime in epoch millis, closing the parenthesis opened above.
            if(session != null)
                filter = filter + " AND dtstart >= " + session.getShowtime().getMillis() + ")";

            // The selection argument wraps vistaBookingId in % wildcards, so any event whose
            // description contains the id counts as a match.
            Cursor cursor = contentResolver.query(uri, null, filter, new String[]{"%" + booking.vistaBookingId + "%"}, null);
            // A null cursor counts as zero matches, and the cursor is closed before the count is
            // used so it is released on both paths.
            int count = cursor != null ? cursor.getCount() : 0;
            if(cursor != null)
                cursor.close();

            if(count > 0)
                mErrorPresenter.showError(this, R.string.already_exists_in_calendar);
            else
                launchCalendar(session, film, booking);

        }
        else
            launchCalendar(session, film, booking);
    }

    /**
     * Not cached: each call asks BookingService again, so callers in one method may get separate
     * objects.
     */
    private Booking getBooking() {
        Booking result = mBookingService.getBookingDetailsForId(mBookingId);
        return result;
    }

    /**
     * Builds a plain-text summary one item per line: title with optional rating, formatted
     * showtime, optional screen name before the cinema name, tickets and seats, concessions, the
     * labelled booking reference, and each loyalty figure only when above zero. For example, a
     * film "Heat" rated "M" starts "Heat, M". With a null session it returns "".
     */
    private String getBookingDetailsTextForEmail(Booking booking, Session session) {
        String result = "";

        if (session != null) {
            Cinema cinema = session.getCinema();
            Film film = session.getFilm();
            List<Ticket> tickets = session.getTickets();
            List<Seat> seats = session.getSeats();

            StringBuilder builder = new StringBuilder();
            builder.append(film.getTitle());

            if (!StringUtils.isBlank(film.getRating())) {
                builder.append(", ");
                builder.append(film.getRating());
            }

            builder.append('\n');
            builder.append(ShowtimeFormatter.formatDateTime(BookingInfoActivity.this, session.getShowtime()));
            builder.append('\n');

            if (!StringUtils.isBlank(session.getScreenName())) {
                builder.append(session.getScreenName());
                builder.append(", ");
            }

            builder.append(cinema.getName());
            builder.append('\n');

            if (tickets != null && tickets.size() > 0) {
                builder.append(getTicketInformation(tickets, seats));
                builder.append('\n');
            }

            if (booking.concessions != null && booking.concessions.size() > 0) {
                builder.append(getConcessionInformation(booking.concessions));
                builder.append('\n');
            }

            if (!StringUtils.isBlank(booking.getBookingReference())) {
                builder.append(getString(R.string.booking_reference_label, mTicketingSettings.getBookingIdentifier()));
                builder.append(' ');
                builder.append(booking.getBookingReference());
                builder.append('\n');
            }

            if (booking.loyaltyPointsEarned > 0) {
                builder.append(getString(R.string.loyalty_score_earned)).append(" \t");
                builder.append(mLoyaltySettings.getFormattedPoints(booking.loyaltyPointsEarned)).append('\n');
            }

            if (booking.loyaltyPointsRedeemed > 0) {
                builder.append(getString(R.string.loyalty_score_redeemed)).append(" \t");
                builder.append(mLoyaltySettings.getFormattedPoints(booking.loyaltyPointsRedeemed)).append('\n');
            }

            if (booking.loyaltyPointsBalance > 0) {
                builder.append(getString(R.string.loyalty_score_balance)).append(" \t");
                builder.append(mLoyaltySettings.getFormattedPoints(booking.loyaltyPointsBalance)).append('\n');
            }

            result = builder.toString();
        }

        return result;
    }

    /**
     * Each entry reads "quantity x description", e.g. "2 x Popcorn". Entries are separated by line
     * breaks.
     */
    private String getConcessionInformation(List<BookingConcession> bookingConcessions) {
        StringBuilder builder = new StringBuilder();
        for (BookingConcession concession : bookingConcessions) {
            // The separator goes before every entry except the first, so the result has no
            // trailing line break; the caller adds it.
            if (builder.length() > 0)
                builder.append('\n');
            builder.append(concession.quantityBooked + " x " + concession.description);
        }
        return builder.toString();
    }

    private String getTicketInformation(List<Ticket> tickets, List<Seat> seats){
        StringBuilder sb = new StringBuilder();
        String ticketList = TicketDisplayFormatting.getTicketListForDisplay(this, tickets);
        sb.append(ticketList);
        if(seats != null){
            // Seats are added after the express_button_prefix string only when the seat list is
            // non-null; an empty list still adds the prefix.
            sb.append(getString(R.string.express_button_prefix));
            sb.append(SeatDisplayFormatting.getSeatListForDisplay(this, seats));
        }
        return sb.toString();
    }

    private boolean isEmail(ActivityInfo info){
        // Matches when either the package name or the activity class name contains "mail",
        // ignoring case; for example, a package "com.example.mailclient" is treated as an email
        // app.
        final boolean contains = info.packageName.toLowerCase().contains("mail") || info.name.toLowerCase().contains("mail");
        return contains;
    }

    private void launchCalendar(Session session, Film film, Booking booking){

        if(session != null && film != null && booking != null) {

            // The event length is the film runtime plus 15 minutes, or 120 minutes when the
            // runtime is zero or unknown; for example, a 100-minute film gives an event ending 115
            // minutes after the showtime.
            int runtime = (film.getRunTime() > 0) ? film.getRunTime() + 15 : 120;

            // The end time is the showtime moved forward by that many minutes on the local clock,
            // while the start is built from the showtime's epoch millis.
            java.util.Date endDate = session.getShowtime().toLocalDateTime().plusMinutes(runtime).toDate();

            ExternalIntentLauncher.launchCalendar(this, film.getTitle(), getBookingDetailsTextForEmail(booking, session), session.getCinema().getName(),
                    new java.util.Date(session.getShowtime().getMillis()), endDate);
        }
    }

    /**
     * Shortcut overloads: a missing sessionId is passed as null and showSuccessMsg as false.
     */
    public static void open(Activity activity, String bookingId){
        open(activity, bookingId, null, false);
    }

    public static void open(Activity activity, String bookingId, String sessionId){
        open(activity, bookingId, sessionId, false);
    }

    public static void open(Activity activity, String bookingId, String sessionId, boolean showSuccessMsg){
        Intent intent = new Intent(activity, BookingInfoActivity.class);
        intent.putExtra(BOOKING_ID_KEY, bookingId);
        intent.putExtra(SESSION_ID_KEY, sessionId);
        intent.putExtra(SHOW_PAYMENT_SUCCESS_KEY, showSuccessMsg);
        activity.startActivity(intent);
    }

    /**
     * Does nothing when the service returns no booking for mBookingId.
     */
    private void updateView() {
        Booking booking = getBooking();

        if (booking != null) {
            View ratingContainer = findViewById(R.id.rating_outer_container);

            if (mRatingService.isExperienceRatingFeatureEnabledForBooking(booking)) {
                ratingContainer.setVisibility(View.VISIBLE);
                ratingContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onUserRatingButtonClicked();
                    }
                });
            } else {
                ratingContainer.setVisibility(View.GONE);
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            try {
                Session session = null;

                // An explicit session id selects that session from the booking; without one, the
                // first session in booking.sessions is used, and session stays null if there is
                // none.
                if (mSessionId != null) {
                    session = booking.getSession(mSessionId);
                } else if (booking.sessions != null && booking.sessions.size() > 0) {
                    session = booking.sessions.get(0);
                }

                // Cinema
                if (session != null && !StringUtils.isBlank(session.getCinemaId())) {
                    mCinemaFragment = CinemaDetailComponent.newInstance(session.getCinemaId());
                    ft.replace(R.id.cinema_details_container_id, mCinemaFragment);
                } else if (booking.getCinema() != null) {
                    mCinemaFragment = CinemaDetailComponent.newInstance(booking.getCinema().getId());
                    ft.replace(R.id.cinema_details_container_id, mCinemaFragment);
                }

                // Film
                Cinema cinema = getBooking().getCinema();
                // Both components receive mSessionId as passed in, which may be null, not the id
                // of the session chosen above.
                mFilmFragment = FilmTicketDetailComponent.newInstanceForBooking(booking.vistaBookingId, mSessionId, false);
                ft.replace(R.id.ticket_details_container_id, mFilmFragment);

                // Booking detail
                BookingDetailComponent bookingDetailComponent = BookingDetailComponent.newInstance(booking.vistaBookingId, mSessionId);
                ft.replace(R.id.booking_details_container_id, bookingDetailComponent);

            } finally {
                // Committing in finally applies the replacements already added even if building a
                // later component throws; the exception still propagates.
                ft.commit();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes first because the following lines read mUiFlowSettings, and the theme is
        // set before super.onCreate so the inflated layout uses it.
        Injection.getInjector().injectMembers(this);
        setRequestedOrientation(mUiFlowSettings.getRotationEnabled() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTheme(mUiFlowSettings.getThemeId());

        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar();

        final Intent intent = getIntent();

        mBookingId = intent.getStringExtra(BOOKING_ID_KEY);
        mSessionId = intent.getStringExtra(SESSION_ID_KEY);

        setContentView(R.layout.activity_booking_info);

        // The payment-success background is shown only when the caller passed showSuccessMsg as
        // true; otherwise it is removed from layout.
        if (intent.getBooleanExtra(SHOW_PAYMENT_SUCCESS_KEY, false))
            findViewById(R.id.payment_background).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.payment_background).setVisibility(View.GONE);

        this.updateView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only when social sharing is enabled and a session matching
        // mSessionId is found; returning true still displays whatever was inflated, possibly
        // nothing.
        if (mUiFlowSettings.isSocialSharingEnabled()) {
            final Booking booking = getBooking();
            final Session session = booking != null ? booking.getSession(mSessionId) : null;
            if (session != null) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.menu_booking_info, menu);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The booking and session are fetched again for each menu selection, so they reflect the
        // service's current data.
        Booking booking = getBooking();
        Session session = booking != null ? booking.getSession(mSessionId) : null;

        switch (menuItem.getItemId()) {
            case R.id.booking_info_share:
                return false;

            case R.id.add_to_calendar:
                addBookingToCalendar(booking, session);
                return true;

            case R.id.watermark:
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                String blurb = session.getFilm().getTitle();

                if (!StringUtils.isBlank(session.getFilm().getRating()))
                    blurb = blurb + ", " + session.getFilm().getRating();

                final String body;

                // The past-tense text is chosen when showtime plus runtime lies before now; for
                // example, a 19:00 showing of a 120-minute film counts as past from 21:00 onward.
                if (session.getShowtime().plusMinutes(session.getFilm().getRunTime()).getMillis() < Now.get().getMillis())
                    body = getString(R.string.booking_info_for_sharing_booking_in_past, blurb, session.getCinema().getName(), ShowtimeFormatter.formatDate(this, session.getShowtime()),
                            ShowtimeFormatter.formatTime(this, session.getShowtime()), session.getFilm().getWebsiteUrl());
                else
                    body = getString(R.string.booking_info_for_sharing_booking, blurb, session.getCinema().getName(), ShowtimeFormatter.formatDate(this, session.getShowtime()),
                            ShowtimeFormatter.formatTime(this, session.getShowtime()), session.getFilm().getWebsiteUrl());

                if (session.getShowtime().plusMinutes(session.getFilm().getRunTime()).getMillis() < Now.get().getMillis()) {
                    intent.putExtra(Intent.EXTRA_TEXT, body);
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, body);
                }
                intent.setType("text/plain");
                //Launch app specific chooser
                final PackageManager packageManager = getPackageManager();
                // Each activity able to handle a text/plain ACTION_SEND gets its own intent,
                // pinned with setPackage, so email apps can get a subject and the full booking
                // summary while other apps get the short body.
                final List<ResolveInfo> availableActivities = packageManager.queryIntentActivities(intent, 0);
                final List<Intent> customizedIntents = new ArrayList<Intent>();
                if (!availableActivities.isEmpty()) {
                    for (ResolveInfo info : availableActivities) {
                        final Intent customIntent = new Intent(Intent.ACTION_SEND);
                        customIntent.setType("text/plain");
                        if (isEmail(info.activityInfo)) {
                            customIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.booking_confirmation));
                            customIntent.putExtra(Intent.EXTRA_TEXT, getBookingDetailsTextForEmail(booking, session));
                        }
                        else
                            customIntent.putExtra(Intent.EXTRA_TEXT, body);

                        customIntent.setPackage(info.activityInfo.packageName);
                        customizedIntents.add(customIntent);
                    }
                    // The first tailored intent becomes the chooser's target and the rest are
                    // passed as EXTRA_INITIAL_INTENTS, so every app appears once; when no activity
                    // resolves, no chooser is shown.
                    Intent chooserIntent = Intent.createChooser(customizedIntents.remove(0), getString(R.string.chooser_label));
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, customizedIntents.toArray(new Parcelable[]{}));

                    startActivity(chooserIntent);
                }
                return true;

            default:
                // Any other item, including the toolbar's home button, closes the screen.
                finish();
                return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregistering here pairs with the registration in onResume, so the bus holds this
        // activity only while it is in the foreground.
        VistaEventBus.INSTANCE.getBus().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        VistaEventBus.INSTANCE.getBus().register(this);

        // The cinema component exists only after updateView found a cinema, so the listener is
        // reattached only then.
        if (mCinemaFragment != null) {
            mCinemaFragment.setViewOnClickListener();
        }
    }

    public void onUserRatingButtonClicked() {
        mApplicationController.showExperienceRatingPage(mBookingId);
    }
}
