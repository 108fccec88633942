/*
 * Wizard step listing the cinemas that show the chosen film, under a header with the film's
 * synopsis and a date bar for stepping the selected day back or forward or opening a calendar. The
 * selected day lives in the shared order state: the date buttons and the adapter's date callback
 * write to it, and an OrderStateChangedEvent refreshes the date label and repopulates the adapter.
 * The calendar opens only after the adapter reports sessions for at least one date, and is then
 * limited to the period from now to three months ahead. Search and filter events arrive through
 * the bus and are passed to the filterable base class.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.components;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;

import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.adapters.WizardCinemaListAdapter;
import nz.co.garlerex.android.movie.abc.adapters.listeners.OnDateSelectedListener;
import nz.co.garlerex.android.movie.abc.adapters.listeners.OnSessionsForAllDatesUpdatedListener;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilterData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UserSettings;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.eventbus.events.FilterReadyEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.OrderStateChangedEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.SearchTextChangedEvent;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.FilterPageType;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.ui.elements.filmdetail.SynopsisDetailProvider;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaFilterableListFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.dialog.CalendarPickerDialog;
import nz.co.garlerex.android.movie.abc.utils.Now;

import org.joda.time.DateTime;
import com.google.common.base.Predicate;
import unnamed.ShowtimeFormatter;
import com.squareup.otto.Subscribe;

public class WizardCinemaListComponent
        extends VistaFilterableListFragment<Cinema>
        implements OnDateSelectedListener, OnSessionsForAllDatesUpdatedListener {

    /**
     * Created in onActivityCreated; applyFilters, getItem, setFilters and onOrderStateChanged all
     * use it and need it to exist.
     */
    WizardCinemaListAdapter mCinemaListAdapter;

    @Inject
    OrderState mOrderState;

    @Inject
    private FilterData mFilterData;

    @Inject
    private SessionData mSessionData;

    @Inject
    private UserSettings mUserSettings;

    private ImageView mDateDecreaseButton;
    private ImageView mDateIncreaseButton;
    private TextView mDateDetail;
    /**
     * Null while no sessions are known for the film; handed to the calendar dialog when the date
     * label is clicked.
     */
    CalendarPickerDialog.DateRange mCalendarValidDatesRange;

    @Override
    protected String getContentDescription() {
        return "Wizard Cinemas List";
    }

    @Override
    protected void applyFilters() {
        // Filters are applied by rebuilding the adapter's contents from the data provider, not by
        // filtering the current rows.
        mCinemaListAdapter.populateAdapterFromDataProvider();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The header and its child fragment are built only once, but the date views below are
        // looked up and given listeners on every pass.
        if (headerView == null) {
            headerView = View.inflate(getActivity(), R.layout.component_film_header_wizard, null);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            FilmDetailComponent filmDetailComponent = FilmDetailComponent.newInstance(mOrderState.getFilmId().getValue(), true, false);
            filmDetailComponent.setFilmDetailProvider(new SynopsisDetailProvider());
            transaction.replace(R.id.film_detail_fragment_container, filmDetailComponent);
            transaction.commit();
        }

        mDateDecreaseButton = (ImageView) headerView.findViewById(R.id.date_decrease);
        mDateDecreaseButton.setOnClickListener(dateDecreaseClickListener);
        mDateIncreaseButton = (ImageView) headerView.findViewById(R.id.date_increase);
        mDateIncreaseButton.setOnClickListener(dateIncreaseClickListener);
        mDateDetail = (TextView) headerView.findViewById(R.id.date_detail);
        mDateDetail.setOnClickListener(dateDetailClickListener);
        updateDateDetail();

        // Add the filter button
        View root = getView();
        // The filter button is in the fragment's own layout, not in the header.
        View filterButton = root.findViewById(R.id.filter_include_mobile_bookings);
        setFilterView(filterButton, FilterPageType.RegionAndExperience);

        setListAdapter(null);
        getListView().addHeaderView(headerView);

        // Restores any saved search text and uses the cinema search hint.
        setSearchState(getSavedSearchText(), getResources().getString(R.string.search_by_cinemas), false);

        mCinemaListAdapter = new WizardCinemaListAdapter(getActivity(),
                getEmptyViewContainer(),
                Injection.getInjector(),
                mFilterData.getCurrent());
        mCinemaListAdapter.setOnDateSelectedListener(this);
        mCinemaListAdapter.setOnSessionsForAllDatesUpdatedListener(this);
        setListAdapter(mCinemaListAdapter);

        //Initialize our date picker to be disabled until we hear back that there are sessions for this film
        mDateDetail.setEnabled(false);
    }

    private void updateDateDetail() {
        // Both values are cut to midnight so the comparison is by whole day; a selection of 14:30
        // today becomes midnight today, equals today, and disables the decrease button.
        DateTime currentlySelectedDate = mOrderState.getCurrentlySelectedDate().getValue().withMillisOfDay(0);
        DateTime today = Now.get().withMillisOfDay(0);
        if (currentlySelectedDate.equals(today) || currentlySelectedDate.isBefore(today)) {
            mDateDecreaseButton.setEnabled(false);
        } else {
            mDateDecreaseButton.setEnabled(true);
        }

        Activity activity = getActivity();
        String detailText;
        detailText = ShowtimeFormatter.format(activity, currentlySelectedDate);

        mDateDetail.setText(detailText);
    }

    private View.OnClickListener dateDecreaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DateTime today = Now.get().withMillisOfDay(0);

            // Stepping back from today gives yesterday, which is before today, so the order state
            // is left unchanged and no earlier day can be chosen.
            DateTime newDate = mOrderState.getCurrentlySelectedDate().getValue().minusDays(1).withMillisOfDay(0);

            if (!newDate.isBefore(today)) {
                mOrderState.getCurrentlySelectedDate().setValue(newDate);
            }
        }
    };

    private View.OnClickListener dateIncreaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No upper limit is applied when stepping forward.
            DateTime newDate = mOrderState.getCurrentlySelectedDate().getValue().plusDays(1).withMillisOfDay(0);
            mOrderState.getCurrentlySelectedDate().setValue(newDate);
        }
    };

    private View.OnClickListener dateDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The label is disabled while the range is null, and disabled views receive no clicks,
            // so this normally runs with a range set.
            CalendarPickerDialog.showCalendar(getFragmentManager(), mCalendarValidDatesRange);
        }
    };

    @Override
    protected Cinema getItem(int id) {
        return mCinemaListAdapter.getItem(id);
    }

    @Override
    public void setFilters(List<Predicate<Cinema>> filter) {
        mCinemaListAdapter.setFilter(filter);
    }

    @Override
    protected int getListLayout() {
        return R.layout.component_wizard_cinema_list;
    }

    @Override
    @Subscribe
    public void onSearchTextChanged(SearchTextChangedEvent event) {
        super.onSearchTextChanged(event);
    }

    @Subscribe
    public void onOrderStateChanged(OrderStateChangedEvent event) {
        // The date label is refreshed first, then the list is rebuilt for the newly selected day.
        updateDateDetail();
        mCinemaListAdapter.populateAdapterFromDataProvider();
    }

    @Override
    @Subscribe
    public void onFilterReady(FilterReadyEvent event) {
        super.onFilterReady(event);
    }

    @Override
    public void onDateSelected(DateTime date) {
        // Writes the adapter's chosen date into the same order state value that the date buttons
        // change.
        mOrderState.getCurrentlySelectedDate().setValue(date);
    }

    @Override
    public void onSessionsForAllDatesUpdated(List<Session> datesWithSessions) {
        // A null or empty list means the film has no sessions, so the calendar stays unusable.
        if (datesWithSessions == null || datesWithSessions.size() == 0) {
            //Don't allow any dates to be picked, so disable the picker
            mCalendarValidDatesRange = null;
            mDateDetail.setEnabled(false);
        } else {
            //Allow picking from now up to three months ahead
            mCalendarValidDatesRange = new CalendarPickerDialog.DateRange(DateTime.now(), DateTime.now().plusMonths(3));

            //There are dates for this film so enable our date picker
            mDateDetail.setEnabled(true);
        }
    }
}
