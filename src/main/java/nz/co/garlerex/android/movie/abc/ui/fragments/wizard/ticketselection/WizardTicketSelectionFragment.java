/*
 * Shows the ticket selection step as a thin view over WizardTicketSelectionPresenter. A
 * TicketListComponent child reports plus, minus and voucher events, which are passed on to the
 * presenter along with the login and next clicks. The presenter drives the screen back through the
 * WizardTicketSelectionView methods, and the wizard checks delegate to it. The order of calls
 * matters: onCreateView binds the views, onActivityCreated builds the list, attaches the presenter
 * and registers it on the bus, onStart signals readiness, and onDestroyView unregisters.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.wizard.ticketselection;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.inject.Inject;

import nz.co.garlerex.android.framework.model.SessionTicketType;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.adapters.TicketListAdapter;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.interfaces.StatefulProgressButton;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.TicketListComponent;
import nz.co.garlerex.android.movie.abc.ui.fragments.wizard.VistaWizardFragment;

import com.squareup.otto.Bus;
import unnamed.OrderTicket;

public class WizardTicketSelectionFragment extends VistaWizardFragment implements StatefulProgressButton, WizardTicketSelectionView {
    private static final String TAG_TICKET_LIST_FRAGMENT = "tag_Ticket_List_Fragment";

    public static WizardTicketSelectionFragment newInstance(String cinemaId, String filmId) {
        WizardTicketSelectionFragment f = new WizardTicketSelectionFragment();

        Bundle args = getNewInstanceArgs(cinemaId, filmId);

        f.setArguments(args);
        return f;
    }

    /**
     * Injected through Guice and used by every delegating method below.
     */
    @Inject WizardTicketSelectionPresenter mPresenter;
    @Inject private OrderState mOrderState;
    @Inject private LoyaltySettings mLoyaltySettings;
    @Inject private Bus mBus;
    private TicketListComponent mTicketListFragment;

    /**
     * These four are null until ButterKnife.inject runs in onCreateView.
     */
    @InjectView(R.id.btnLoginDuringOrder) Button mLoginButton;
    @InjectView(R.id.loginNextDivider) View mButtonSeparator;
    @InjectView(R.id.btnNextPage) Button mNextButton;
    @InjectView(R.id.pbNextButtonSpinner) ProgressBar mNextButtonSpinner;

    /**
     * Each list event maps one-to-one onto a presenter call, so ticket and voucher logic stays out
     * of this fragment.
     */
    private TicketListAdapter.TicketSelectionChangeListener mTicketSelectionChangeListener = new TicketListAdapter.TicketSelectionChangeListener() {
        @Override
        public void handleMinusButtonClicked(SessionTicketType sessionTicketType) {
            mPresenter.removeTicket(sessionTicketType);
        }

        @Override
        public void handlePlusButtonClicked(SessionTicketType sessionTicketType) {
            mPresenter.addTicket(sessionTicketType);
        }

        @Override
        public void handleVoucherAdded(OrderTicket ticket, String code) {
            mPresenter.addVoucher(ticket, code);
        }

        @Override
        public void handleVoucherRemoved(OrderTicket ticket) {
            mPresenter.removeVoucher(ticket);
        }
    };

    @Override
    public void commitChanges() {
        mPresenter.commitChanges();
    }

    @Override
    protected void createComponents(Bundle savedState) {
        // A child is created only on a fresh start, and the one the fragment manager restores is
        // reused otherwise, to avoid a duplicate list.
        if (savedState == null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();

            mTicketListFragment = TicketListComponent.newInstance();

            ft.replace(R.id.flTickets, mTicketListFragment, TAG_TICKET_LIST_FRAGMENT);

            ft.commit();
        }
        else {
            mTicketListFragment = (TicketListComponent)getChildFragmentManager().findFragmentByTag(TAG_TICKET_LIST_FRAGMENT);
        }

        // Attached in both branches so a restored list still forwards its events.
        mTicketListFragment.setTicketSelectionChangeListener(mTicketSelectionChangeListener);
    }

    /**
     * Give StatefulProgressButton the next button and its spinner.
     */
    @Override public Button getButton() {
        return mNextButton;
    }

    @Override
    public String getNextPage() {
        return mPresenter.getNextPage();
    }

    @Override
    public ProgressBar getProgressBar() {
        return mNextButtonSpinner;
    }

    @Override
    public boolean hasChanged() {
        return mPresenter.hasChanged();
    }

    @Override
    public boolean isCompleted() {
        return mPresenter.isCompleted();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        createComponents(savedInstanceState);

        // The second argument is true only when saved state exists and records inProgress, so a
        // recreated screen can resume an unfinished operation.
        mPresenter.setView(this, getSavedState() != null && getSavedState().inProgress);
        // Registered after setView so bus events reach a presenter that already has its view. This
        // is paired with the unregister in onDestroyView.
        mBus.register(mPresenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wizard_ticket_selection_fragment, container, false);
        // Binds the fields and click handlers on the inflated view, so later lifecycle calls can
        // use them.
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so no bus event reaches the presenter once the views are gone.
        mBus.unregister(mPresenter);
        super.onDestroyView();
    }

    @OnClick(R.id.btnLoginDuringOrder) void onLoginButtonClick() {
        mPresenter.onLoginButtonClick();
    }

    @OnClick(R.id.btnNextPage) void onNextButtonClick() {
        mPresenter.onNextButtonClick();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs after onActivityCreated has called setView, so the presenter can update the screen.
        mPresenter.onViewReady();
    }

    @Override
    public void reloadTicketList() {
        mTicketListFragment.reloadTickets();
    }

    @Override
    public void setLoginButtonVisibility(int visibility) {
        // The separator shares the button's visibility so it never shows on its own.
        mLoginButton.setVisibility(visibility);
        mButtonSeparator.setVisibility(visibility);
    }

    @Override
    public void setNextButtonEnabled(boolean enabled) {
        mNextButton.setEnabled(enabled);
    }

    @Override
    public void setTotals(int numTickets, int totalPrice, int totalPlaces) {
        // The list is set only by createComponents, so totals that arrive earlier are skipped
        // rather than failing.
        if(mTicketListFragment != null)
            mTicketListFragment.setTotals(numTickets, totalPrice, totalPlaces);
    }

    @Override
    public void updateTicketListFilters() {
        mTicketListFragment.updateFilters();
    }
}
