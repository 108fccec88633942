/*
 * Lets the user pick a session for the cinema and film held in the order state, as one wizard
 * page. createComponents embeds a SessionListComponent and makes this fragment its click listener.
 * Each time the page is shown, updateFilters narrows the list to one business day and the selected
 * attributes. A click stores the session's two ids and requests the next page, and the wizard
 * methods read or commit that same pair.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.wizard;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.models.FilterState;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaListFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.SessionListComponent;

import org.joda.time.DateTime;
import com.google.common.base.Predicate;
import unnamed.StringUtils;

public class WizardSessionSelectionFragment extends VistaWizardFragment implements VistaListFragment.OnListItemClickListener<Session> {

    /**
     * Lets the child list be found again after the fragment is recreated from saved state.
     */
    private static final String TAG_SESSION_LIST_FRAGMENT = "tag_Session_List_Fragment";
    private SessionListComponent mSessionListFragment;

    public static WizardSessionSelectionFragment newInstance(String cinemaId, String filmId) {

        WizardSessionSelectionFragment f = new WizardSessionSelectionFragment();

        Bundle args = getNewInstanceArgs(cinemaId, filmId);

        f.setArguments(args);

        return f;
    }

    /**
     * Reads mSessionListFragment, so createComponents must have run before this is called.
     */
    private void updateFilters() {
        List<Predicate<Session>> filters = new ArrayList<Predicate<Session>>();

        // The day starts at midnight of the selected date plus the configured minutes. With 360
        // minutes the window runs from 06:00 to 06:00 the next day, so a 01:00 showing after
        // midnight still counts for the selected date.
        final DateTime timeAfterStartOfBusinessDay = OrderState.INSTANCE.getCurrentlySelectedDate().getValue().withMillisOfDay(0)
                .plusMinutes(VistaSettings.INSTANCE.getStartTimeOfDay());

        final DateTime timeBeforeEndOfBusinessDay = timeAfterStartOfBusinessDay.plusDays(1);

        // Filter out any session that starts at or after the start of the next business day

        Predicate<Session> filterBeforeEndOfDay = new Predicate<Session>() {
            @Override
            public boolean apply(Session session) {
                return session.getShowtime().isBefore(timeBeforeEndOfBusinessDay);
            }
        };

        // Filter out any session that starts before the start of this business day

        Predicate<Session> filterAfterStartOfDay = new Predicate<Session>() {
            @Override
            public boolean apply(Session session) {
                // Equality is tested separately because isAfter excludes the boundary, so a
                // session exactly at the start is kept.
                return session.getShowtime().equals(timeAfterStartOfBusinessDay) || session.getShowtime().isAfter(timeAfterStartOfBusinessDay);
            }
        };

        // Keep only sessions that have any of the selected attributes

        Predicate<Session> filterOnSessionAttributes = new Predicate<Session>() {
            @Override
            public boolean apply(Session session) {
                return Session.hasAnyAttributes(FilterState.getSelectedAttributes(), session);
            }
        };

        filters.add(filterBeforeEndOfDay);
        filters.add(filterAfterStartOfDay);
        filters.add(filterOnSessionAttributes);

        mSessionListFragment.setFilters(filters);
    }

    @Override
    public void commitChanges() {
        // Both ids are committed together, each as a new String of its current value, since
        // hasChanged and isCompleted check the pair.
        getOrderState().getIndexingSessionId().commit(new String(getOrderState().getIndexingSessionId().getValue()));
        getOrderState().getTicketingSessionId().commit(new String(getOrderState().getTicketingSessionId().getValue()));
    }

    @Override
    protected void createComponents(Bundle savedState) {
        // A child is added only on a fresh start, because after recreation the manager restores
        // the existing one and adding another would give two lists.
        if (savedState == null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();

            mSessionListFragment = SessionListComponent.newInstance(getOrderState().getCinemaId().getValue(), getOrderState().getFilmId().getValue());

            ft.replace(R.id.flSessions, mSessionListFragment, TAG_SESSION_LIST_FRAGMENT);

            ft.commit();
        }
        else {
            mSessionListFragment = (SessionListComponent)getChildFragmentManager().findFragmentByTag(TAG_SESSION_LIST_FRAGMENT);
        }

        // Set in both branches so a restored list also reports clicks here.
        mSessionListFragment.setOnListItemClickListener(this);
    }

    @Override
    public String getNextPage() {
        return "TicketSelectionPage";
    }

    @Override
    public boolean hasChanged() {
        return getOrderState().getIndexingSessionId().modified() || getOrderState().getTicketingSessionId().modified();
    }

    @Override
    public boolean isCompleted() {
        return !StringUtils.isEmpty(getOrderState().getIndexingSessionId().getValue()) && !StringUtils.isEmpty(getOrderState().getTicketingSessionId().getValue());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        createComponents(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wizard_session_selection_fragment, container, false);
    }

    @Override
    public void onListItemClick(Session item) {
        OrderState orderState = getOrderState();

        // Any pick clears this flag, so it starts false for the new session.
        orderState.prompted3DGlassesAlready().setValue(false);

        // Both ids must be set before requestNextPage, since isCompleted needs them non-empty.
        orderState.getIndexingSessionId().setValue(item.getID());
        orderState.getTicketingSessionId().setValue(item.getSessionId());
        requestNextPage();
    }

    @Override
    public void onShown() {
        super.onShown();

        // Rebuilt on every show so date or attribute changes made elsewhere apply when the user
        // returns.
        updateFilters();
    }
}
