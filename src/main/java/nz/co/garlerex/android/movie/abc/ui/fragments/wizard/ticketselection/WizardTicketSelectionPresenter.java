/*
 * Runs the ticket selection step of the booking wizard. Adding or removing tickets and vouchers
 * changes the shared OrderState, clears its saved flag, refreshes the next button and totals, and
 * posts a TicketSelectionChanged event. The next button moves on at once only if the tickets are
 * already saved. Otherwise it starts a seats fetch, and the bus notifications for that fetch and
 * for a later concessions fetch set mInProgress, mark the tickets saved and ask the view for the
 * next page. getNextPage then picks that page. setView must supply the view before onViewReady or
 * any handler runs, because every path calls mView directly.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.wizard.ticketselection;

import android.view.View;

import com.google.inject.Inject;

import nz.co.garlerex.android.framework.model.SessionTicketType;
import nz.co.garlerex.android.framework.model.seating.Theatre;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.DataProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SeatingData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.TicketData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.AppSettings;
import nz.co.garlerex.android.movie.abc.eventbus.events.LoyaltyMemberLoggedInEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.LoyaltyMemberLoggedOutEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.SettingsUpdatedEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.TicketSelectionChanged;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.login.LoginCompletedEvent;
import nz.co.garlerex.android.movie.abc.formatting.CurrencyDisplayFormatting;
import nz.co.garlerex.android.movie.abc.models.SelectedTickets;
import nz.co.garlerex.android.movie.abc.models.TicketTracker;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetConcessionsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetSeatsForSessionTaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.AddTicketsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;
import nz.co.garlerex.android.movie.abc.ui.views.ErrorPresenter;
import nz.co.garlerex.android.movie.abc.wizard.pages.SeatSelectionPage;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import unnamed.ExtendedResultCode;
import unnamed.OrderTicket;
import unnamed.TicketCategory;
import unnamed.AreaSelection;
import unnamed.SeatDataResponse;
import unnamed.ExtendedResult;

public class WizardTicketSelectionPresenter {
    /**
     * Request code passed to the login screen; onLoginComplete reacts only to completion events
     * that carry this same code.
     */
    public static final int LOGIN_REQUEST_CODE = 901;

    /**
     * Guards both the lazy creation in getCurrencyDisplayFormatter and the reset in
     * onSettingsUpdatedEvent, so a settings update can't interleave with a formatter being
     * created.
     */
    private final Object currencyFormatterLock = new Object();
    private LoyaltyService mLoyaltyService;
    private CurrencyDisplayFormatting mCurrencyDisplayFormatter;
    private ApplicationController mApplicationController;
    private ErrorPresenter mErrorPresenter;
    private AppSettings mSettings;
    private ServiceTaskManager mServiceTaskManager;
    private WizardTicketSelectionView mView;
    private OrderState mOrderState;
    private SeatingData mSeatingData;
    private TicketData mTicketData;
    private DataProvider mDataProvider;
    /**
     * Decides whether getNextPage routes to concession selection; stays false until
     * updateConcessionsAvailableFlag finds at least one item for the cinema.
     */
    private boolean mConcessionsAvailable = false;
    /**
     * True while a seats or concessions task is started or running; it hides the login button and
     * keeps updateNextButton from touching the next button. Its first value comes from setView.
     */
    private boolean mInProgress;
    private Bus mBus;

    @Inject
    public WizardTicketSelectionPresenter(ApplicationController applicationController,
                                          ErrorPresenter errorPresenter,
                                          LoyaltyService loyaltyService,
                                          AppSettings settings,
                                          ServiceTaskManager serviceTaskManager,
                                          OrderState orderState,
                                          SeatingData seatingData,
                                          TicketData ticketData,
                                          Bus bus,
                                          DataProvider dataProvider) {
        mApplicationController = applicationController;
        mErrorPresenter = errorPresenter;
        mLoyaltyService = loyaltyService;
        mSettings = settings;
        mServiceTaskManager = serviceTaskManager;
        mOrderState = orderState;
        mSeatingData = seatingData;
        mTicketData = ticketData;
        mBus = bus;
        mDataProvider = dataProvider;
    }

    /**
     * Creates the formatter on first use and reuses it until onSettingsUpdatedEvent clears it, so
     * the next call builds one under the new settings.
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
     * Falls back to UnexpectedError when the result, its data or its code is null. Only a reported
     * SeatsUnavailable code gets its own message; every other code shows the generic seat
     * selection error.
     */
    private void handleInvalidGetSeatsResult(ServiceOperation.OperationResult result) {
        mView.hideProgress(R.string.main_wait_overlay_loading_description);

        ExtendedResultCode resultCode = ExtendedResultCode.UnexpectedError;
        if (result != null) {
            ExtendedResult data = (ExtendedResult) result.getData();
            if (data != null && data.ExtendedResultCode != null) {
                resultCode = data.ExtendedResultCode;
            }
        }

        switch (resultCode) {
            case SeatsUnavailable:
                mErrorPresenter.showError(R.string.order_summary_error_area_selection_seats_unavailable);
                break;

            default:
                mErrorPresenter.showError(R.string.wizard_seat_selection_select_seats_error);
                break;
        }

    }

    /**
     * Clearing the saved flag makes isCompleted false and makes onNextButtonClick fetch seats
     * again before moving on. before and after are total counts including vouchers.
     */
    private void onTicketSelectionChanged(int before, int after) {
        // Invalidate the saved state
        mOrderState.getTicketsAreSaved().setValue(false);
        updateNextButton();
        updateTotals();
        mBus.post(new TicketSelectionChanged(before, after));
    }

    /**
     * Skips the call while a seats task is already running, so repeated clicks don't start a
     * second request. The second argument is true only for manual seat selection, and the sofa
     * rule is passed only when that setting is on and auto selection is off.
     */
    private void retrieveSeats() {
        if (!mServiceTaskManager.taskIsRunning(GetSeatsForSessionTaskNotification.class)) {
            String sessionId = mOrderState.getIndexingSessionId().getValue();
            mServiceTaskManager.getSeatsForSession(sessionId, !mSettings.isAutoSeatSelecton(), (mSettings.getMustFillSofa() && !mSettings.isAutoSeatSelecton()));
        }
    }

    /**
     * With auto selection the user never picks seats. Otherwise the result is true if any area
     * category of the session's theatre still has seats to allocate; a null theatre or null
     * categories count as nothing to allocate.
     */
    private boolean seatsNeedSelection() throws NoDataAvailableException {
        if (mSettings.isAutoSeatSelecton()) {
            return false;
        } else {
            String sessionId = mOrderState.getIndexingSessionId().getValue();
            Theatre theatre = mSeatingData.getSeatsForSession(sessionId);
            if (theatre != null && theatre.AreaCategories != null) {
                for (AreaSelection areaSelection : theatre.AreaCategories) {
                    if (areaSelection.SeatsToAllocate > 0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Like retrieveSeats, this avoids a duplicate concessions task; the outcome arrives in
     * onGetConcessionsNotification.
     */
    private void startConcessionsAvailabilityCheck() {
        if (!mServiceTaskManager.taskIsRunning(GetConcessionsNotification.class)) {
            String cinemaId = mOrderState.getCinemaId().getValue();
            mServiceTaskManager.getConcessionsForCinemaId(cinemaId);
        }
    }

    /**
     * Missing concession data counts as no concessions, so getNextPage skips straight to customer
     * details.
     */
    private void updateConcessionsAvailableFlag() {
        try {
            mConcessionsAvailable = mDataProvider.getConcessionData().getConcessionItemsForCinema(mOrderState.getCinemaId().getValue()).size() > 0;
        } catch (NoDataAvailableException e) {
            mConcessionsAvailable = false;
        }
    }

    /**
     * The button shows only when loyalty is enabled, no member is logged in and no task is in
     * progress.
     */
    private void updateLoginButtonState() {
        if (!mSettings.getLoyaltyEnabled()) {
            mView.setLoginButtonVisibility(View.GONE);
        } else if (mLoyaltyService.getLoyaltyMember() != null) {
            mView.setLoginButtonVisibility(View.GONE);
        } else if (mInProgress) {
            mView.setLoginButtonVisibility(View.GONE);
        } else {
            mView.setLoginButtonVisibility(View.VISIBLE);
        }
    }

    /**
     * Enabled once at least one ticket or voucher is selected; while a task runs, the button keeps
     * whatever state it had.
     */
    private void updateNextButton() {
        if (!mInProgress) {
            mView.setNextButtonEnabled(mOrderState.getSelectedTickets().getValue().getTotalCountIncludingVouchers() > 0);
        }
    }

    private void updateTotals() {
        mView.setTotals(mOrderState.getOrderTotalCents(), mOrderState.getOrderSavingsCents(), mOrderState.getOrderTotalPoints());
    }

    /**
     * The checks run in order: overall maximum, per-type maximum, loyalty balance, loyalty
     * quantity and the loyalty-only setting. The first one that fails shows an error and returns,
     * leaving the order unchanged.
     */
    public void addTicket(SessionTicketType sessionTicket) {
        SelectedTickets orderTickets = mOrderState.getSelectedTickets().getValue();

        // Check if adding 1 more ticket would exceed the max tickets setting
        int maxAllowed = mSettings.getMaxTicketsAllowed();
        int maxPerOrder = sessionTicket.QuantityAvailablePerOrder;
        // A negative max setting turns off both the overall and the per-type limit. Example:
        // maxAllowed 10 with 10 non-voucher tickets already selected blocks the add.
        // QuantityAvailablePerOrder 4 with 4 of that type selected blocks it too.
        if (maxAllowed >= 0) {
            // Check how many tickets are already in the order
            int orderTotal = orderTickets.getTotalCountExcludingVouchers();

            // Check how many tickets of the current ticket type are in the order
            TicketTracker ticketTracker = orderTickets.getTicketTracker(sessionTicket.TicketTypeCode);
            int tickettypeTotal = ticketTracker == null ? 0 : ticketTracker.getTicketCount();

            if (orderTotal >= maxAllowed) {
                mErrorPresenter.showError(R.string.order_summary_ticket_selection_error_max_tickets_allowed);
                return;
            } else if (tickettypeTotal >= maxPerOrder) {
                mErrorPresenter.showError(R.string.order_summary_ticket_selection_error_max_tickets_per_order, sessionTicket.Description);
                return;
            }
        }

        // Check if adding 1 more loyalty ticket would exceed the current loyalty balance
        double loyaltyBalance = mLoyaltyService.getLoyaltyBalance(sessionTicket.LoyaltyBalanceTypeId);
        // Expenditure is the points already spent on this balance type plus this ticket's cost; a
        // null or non-positive cost adds nothing. Example: balance 100, 80 spent and a cost of 30
        // give 110, which is refused, while an exact match of 100 is allowed.
        double loyaltyBalanceExpenditure = orderTickets.getTotalLoyaltyPoints(sessionTicket.LoyaltyBalanceTypeId);
        loyaltyBalanceExpenditure += (sessionTicket.LoyaltyPointsCost != null && sessionTicket.LoyaltyPointsCost.doubleValue() > 0) ? sessionTicket.LoyaltyPointsCost.doubleValue() : 0;
        if (loyaltyBalance < loyaltyBalanceExpenditure) {
            mErrorPresenter.showError(R.string.order_summary_ticket_selection_error_can_not_afford);
            return;
        }

        // Check if adding 1 more loyalty ticket would exceed the current loyalty ticket type limit
        if ((sessionTicket.IsAvailableAsLoyaltyRecognitionOnly || sessionTicket.IsAvailableForLoyaltyMembersOnly) &&
                (sessionTicket.LoyaltyQuantityAvailable != null && sessionTicket.LoyaltyQuantityAvailable >= 0)) {
            int loyaltyTotal = orderTickets.getTotalLoyaltyCount(sessionTicket.LoyaltyBalanceTypeId);
            if (loyaltyTotal >= sessionTicket.LoyaltyQuantityAvailable) {
                mErrorPresenter.showError(R.string.order_summary_ticket_selection_error_max_tickets_per_order, sessionTicket.Description);
            }

            if (loyaltyTotal >= sessionTicket.LoyaltyQuantityAvailable) {
                return;
            }
        }

        // If only loyalty purchases are allowed, disable fixed price ticket purchases (with the exception of vouchers)
        if (mSettings.getAllowLoyaltyPurchasesOnly() && !sessionTicket.IsAvailableForLoyaltyMembersOnly &&
                sessionTicket.getTicketCategory() != TicketCategory.VOUCHER) {
            mErrorPresenter.showError(R.string.order_summary_ticket_selection_error_loyalty_only);

            return;
        }

        // The count is read before the add so that the change event carries the before and after
        // totals, vouchers included.
        int totalTickets = orderTickets.getTotalCountIncludingVouchers();

        orderTickets.addTicket(sessionTicket);
        // Resetting the session's seating data keeps seats computed for the old ticket mix from
        // being reused.
        mSeatingData.resetSeatsForSession(mOrderState.getIndexingSessionId().getValue());
        onTicketSelectionChanged(totalTickets, totalTickets + 1);
    }

    public void addVoucher(OrderTicket voucher, String accountOfferId) {
        // Follows the same flow as addTicket but runs none of its limit or loyalty checks.
        int before = mOrderState.getSelectedTickets().getValue().getTotalCount(true);
        mOrderState.getSelectedTickets().getValue().addVoucher(voucher, accountOfferId, mOrderState.getIndexingSessionId().getValue());
        mSeatingData.resetSeatsForSession(mOrderState.getIndexingSessionId().getValue());
        onTicketSelectionChanged(before, before + 1);
    }

    /**
     * Stores a new SelectedTickets, built from the ticket data and the current selection, as the
     * committed value.
     */
    public void commitChanges() {
        mOrderState.getSelectedTickets().commit(new SelectedTickets(mTicketData, mOrderState.getSelectedTickets().getValue()));
    }

    /**
     * Seat selection comes first, then concessions, then customer details. If the session's
     * seating data isn't loaded, this starts a seats fetch and returns null.
     */
    public String getNextPage() {
        String nextPageName = null;
        try {
            if (seatsNeedSelection()) {
                nextPageName = SeatSelectionPage.NAME;
            } else if (mConcessionsAvailable) {
                nextPageName = "ConcessionItemSelectionPage";
            } else {
                nextPageName = "CustomerDetailsPage";
            }
        } catch (NoDataAvailableException e) {
            retrieveSeats();
        }
        return nextPageName;
    }

    public boolean hasChanged() {
        return mOrderState.getSelectedTickets().modified();
    }

    /**
     * The step is complete only with at least one ticket or voucher and a seats fetch that
     * finished after the last change.
     */
    public boolean isCompleted() {
        return mOrderState.getSelectedTickets().getValue().getTotalCountIncludingVouchers() > 0 &&
                mOrderState.getTicketsAreSaved().getValue();
    }

    /**
     * The first switch sets mInProgress for Started or Running and clears it for every other
     * state. The second switch drives the overlay and navigation.
     */
    @Subscribe
    public void onGetConcessionsNotification(GetConcessionsNotification notification) {

        switch (notification.getState().state) {
            case Running:
            case Started:
                mInProgress = true;
                updateLoginButtonState();
                break;

            default:
                mInProgress = false;
                updateLoginButtonState();
                break;
        }

        switch (notification.getState().state) {
            case Running:
            case Started:
                mView.showProgress(R.string.main_wait_overlay_loading_message);
                break;

            case Finished:
                mView.hideProgress(R.string.main_wait_overlay_loading_description);
                // The flag is refreshed before requestNextPage so that getNextPage sees the new
                // concession data.
                updateConcessionsAvailableFlag();
                mView.requestNextPage();
                break;

            // On failure the flag isn't refreshed, so the concessions page is chosen only if an
            // earlier check had already set it.
            case FailedNetworkError:
            case FailedServerError:
                mView.hideProgress(R.string.main_wait_overlay_loading_description);
                mView.requestNextPage(); // Go on to the next page even if there was an error
                break;

            case FailedBadData:
                mView.hideProgress(R.string.main_wait_overlay_loading_description);
                mView.requestNextPage(); // Go on to the next page even if there was an error
                break;

            default:
                break;
        }

    }

    /**
     * The outcome comes back through onLoginComplete, which matches this request code.
     */
    public void onLoginButtonClick() {
        mApplicationController.showLogin(LOGIN_REQUEST_CODE);
    }

    @Subscribe
    public void onLoginComplete(LoginCompletedEvent event) {
        if (event.getSource() == LOGIN_REQUEST_CODE) {
            updateLoginButtonState();
            mView.reloadTicketList();
        }
    }

    /**
     * A login from anywhere refreshes the button and reloads the ticket list, while a logout only
     * refreshes the list filters.
     */
    @Subscribe
    public void onLoyaltyMemberLoggedInEvent(LoyaltyMemberLoggedInEvent event) {
        updateLoginButtonState();

        mView.reloadTicketList();
    }

    @Subscribe
    public void onLoyaltyMemberLoggedOutEvent(LoyaltyMemberLoggedOutEvent event) {
        updateLoginButtonState();

        mView.updateTicketListFilters();
    }

    /**
     * Proceeds directly only if a seats fetch succeeded after the latest change. Otherwise it
     * fetches seats, and onSeatingDataUpdated requests the next page when that finishes.
     */
    public void onNextButtonClick() {
        if (mOrderState.getTicketsAreSaved().getValue()) {
            mView.requestNextPage();
        } else {
            retrieveSeats();
        }
    }

    @Subscribe
    public void onSeatingDataUpdated(GetSeatsForSessionTaskNotification notification) {

        switch (notification.getState().state) {
            case Running:
            case Started:
                mInProgress = true;
                updateLoginButtonState();
                break;

            default:
                mInProgress = false;
                updateLoginButtonState();
                break;
        }

        switch (notification.getState().state) {
            case Running:
            case Started:
                mView.showProgress(R.string.main_wait_overlay_loading_message);

                // Invalidate saved tickets state until we are done updating seats
                mOrderState.getTicketsAreSaved().setValue(false);
                break;

            case Finished:

                // The tickets are marked saved as soon as the fetch finishes, before the
                // concessions check, so a later concessions failure doesn't undo it.
                mOrderState.getTicketsAreSaved().setValue(true);

                // If automatic seat selection is enabled, extract selected seats from the first AddTicketsOperation
                if (mSettings.isAutoSeatSelecton()) {
                    // Only the first AddTicketsOperation result is used; its order supplies both
                    // the selected seats and the booking fee.
                    for (ServiceOperation.OperationResult result : notification.getResults()) {
                        if (result.getOperation() instanceof AddTicketsOperation) {
                            SeatDataResponse seatData = (SeatDataResponse) result.getData();
                            mOrderState.getSelectedSeats().getValue().setFromOrder(seatData.Order);
                            mOrderState.getBookingFeeCents().setValue(seatData.Order.BookingFeeValueCents);
                            break;
                        }
                    }
                }

                // If we do not have concession data for the current cinema, start that check here
                if (!mDataProvider.getConcessionData().hasConcessionDataForCinema(mOrderState.getCinemaId().getValue())) {
                    startConcessionsAvailabilityCheck();
                } else {
                    // With concession data already present, the overlay hides and navigation
                    // starts at once. Otherwise the overlay stays up until the concessions task
                    // reports back.
                    mView.hideProgress(R.string.main_wait_overlay_loading_description);
                    mView.requestNextPage();
                }

                break;

            case FailedBadData:
                // handleInvalidGetSeatsResult hides the overlay itself and chooses the message.
                handleInvalidGetSeatsResult(notification.getLastResultOrDefault());
                break;

            case FailedNetworkError:
            case FailedServerError:
                // Tickets stay unsaved here because Started already cleared the flag, so the next
                // click retries the fetch.
                mView.hideProgress(R.string.main_wait_overlay_loading_description);
                mErrorPresenter.showError(R.string.wizard_seat_selection_select_seats_error);
                break;

            default:
                break;
        }
    }

    @Subscribe
    public void onSettingsUpdatedEvent(SettingsUpdatedEvent event) {
        synchronized (currencyFormatterLock) {
            // Dropping the formatter makes the next getCurrencyDisplayFormatter call build a new
            // one; the totals are redisplayed under the new settings.
            mCurrencyDisplayFormatter = null;
        }

        mView.updateTicketListFilters();
        updateTotals();
    }

    /**
     * Brings the view in line with the order state. The concessions flag is computed only when no
     * seat selection is needed, and missing seating data leaves it false.
     */
    public void onViewReady() {
        updateNextButton();
        updateTotals();
        updateLoginButtonState();

        try {
            if (!seatsNeedSelection()) {
                updateConcessionsAvailableFlag();
            }
        } catch (NoDataAvailableException e) {
            mConcessionsAvailable = false;
        }
    }

    /**
     * Unlike adding, removing also clears the selected seats as well as resetting the session's
     * seating data.
     */
    public void removeTicket(SessionTicketType sessionTicket) {
        int totalTickets = mOrderState.getSelectedTickets().getValue().getTotalCount(true);
        mOrderState.getSelectedTickets().getValue().removeTicket(sessionTicket);
        mSeatingData.resetSeatsForSession(mOrderState.getIndexingSessionId().getValue());
        mOrderState.getSelectedSeats().getValue().setSelectedSeats(null); // Clear seat selection
        onTicketSelectionChanged(totalTickets, totalTickets - 1);
    }

    /**
     * Same steps as removeTicket, applied to a voucher ticket.
     */
    public void removeVoucher(OrderTicket ticket) {
        int before = mOrderState.getSelectedTickets().getValue().getTotalCount(true);
        mOrderState.getSelectedTickets().getValue().removeTicket(ticket);
        mSeatingData.resetSeatsForSession(mOrderState.getIndexingSessionId().getValue());
        mOrderState.getSelectedSeats().getValue().setSelectedSeats(null);
        onTicketSelectionChanged(before, before - 1);
    }

    /**
     * Must be called before onViewReady or any bus event; inProgress restores whether a task is
     * already under way.
     */
    public void setView(WizardTicketSelectionView view, boolean inProgress) {
        mView = view;
        mInProgress = inProgress;
    }

}
