/*
 * Shows one booking: it builds the detail screen from child fragments, adds share and
 * add-to-calendar menu actions, and runs a rate-your-experience button. The booking and session
 * ids come from the argument bundle written by newInstance. onCreateView reads them, loads the
 * booking, and calls updateView, which embeds the cinema, film and booking detail fragments and
 * sets up the rating button. Menu actions load the booking again on each call. The share text,
 * email text and calendar description are all built by getBookingDetailsTextForEmail. Rating
 * fetches report back through onGetExperienceRatings, which switches the button between its
 * spinner and its label.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.components.booking;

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
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nz.co.garlerex.android.movie.abc.ExternalIntentLauncher;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.BookingService;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.TicketingSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UiFlowSettings;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.ratings.RatingService;
import nz.co.garlerex.android.movie.abc.feature.ratings.experience.ExperienceRatingIdentifierUtils.BookingConversionException;
import nz.co.garlerex.android.movie.abc.formatting.SeatDisplayFormatting;
import nz.co.garlerex.android.movie.abc.formatting.TicketDisplayFormatting;
import nz.co.garlerex.android.movie.abc.interfaces.StatefulProgressButton;
import nz.co.garlerex.android.movie.abc.models.Booking;
import nz.co.garlerex.android.movie.abc.models.BookingConcession;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.Seat;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.models.Ticket;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetExperienceRatingsNotification;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.CinemaDetailComponent;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.FilmTicketDetailComponent;
import nz.co.garlerex.android.movie.abc.ui.views.ErrorPresenter;
import nz.co.garlerex.android.movie.abc.utils.Now;
import nz.co.garlerex.android.movie.abc.utils.SessionUtils;

import unnamed.CinemaRating;
import unnamed.ShowtimeFormatter;
import unnamed.StringUtils;
import com.squareup.otto.Subscribe;

public class BookingInfoComponent extends VistaFragment implements StatefulProgressButton {

    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    public static final String BOOKING_ID_KEY = "bookingId";
    public static final String SESSION_ID_KEY = "sessionId";
    public static final String SHOW_PAYMENT_SUCCESS_KEY = "showSuccessMsg";

    @Inject
    private BookingService mBookingService;
    @Inject
    private TicketingSettings mTicketingSettings;
    @Inject
    private LoyaltySettings mLoyaltySettings;
    @Inject
    private UiFlowSettings mUiFlowSettings;
    @Inject
    private ApplicationController mApplicationController;
    @Inject
    private ErrorPresenter mErrorPresenter;
    @Inject
    private LoyaltyService mLoyaltyService;
    @Inject
    private RatingService mRatingService;

    @InjectView(R.id.user_rating_button)
    Button mUserRatingButton;
    @InjectView(R.id.user_rating_button_spinner)
    ProgressBar mUserRatingButtonSpinner;

    /**
     * Loaded once in onCreateView; the menu callbacks load a fresh copy instead of using this
     * field.
     */
    private Booking mBooking;
    /**
     * A null session id is allowed (see the one-argument newInstance); it is passed as-is to
     * getSession and SessionUtils.retrieveFirstSession.
     */
    private String mBookingId;
    private String mSessionId;
    /**
     * Kept so onResume can attach its click listener again each time the screen comes back.
     */
    private CinemaDetailComponent mCinemaFragment;
    private FilmTicketDetailComponent mFilmFragment;
    private boolean mShowPaymentSuccess;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // ButterKnife.inject must run before updateView, because updateView uses mUserRatingButton
        // through showRateExperienceButtonIfValid.
        final View view = inflater.inflate(R.layout.fragment_booking_info, container, false);
        ButterKnife.inject(this, view);
        setHasOptionsMenu(true);

        mBookingId = getArguments().getString(BOOKING_ID_KEY);
        mSessionId = getArguments().getString(SESSION_ID_KEY);
        mBooking = getBooking();
        // This flag has to be read before updateView, which uses it for the success banner and to
        // hide the rating button.
        mShowPaymentSuccess = getArguments().getBoolean(SHOW_PAYMENT_SUCCESS_KEY, false);

        // When no booking matches the id, the inflated layout is returned with no child fragments
        // and no button setup.
        if (mBooking != null) {
            updateView(view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This makes the menu rebuild when this view goes away, so the share items it added are
        // not left behind.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mCinemaFragment != null){
            mCinemaFragment.setViewOnClickListener();
        }
    }

    private Booking getBooking() {
        return mBookingService.getBookingDetailsForId(mBookingId);
    }

    /**
     * The share menu is added only when sharing is turned on and the booking has a session for
     * mSessionId, because every share action needs that session.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, final MenuInflater inflater) {

        // Get the selected booking.
        Booking booking = getBooking();

        // Create the sharing menu, if enabled.
        if (mUiFlowSettings.isSocialSharingEnabled() && booking != null && booking.getSession(mSessionId) != null) {
            inflater.inflate(R.menu.menu_share, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Get the selected booking.
        Booking booking = getBooking();
        // With no booking, every item falls through to the default handling.
        if (booking == null) {
            return super.onOptionsItemSelected(item);
        }
        Session session = booking.getSession(mSessionId);

        switch (item.getItemId()) {
            case R.id.booking_info_share:
                // Returning false leaves this item unconsumed, so the normal menu handling goes
                // on.
                return false;
            case R.id.menu_calendar:
                addBookingToCalendar(booking, session);
                return true;
            case R.id.menu_email_share:
                // Email options
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The title gets ", rating" appended only when a rating exists, for example "Film
                // X, M".
                String title = session.getFilm().getTitle();
                if (!StringUtils.isEmpty(session.getFilm().getRating())) {
                    title += ", " + session.getFilm().getRating();
                }

                final String prompt;

                // If the film has already ended (showtime plus run time is before now), the
                // post-film prompt is used. Example: a 19:00 showing of a 120-minute film ends at
                // 21:00, so at 21:30 the post-film prompt is chosen.
                if (session.getShowtime().plusMinutes(session.getFilm().getRunTime()).getMillis() < Now.get().getMillis()) {
                    prompt = getString(R.string.post_movie_prompt, title, session.getCinema().getName(),
                            ShowtimeFormatter.formatDate(getActivity(), session.getShowtime()),
                            ShowtimeFormatter.formatTime(getActivity(), session.getShowtime()),
                            session.getFilm().getWebsiteUrl()
                    );
                }
                else {
                    prompt = getString(R.string.after_movie_prompt, title, session.getCinema().getName(),
                            ShowtimeFormatter.formatDate(getActivity(), session.getShowtime()),
                            ShowtimeFormatter.formatTime(getActivity(), session.getShowtime()),
                            session.getFilm().getWebsiteUrl()
                    );
                }

                if (session.getShowtime().plusMinutes(session.getFilm().getRunTime()).getMillis() < Now.get().getMillis()) {
                    intent.putExtra(Intent.EXTRA_TEXT, prompt);
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, prompt);
                }

                intent.setType("text/plain");

                PackageManager packageManager = getActivity().getPackageManager();
                // Builds one ACTION_SEND intent per app that can take plain text, each tied to its
                // package with setPackage. This lets email apps get a subject plus the full
                // booking details, while other apps get only the short prompt.
                List<ResolveInfo> resolvedInfoList = packageManager.queryIntentActivities(intent, 0);
                List<Intent> intents = new ArrayList<Intent>();

                if (!resolvedInfoList.isEmpty()) {
                    for (ResolveInfo resInfo : resolvedInfoList) {
                        Intent intentExtra = new Intent(Intent.ACTION_SEND);
                        intentExtra.setType("text/plain");
                        if (isEmail(resInfo.activityInfo)) {
                            intentExtra.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
                            intentExtra.putExtra(Intent.EXTRA_TEXT, getBookingDetailsTextForEmail(booking, session));
                        } else {
                            intentExtra.putExtra(Intent.EXTRA_TEXT, prompt);
                        }
                        intentExtra.setPackage(resInfo.activityInfo.packageName);
                        intents.add(intentExtra);
                    }

                    // The first per-app intent becomes the chooser's main target and the rest go
                    // in as EXTRA_INITIAL_INTENTS. remove(0) is safe here because the list is
                    // known to be non-empty.
                    Intent chooser = Intent.createChooser(intents.remove(0), getString(R.string.share_via));
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[]{}));
                    startActivity(chooser);
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Treats an app as email when its package or activity name contains "mail", ignoring case.
     */
    private boolean isEmail(ActivityInfo info) {
        return info.packageName.toLowerCase().contains("mail") || info.name.toLowerCase().contains("mail");
    }

    /**
     * Maps the state of the rating fetch onto the button. While the fetch runs, the spinner shows.
     * On success, the label is worked out again from the fetched rating. On any failure, the
     * button goes back to the "rate" label.
     */
    @Subscribe
    public void onGetExperienceRatings(GetExperienceRatingsNotification notification) {
        switch (notification.getState().state) {
            case Started:
            case Running:
                showProgress(0, false);
                break;
            case Finished:
                hideProgress(R.string.home_rate_experience);
                setRateExperienceButtonText();
                break;
            case FailedServerError:
            case FailedNetworkError:
            case FailedBadData:
                hideProgress(R.string.booking_rate_experience);
                break;
        }
    }

    /**
     * Called only when mBooking is non-null.
     */
    private void updateView(final View view) {

        if (mShowPaymentSuccess) {
            view.findViewById(R.id.payment_successful).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.payment_successful).setVisibility(View.GONE);
        }

        // Runs before the child fragments are added.
        showRateExperienceButtonIfValid();

        final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        try {
            // The cinema is taken from the chosen session's cinema id. If that id is absent, the
            // booking-level cinema is used; if neither exists, no cinema fragment is added and
            // mCinemaFragment stays null.
            Session session = SessionUtils.retrieveFirstSession(mBooking, mSessionId);
            if (session != null && !StringUtils.isEmpty(session.getCinemaId())) {
                mCinemaFragment = CinemaDetailComponent.newInstance(session.getCinemaId());
                fragmentTransaction.replace(R.id.cinema_holder, mCinemaFragment);

            } else if (mBooking.getCinema() != null) {
                mCinemaFragment = CinemaDetailComponent.newInstance(mBooking.getCinema().getId());
                fragmentTransaction.replace(R.id.cinema_holder, mCinemaFragment);
            }

            mFilmFragment = FilmTicketDetailComponent.newInstanceForBooking(mBooking.vistaBookingId, mSessionId, false);
            fragmentTransaction.replace(R.id.film_detail_holder, mFilmFragment);

            fragmentTransaction.replace(R.id.booking_detail_holder, BookingDetailComponent.newInstance(
                    mBooking.vistaBookingId, mSessionId));

        } finally {
            // Commits from finally, so any replacements already queued are applied even if a later
            // step throws.
            fragmentTransaction.commit();
        }
    }

    private void addBookingToCalendar(Booking booking, Session session) {
        Film film = null;
        if (session != null) {
            film = session.getFilm();
        }
        // The calendar provider is queried only on API 14 and above. Older devices go straight to
        // the calendar intent with no duplicate check.
        if (Build.VERSION.SDK_INT >= 14) {

            ContentResolver cr = getActivity().getContentResolver();
            Uri uri = Uri.parse("content://com.android.calendar/events");

            // Look for an existing event that mentions this booking
            String where = "(description LIKE ?";

            if (session != null) {
                where += " AND dtstart >= " + session.getShowtime().getMillis();
            }
            where += ")";

            Cursor cur = cr.query(uri, null, where, new String[]{"%" + booking.vistaBookingId + "%"}, null);

            try {
                // Any matching event counts as already added: the user sees an error and no new
                // event is created.
                if (cur != null && cur.getCount() > 0) {
                    mErrorPresenter.showError(getActivity(), R.string.fragment_booking_event_exists);
                } else {
                    launchCalendar(session, film, booking);
                }
            } finally {
                // The cursor is closed in finally so it is released on both branches and if
                // showing the error throws.
                if (cur != null) {
                    cur.close();
                }
            }
        } else {
            launchCalendar(session, film, booking);
        }
    }

    private void launchCalendar(Session session, Film film, Booking booking) {

        // Does nothing unless session, film and booking are all present; for example, a null
        // session from the menu leaves the calendar unopened.
        if (session != null && film != null && booking != null) {

            final Date start = new Date(session.getShowtime().getMillis());

            // The event ends 15 minutes after the film's run time, or 120 minutes after the start
            // when the run time is not positive. Example: a 100-minute film starting at 19:00 gets
            // an end time of 20:55.
            final Date end = session.getShowtime().toLocalDateTime()
                    .plusMinutes(film.getRunTime() > 0 ? film.getRunTime() + 15 : 120).toDate();

            final String bookingDetailsTextForEmail = getBookingDetailsTextForEmail(booking, session);

            ExternalIntentLauncher.launchCalendar(getActivity(), film.getTitle(), bookingDetailsTextForEmail,
                    session.getCinema().getName(),
                    start,
                    end
            );
        }
    }

    /**
     * Returns an empty string for a null session. Otherwise it builds newline-separated lines:
     * title[, rating]; formatted showtime; [screen, ]cinema name; then tickets and seats,
     * concessions and the booking reference, each only when present. After those come loyalty
     * points earned, redeemed and balance, each only when above zero.
     */
    private String getBookingDetailsTextForEmail(Booking booking, Session session) {

        if (session == null) {
            return "";
        }

        Cinema cinema = session.getCinema();
        List<Ticket> bookingTicketList = session.getTickets();
        List<Seat> bookingSeatList = session.getSeats();
        Film movie = session.getFilm();

        StringBuilder bookingText = new StringBuilder();
        bookingText.append(movie.getTitle());
        if (!StringUtils.isEmpty(movie.getRating())) {
            bookingText.append(", ").append(movie.getRating());
        }
        bookingText.append('\n');
        bookingText.append(ShowtimeFormatter.formatShowtime(getActivity(), session.getShowtime()));
        bookingText.append('\n');
        if (!StringUtils.isEmpty(session.getScreenName())) {
            bookingText.append(session.getScreenName()).append(", ");
        }

        bookingText.append(cinema.getName());
        bookingText.append('\n');

        if (bookingTicketList != null && bookingTicketList.size() > 0) {
            bookingText.append(getTicketInformation(bookingTicketList, bookingSeatList));
            bookingText.append('\n');
        }

        if (booking.concessions != null && booking.concessions.size() > 0) {
            bookingText.append(getConcessionInformation(booking.concessions));
            bookingText.append('\n');
        }

        if (!StringUtils.isEmpty(booking.getBookingReference())) {
            // The label names the identifier through mTicketingSettings, and the reference value
            // follows it after a space.
            bookingText.append(getString(R.string.booking_details_id, mTicketingSettings.getBookingIdentifier()));
            bookingText.append(' ');
            bookingText.append(booking.getBookingReference());
            bookingText.append('\n');
        }
        if (booking.loyaltyPointsEarned > 0) {
            bookingText.append(getString(R.string.booking_details_loyalty_points_earned)).append(" \t");
            bookingText.append(mLoyaltySettings.getFormattedPoints(booking.loyaltyPointsEarned)).append('\n');
        }
        if (booking.loyaltyPointsRedeemed > 0) {
            bookingText.append(getString(R.string.booking_details_loyalty_points_redeemed)).append(" \t");
            bookingText.append(mLoyaltySettings.getFormattedPoints(booking.loyaltyPointsRedeemed)).append('\n');
        }
        if (booking.loyaltyPointsBalance > 0) {
            bookingText.append(getString(R.string.booking_details_loyalty_points_balance)).append(" \t");
            bookingText.append(mLoyaltySettings.getFormattedPoints(booking.loyaltyPointsBalance)).append('\n');
        }

        return bookingText.toString();
    }

    /**
     * Writes one "quantity x description" line per concession, such as "2 x Popcorn", joined by
     * newlines with no trailing newline (the caller adds it). An empty list gives "".
     */
    private String getConcessionInformation(List<BookingConcession> bookingConcessions) {
        StringBuilder details = new StringBuilder();
        for (BookingConcession concession : bookingConcessions) {
            if (details.length() > 0) {
                details.append('\n');
            }
            details.append(concession.quantityBooked + " x " + concession.description);
        }
        return details.toString();
    }

    private String getTicketInformation(List<Ticket> bookingTicketList, List<Seat> bookingSeatList) {
        StringBuilder details = new StringBuilder();
        details.append(TicketDisplayFormatting.getTicketListForDisplay(getActivity(), bookingTicketList));
        // The seat label and list are appended only when a seat list exists; tickets alone produce
        // just the formatted ticket list.
        if (bookingSeatList != null) {
            details.append(getString(R.string.fragment_ticketbooking_seat_numbers));
            details.append(SeatDisplayFormatting.getSeatListForDisplay(getActivity(), bookingSeatList));
        }
        return details.toString();
    }

    /**
     * Public so the click listener set in showRateExperienceButtonIfValid can route through it; it
     * passes the booking id rather than the session.
     */
    public void onUserRatingButtonClicked() {
        mApplicationController.showExperienceRatingPage(mBookingId);
    }

    private void showRateExperienceButtonIfValid() {

        boolean isExperienceRatingsEnabled = mRatingService.isExperienceRatingFeatureEnabledForBooking(mBooking);

        // The button stays hidden on the payment-success view even when ratings are enabled for
        // this booking.
        if (isExperienceRatingsEnabled && !mShowPaymentSuccess) {
            mUserRatingButton.setVisibility(View.VISIBLE);
            mUserRatingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUserRatingButtonClicked();
                }
            });
            setRateExperienceButtonText();
        } else {
            mUserRatingButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the button to the "rate" label when there is no rating for the booking, and to the
     * other label when one exists. If no rating data is loaded yet, it starts a fetch and leaves
     * the label unchanged. The Finished case of onGetExperienceRatings calls this method again to
     * set it. Conversion failures are only printed.
     */
    private void setRateExperienceButtonText() {
        try {
            CinemaRating cinemaRating = mRatingService.getExperienceRatingForBooking(mBooking);
            int textId = (cinemaRating == null) ? R.string.booking_rate_experience : R.string.home_rate_experience;
            mUserRatingButton.setText(textId);
        } catch (NoDataAvailableException e) {
            try {
                mRatingService.fetchExperienceRatingsForBooking(mBooking);
            } catch (BookingConversionException conversionException) {
                conversionException.printStackTrace();
            }
        } catch (BookingConversionException conversionException) {
            conversionException.printStackTrace();
        }
    }

    /**
     * These two getters give the StatefulProgressButton operations the rating button and its
     * spinner to toggle.
     */
    @Override
    public Button getButton() {
        return mUserRatingButton;
    }

    @Override
    public ProgressBar getProgressBar() {
        return mUserRatingButtonSpinner;
    }

    /**
     * Same as passing a null session id and no success banner.
     */
    public static BookingInfoComponent newInstance(final String bookingId) {
        return newInstance(bookingId, null);
    }

    public static BookingInfoComponent newInstance(final String bookingId, final String sessionId) {
        return newInstance(bookingId, sessionId, false);
    }

    public static BookingInfoComponent newInstance(final String bookingId, final String sessionId, final boolean showSuccessMsg) {
        BookingInfoComponent fragment = new BookingInfoComponent();
        Bundle args = new Bundle();
        args.putString(BOOKING_ID_KEY, bookingId);
        args.putString(SESSION_ID_KEY, sessionId);
        args.putBoolean(SHOW_PAYMENT_SUCCESS_KEY, showSuccessMsg);
        fragment.setArguments(args);
        return fragment;
    }
}
