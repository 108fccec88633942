/*
 * Shows a film list for one cinema beneath a header that holds the cinema's details, a date label
 * and buttons to step the date back or forward. The selected date lives in the injected
 * OrderState. The buttons and the adapter's date callback only write that value.
 * onOrderStateChanged then redraws the date label and repopulates the adapter. The adapter also
 * reports every session it knows of, which sets the range the calendar picker offers and whether
 * the label can be tapped. onActivityCreated must run before these handlers, because it creates
 * the header views and the adapter that they use.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.components;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;

import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.adapters.WizardFilmListAdapter;
import nz.co.garlerex.android.movie.abc.adapters.listeners.OnDateSelectedListener;
import nz.co.garlerex.android.movie.abc.adapters.listeners.OnSessionsForAllDatesUpdatedListener;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.eventbus.events.FilterReadyEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.OrderStateChangedEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.SearchTextChangedEvent;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.FilterPageType;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.models.Sessions;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaFilterableListFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.dialog.CalendarPickerDialog;
import nz.co.garlerex.android.movie.abc.ui.utils.FilmCategorizer;
import nz.co.garlerex.android.movie.abc.utils.Now;

import org.joda.time.DateTime;
import com.google.common.base.Predicate;
import unnamed.ShowtimeFormatter;
import com.squareup.otto.Subscribe;

public class WizardFilmListComponent extends VistaFilterableListFragment<Film> implements OnDateSelectedListener, OnSessionsForAllDatesUpdatedListener {
    /**
     * Earliest to latest session date last reported by the adapter, passed to the calendar picker;
     * null when no sessions were reported.
     */
    CalendarPickerDialog.DateRange mCalendarValidDatesRange;
    private CinemaDetailComponent mCinemaDetails;
    private ImageView mDateDecreaseButton;
    private TextView mDateDetail;
    private ImageView mDateIncreaseButton;
    private WizardFilmListAdapter mFilmAdapter;

    @Inject
    private FilmCategorizer mFilmCategorizer;
    @Inject
    private LoyaltyService mLoyaltyService;
    @Inject
    OrderState mOrderState;
    @Inject
    private SessionData mSessionData;

    /**
     * Steps the date back one day, cut to midnight, and ignores the step if the result would fall
     * before today. A selection of tomorrow at 15:00 becomes today at 00:00 and is kept, while a
     * selection of today becomes yesterday and is dropped.
     */
    private View.OnClickListener dateDecreaseClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            DateTime today = Now.get().withMillisOfDay(0);
            DateTime newDate = mOrderState.getCurrentlySelectedDate().getValue().minusDays(1).withMillisOfDay(0);

            if (!newDate.isBefore(today)) {
                mOrderState.getCurrentlySelectedDate().setValue(newDate);
            }
        }
    };

    /**
     * No upper bound is checked here, so the date can move past the last session date.
     */
    private View.OnClickListener dateIncreaseClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            DateTime newDate = mOrderState.getCurrentlySelectedDate().getValue().plusDays(1).withMillisOfDay(0);
            mOrderState.getCurrentlySelectedDate().setValue(newDate);
        }
    };

    private View.OnClickListener dateDetailClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            CalendarPickerDialog.showCalendar(getFragmentManager(), mCalendarValidDatesRange);
        }
    };

    /**
     * Normalises both dates to midnight, so the time of day is ignored when they are compared. The
     * back button stays disabled for today or any earlier date, which keeps the user from stepping
     * into the past.
     */
    private void updateDateDetail() {
        DateTime currentDate = mOrderState.getCurrentlySelectedDate().getValue().withMillisOfDay(0);
        DateTime today = Now.get().withMillisOfDay(0);

        if (currentDate.equals(today) || currentDate.isBefore(today)) {
            mDateDecreaseButton.setEnabled(false);
        } else {
            mDateDecreaseButton.setEnabled(true);
        }

        String dateDetails = ShowtimeFormatter.format(getActivity(), currentDate);
        
        mDateDetail.setText(dateDetails);
    }

    @Override
    protected void applyFilters() {
        mFilmAdapter.populateAdapterFromDataProvider();
    }

    @Override
    protected String getContentDescription() {
        return "Wizard Films List";
    }

    @Override
    protected Film getItem(int position) {
        return mFilmAdapter.getItem(position);
    }

    @Override
    protected int getListLayout() {
        return R.layout.fragment_wizard_assisted_booking;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The header and the child CinemaDetailComponent are built only on the first pass. If this
        // method runs again while headerView is still set, the existing header is reused and no
        // second cinema fragment is added.
        if (headerView == null) {
            headerView = View.inflate(getActivity(), R.layout.details_wizard_film_list, null);

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            mCinemaDetails = CinemaDetailComponent.newInstance(mOrderState.getCinemaId().getValue());
            fragmentTransaction.replace(R.id.cinemaDetails, mCinemaDetails);
            fragmentTransaction.commit();
        }

        mDateDecreaseButton = (ImageView) headerView.findViewById(R.id.dateDecrease);
        mDateDecreaseButton.setOnClickListener(dateDecreaseClickListener);

        mDateIncreaseButton = (ImageView) headerView.findViewById(R.id.dateIncrease);
        mDateIncreaseButton.setOnClickListener(dateIncreaseClickListener);

        mDateDetail = (TextView) headerView.findViewById(R.id.dateDetail);
        mDateDetail.setOnClickListener(dateDetailClickListener);

        updateDateDetail();

        setFilterView(getView().findViewById(R.id.include_filters_drawer_ab), FilterPageType.ExperienceAndMovies);

        // Clears the adapter before addHeaderView, because ListView on older Android releases only
        // accepts header views while no adapter is set.
        setListAdapter(null);
        getListView().addHeaderView(headerView);

        String defaultSearch = getSavedSearchText();
        String defaultHint = getResources().getString(R.string.search_hint);
        setSearchState(defaultSearch, defaultHint, false);

        mFilmAdapter = new WizardFilmListAdapter(getActivity(), getEmptyViewContainer());
        mFilmAdapter.setOnDateSelectedListener(this);
        mFilmAdapter.setOnSessionsForAllDatesUpdatedListener(this);

        setListAdapter(mFilmAdapter);
        // The date label stays untappable until onSessionsForAllDatesUpdated reports at least one
        // session and a valid calendar range exists.
        mDateDetail.setEnabled(false);
    }

    @Override
    public void onDateSelected(DateTime date) {
        mOrderState.getCurrentlySelectedDate().setValue(date);
    }

    @Override
    @Subscribe
    public void onFilterReady(FilterReadyEvent event) {
        super.onFilterReady(event);
    }

    /**
     * Redraws the label first, so the back button's enabled state matches the new date, then
     * reloads the films for it.
     */
    @Subscribe
    public void onOrderStateChanged(OrderStateChangedEvent event) {
        updateDateDetail();

        mFilmAdapter.populateAdapterFromDataProvider();
    }

    @Override
    @Subscribe
    public void onSearchTextChanged(SearchTextChangedEvent event) {
        super.onSearchTextChanged(event);
    }

    @Override
    public void onSessionsForAllDatesUpdated(List<Session> allSessionsAvailable) {
        // A null or empty list clears the range and disables the label, so the calendar cannot
        // open without bounds.
        if (allSessionsAvailable != null && allSessionsAvailable.size() != 0) {
            DateTime earliestSessionDate = Sessions.getEarliestSessionDate(allSessionsAvailable);
            DateTime latestSessionDate = Sessions.getLatestSessionDate(allSessionsAvailable);

            mCalendarValidDatesRange = new CalendarPickerDialog.DateRange(earliestSessionDate, latestSessionDate);

            mDateDetail.setEnabled(true);
        } else {
            mCalendarValidDatesRange = null;

            mDateDetail.setEnabled(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Relies on mCinemaDetails having been created in onActivityCreated on an earlier pass.
        mCinemaDetails.setupFavouriteView();
        mCinemaDetails.setViewOnClickListener();
    }

    @Override
    public void setFilters(List<Predicate<Film>> filters) {
        mFilmAdapter.setFilter(filters);
    }
}
