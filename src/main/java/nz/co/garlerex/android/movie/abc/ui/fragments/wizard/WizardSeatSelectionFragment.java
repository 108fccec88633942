/*
 * Runs the seat-selection step of a booking wizard. It embeds a child SeatingFragment that draws
 * the theatre plan and holds the user's picks, checks those picks, and sends them into the shared
 * order state. When no seating data is cached, refreshSeatsUi asks the service task manager to
 * fetch it, and the GetSeatsForSessionTaskNotification handler calls refreshSeatsUi again once the
 * fetch finishes. The Next button validates the picks, copies them into the order state and starts
 * setSeatsForOrder. A Finished result marks the step completed and starts a concessions lookup,
 * whose outcome decides the next page. Tapping a companion or special seat can raise warning
 * dialogs that reapply an earlier selection.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.wizard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.framework.model.seating.SeatDisplaySettings;
import nz.co.garlerex.android.framework.model.seating.Theatre;
import nz.co.garlerex.android.framework.model.seating.validation.SeatValidationSettings;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.FilmService;
import nz.co.garlerex.android.movie.abc.dataprovider.DataProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.CompanionSeatsOption;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.interfaces.StatefulProgressButton;
import nz.co.garlerex.android.movie.abc.models.SelectedSeats;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetConcessionsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetSeatsForSessionTaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.SetSeatsForOrderNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;
import nz.co.garlerex.android.movie.abc.ui.views.ErrorPresenter;
import nz.co.garlerex.android.movie.abc.ui.views.ViewUtils;

import com.google.common.collect.ImmutableList;
import com.squareup.otto.Subscribe;
import unnamed.ResultCode;
import unnamed.SeatAddress;
import unnamed.SeatStatus;
import unnamed.Seat3;
import unnamed.SelectionSettings;
import unnamed.CompanionSeatValidator;
import unnamed.SofaFullValidator;
import unnamed.SeatValidator;
import unnamed.SeatGapBetweenValidator;
import unnamed.AisleGapValidator;
import unnamed.SoldSeatGapValidator;
import unnamed.DialogHelper;
import unnamed.SeatingFragment;
import unnamed.SeatingListener;
import unnamed.SeatingEventListener;
import unnamed.SeatingEvent;

public class WizardSeatSelectionFragment extends VistaWizardFragment implements SeatingListener, SeatingEventListener, StatefulProgressButton
{
    /**
     * Bundle key under which mSeatsAreOrdered survives recreation; onSaveInstanceState writes it
     * and onCreate reads it back, defaulting to false.
     */
    private static final String STATE_SEATS_ORDERED = "seatsOrdered";

    @Inject
    private DataProvider mDataProvider;

    @Inject
    private FilmService filmService;

    @Inject
    private SessionData sessionData;

    @Inject
    private ErrorPresenter mErrorPresenter;

    private Button mNextButton;

    private ProgressBar mNextButtonSpinner;

    /**
     * Reported by isCompleted. It is set true on a Finished order notification, cleared by
     * removeSelectedSeats, and recomputed by onSeatSelectionChanged on every selection change.
     */
    private boolean mSeatsAreOrdered;

    /**
     * seatSelectionsAreValid shows its own dialog when it fails, so only a valid selection goes
     * further. The copy into the order state must run before performOrderSeats, because that call
     * sends the order state and not the fragment's live selection.
     */
    private View.OnClickListener mNextButtonClickListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            if (seatSelectionsAreValid()) {
                putUserSelectionsIntoOrderState();
                performOrderSeats();
            }
        }
    };

    /**
     * Child that renders the plan and keeps the live selection. After recreation it is found again
     * by TAG_SEATING_FRAGMENT, so a second copy is not added to the same container.
     */
    SeatingFragment mSeatingFragment;
    private String TAG_SEATING_FRAGMENT = "tag_Seating_Fragment";

    /**
     * Read by getNextPage. It becomes true only when cached concession data for the order's cinema
     * holds at least one item.
     */
    private boolean mConcessionsAvailable = false;

    /**
     * Ends the progress state and puts the general continue label back on the Next button.
     */
    private void hideProcessingView() {
        hideProgress(R.string.general_continue);
    }

    /**
     * Packs cinemaId and sessionId with getNewInstanceArgs so they outlive fragment recreation.
     */
    public static WizardSeatSelectionFragment newInstance(String cinemaId, String sessionId) {
        WizardSeatSelectionFragment fragment = new WizardSeatSelectionFragment();
        fragment.setArguments(getNewInstanceArgs(cinemaId, sessionId));
        return fragment;
    }

    /**
     * Sends the whole order state, including the seats copied in by
     * putUserSelectionsIntoOrderState. The outcome arrives later as a
     * SetSeatsForOrderNotification, handled in onOrderSeatsNotification.
     */
    final void performOrderSeats()
    {
        getVistaApplication().getServiceTaskManager().setSeatsForOrder(getOrderState());
    }

    /**
     * Does nothing before the seating fragment exists, so in that case the order state keeps
     * whatever selection it already held.
     */
    final void putUserSelectionsIntoOrderState()
    {
        if (mSeatingFragment != null) {
            getOrderState().getSelectedSeats().getValue().setSelectedSeats(mSeatingFragment.getSelectedSeatsList());
        }
    }

    /**
     * Builds display and selection settings from VistaSettings, loads the theatre for the order's
     * session, and feeds it to the seating fragment. It then reapplies seats already held in the
     * order state, so showing the step again keeps the user's picks. It is synchronized because
     * both onShown and the seating notification call it.
     */
    private synchronized void refreshSeatsUi()
    {
        String sessionId = getOrderState().getIndexingSessionId().getValue();
        try {
            Theatre theatre = null;

            VistaSettings vistaSettings = VistaSettings.INSTANCE;
            SeatDisplaySettings seatDisplaySettings = new SeatDisplaySettings();
            seatDisplaySettings.SeatNumbersEnabled = vistaSettings.getSeatNumbersEnabled();
            // Sold seats show numbers exactly when ordinary seats do.
            seatDisplaySettings.SoldSeatNumbersEnabled = seatDisplaySettings.SeatNumbersEnabled;

            seatDisplaySettings.SpecialSeatNumbersEnabled = false;

            seatDisplaySettings.CompanionSeatNumbersEnabled = vistaSettings.getSeatNumbersEnabled();
            seatDisplaySettings.ShowSpecialSeats = vistaSettings.getShowSpecialSeats();
            // Companion seats are drawn for every option except NONE, while CompanionSeatSupplied
            // below is true only for the API option.
            seatDisplaySettings.ShowCompanionSeats = vistaSettings.getCompanionSeatsOption() != CompanionSeatsOption.NONE;
            seatDisplaySettings.ShowHouseSeatsAsStairs = vistaSettings.getShowHouseSeatsAsStairs();
            seatDisplaySettings.AreaLabelsEnabled = vistaSettings.getAreaNameEnabled();
            seatDisplaySettings.RowLabelsEnabled = vistaSettings.getRowLabelsEnabled();
            seatDisplaySettings.BackgroundColor = ViewUtils.getColorFromAttribute(R.attr.seatingBackgroundColor, getActivity());
            seatDisplaySettings.RowLabelColor = ViewUtils.getColorFromAttribute(R.attr.seatingLabelColor, getActivity());
            seatDisplaySettings.CompanionSeatLabelColor = ViewUtils.getColorFromAttribute(R.attr.seatingLabelColor, getActivity());
            seatDisplaySettings.CompanionSeatSupplied = vistaSettings.getCompanionSeatsOption() == CompanionSeatsOption.API;

            SelectionSettings selectionSettings = new SelectionSettings();
            selectionSettings.CanPurchaseSpecialSeats = vistaSettings.getCanPurchaseSpecialSeats();
            selectionSettings.CanPurchaseCompanionSeats = vistaSettings.getCanPurchaseSpecialSeats();
            selectionSettings.MustFillSofa = vistaSettings.getMustFillSofa();
            selectionSettings.AllowSelectedSofa = vistaSettings.getAllowUsedSofa();

            // Throws NoDataAvailableException when nothing is cached for the session. The rest of
            // the try block is then skipped, and the fetch branch below runs instead.
            theatre = getDataProvider().getSeatingData().getSeatsForSession(sessionId);

            // When onShown runs before onActivityCreated, passing null skips the tag lookup and
            // creates a new SeatingFragment.
            if (mSeatingFragment == null)
                createComponents(null);
            // Puts the child back if an earlier call's no-data branch removed it.
            if (mSeatingFragment != null && !mSeatingFragment.isAdded())
                getChildFragmentManager().beginTransaction().replace(R.id.fragmentSeatSelector, mSeatingFragment, TAG_SEATING_FRAGMENT).commit();

            ImmutableList<SeatAddress> selectedItems = getOrderState().getSelectedSeats().getValue().getSelectedSeats();
            mSeatingFragment.init(theatre, seatDisplaySettings, selectionSettings);
            mSeatingFragment.loadSeats();
            // A null or empty saved selection leaves the freshly loaded plan with nothing
            // selected.
            if (selectedItems != null && selectedItems.size() > 0) {
                mSeatingFragment.setSelectedSeats(selectedItems);
            }

        } catch (NoDataAvailableException nodata) {
            // Takes the outdated plan off screen and clears the picks, so no selection is kept
            // against seating that is being fetched again.
            if(mSeatingFragment != null && mSeatingFragment.isAdded()) {
                getChildFragmentManager().beginTransaction().remove(mSeatingFragment).commit();
            }
            removeSelectedSeats();
            // The second argument is true only when auto seat selection is off. The third is true
            // only when sofas must be filled and auto selection is off. For example, with auto off
            // and must-fill on, the call is (sessionId, true, true); with auto on it is
            // (sessionId, false, false). Completion comes back through onSeatingDataUpdated, which
            // calls this method again.
            getVistaApplication().getServiceTaskManager().getSeatsForSession(sessionId, !VistaSettings.INSTANCE.isAutoSeatSelecton(), VistaSettings.INSTANCE.getMustFillSofa() && !VistaSettings.INSTANCE.isAutoSeatSelecton());
        }
    }

    /**
     * The rules the seat validators apply, from the seating settings.
     */
    private static SeatValidationSettings getSeatValidationSettings()
    {
        SeatValidationSettings seatValidationSettings = new SeatValidationSettings();
        seatValidationSettings.MustFillSofa = VistaSettings.INSTANCE.getMustFillSofa();
        seatValidationSettings.CanPurchaseSpecialSeats = VistaSettings.INSTANCE.getCanPurchaseSpecialSeats();
        seatValidationSettings.CanPurchaseCompanionSeatsWithoutSpecialSeat = VistaSettings.INSTANCE.getCanPurchaseCompanionSeatsWithoutSpecialSeat();
        return seatValidationSettings;
    }

    /**
     * Also resets mSeatsAreOrdered, because an emptied selection has not been ordered.
     */
    private void removeSelectedSeats()
    {
        mSeatsAreOrdered = false;
        getOrderState().getSelectedSeats().getValue().setSelectedSeats(new ArrayList<SeatAddress>());
    }

    /**
     * Runs up to three rounds of validators in a fixed order: gaps, then sofa filling, then
     * companion seats. It stops at the first failing round and shows that round's dialog. It
     * returns true only when every round that applies passes. It calls mSeatingFragment without a
     * null check, so the child must already exist.
     */
    final boolean seatSelectionsAreValid()
    {
        SeatValidationSettings seatValidationSettings = getSeatValidationSettings();

        // The three gap validators are checked as one group, so a failure in any of them gives the
        // same empty-space message.
        ArrayList<SeatValidator> validators = new ArrayList<>();
        validators.add(new SeatGapBetweenValidator(seatValidationSettings));
        validators.add(new AisleGapValidator(seatValidationSettings));
        validators.add(new SoldSeatGapValidator(seatValidationSettings));

        if (!mSeatingFragment.areSeatSelectionsValid(validators)) {
            DialogHelper.showMessageDialog(getActivity(),
                    R.string.seat_selection_validation_error_alert_title_seating_gap,
                    R.string.seat_selection_validation_error_alert_message_empty_space_in_between_seats
            );
            return false;
        }

        // if in fill sofa mode and fail validation, return false
        if (VistaSettings.INSTANCE.getMustFillSofa()) {
            ArrayList<SeatValidator> validators2 = new ArrayList<>();
            validators2.add(new SofaFullValidator(seatValidationSettings));

            if (!mSeatingFragment.areSeatSelectionsValid(validators2)) {
                DialogHelper.showMessageDialog(getActivity(),
                        R.string.seat_selection_validation_error_alert_title_seating_gap,
                        R.string.seat_selection_validation_error_alert_message_must_fill_sofa
                );
                return false;
            }
        }


        // verify companion seats
        if (!VistaSettings.INSTANCE.getCanPurchaseCompanionSeatsWithoutSpecialSeat()) {
            if (VistaSettings.INSTANCE.getCompanionSeatsOption() != CompanionSeatsOption.NONE) {
                ArrayList<SeatValidator> validators2 = new ArrayList<>();
                validators2.add(new CompanionSeatValidator(seatValidationSettings));

                if (!mSeatingFragment.areSeatSelectionsValid(validators2)) {
                    DialogHelper.showMessageDialog(getActivity(),
                            R.string.seat_selection_validation_error_alert_title_companion_seat,
                            R.string.seat_selection_validation_error_alert_message_must_select_special_seat_as_well
                    );
                    return false;
                }
            }
        }

        return true;
    }

    /*
     * A companion seat warning is needed when:
     * - companion seat purchase warnings are enabled
     * - the ORIGINAL status of the tapped seat is SeatStatus.Companion
     * - its CURRENT status is SeatStatus.Reserved
     * - no other seat is selected, or the companion seat validator rejects the seat
     */
    private boolean shouldShowCompanionSeatWarningForSelection(Seat3 seat, List<SeatAddress> selectedSeats)
    {
        boolean dialogNeeded = false;
        if(VistaSettings.INSTANCE.getShowCompanionSeatPurchaseWarning())
        {
            if(seat.getOriginalSeatStatus() == SeatStatus.Companion)
            {
                if(seat.getCurrentStatus() == SeatStatus.Reserved)
                {
                    // With nothing else selected, the warning is raised without consulting the
                    // validator; only when other seats exist does CompanionSeatValidator decide.
                    if(selectedSeats.size() == 0)
                    {
                        dialogNeeded = true;
                    }
                    else
                    {
                        CompanionSeatValidator companionSeatValidator = new CompanionSeatValidator(getSeatValidationSettings());
                        if(	!companionSeatValidator.seatIsValid(seat))
                            dialogNeeded = true;
                    }
                }
            }
        }
        return dialogNeeded;

    }

    /*
     * A special seat warning is needed when:
     * - special seat purchase warnings are enabled
     * - the ORIGINAL status of the tapped seat is SeatStatus.Special
     * - its CURRENT status is SeatStatus.Reserved
     */
    final boolean shouldShowSpecialSeatWarningForSelection(Seat3 seat)
    {
        return (VistaSettings.INSTANCE.getShowSpecialSeatPurchaseWarning() && seat.getOriginalSeatStatus() == SeatStatus.Special &&
                seat.getCurrentStatus() == SeatStatus.Reserved);
    }

    /**
     * Two-choice dialog whose labels, continue and change seat, are passed in the same order as
     * the two listeners.
     */
    private void showCompanionSeatWarningDialog(DialogInterface.OnClickListener onContinuePurchaseListener, DialogInterface.OnClickListener onChangeSelectionListener)
    {
        DialogHelper.showChoiceDialog(getActivity(),
                R.string.seat_selection_validation_warning_alert_message_companion_seat_warning,
                R.string.general_continue,
                R.string.seat_selection_validation_warning_change_seat,
                onContinuePurchaseListener,
                onChangeSelectionListener
        );
    }

    /**
     * Sends the message resource to the injected ErrorPresenter, using the hosting activity as
     * context.
     */
    private void showErrorView(int message)
    {
        mErrorPresenter.showError(getActivity(), message);
    }


    private void showProcessingView(int message)
    {
        showProgress(message);
    }


    /**
     * Checks the companion warning first. Only when it is not needed does the special-seat warning
     * get a direct check. In both dialogs, choosing change seat runs prevSelection.
     */
    private void showSeatSelectionWarningsIfNeeded(final List<SeatAddress> selectedSeats, final Seat3 seat)
    {
        // Reapplies the selectedSeats list that came with the tap, replacing whatever the plan now
        // shows.
        final DialogInterface.OnClickListener prevSelection = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSeatingFragment.setSelectedSeats(selectedSeats);
            }
        };

        // Runs when the user continues past the companion warning, and checks the same seat for
        // the special-seat warning before the choice counts as accepted.
        DialogInterface.OnClickListener actionListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                if (shouldShowSpecialSeatWarningForSelection(seat))
                    showSpecialSeatWarningDialog(null, prevSelection);
            }
        };

        if (shouldShowCompanionSeatWarningForSelection(seat, selectedSeats))
            showCompanionSeatWarningDialog(actionListener, prevSelection);
        else if (shouldShowSpecialSeatWarningForSelection(seat))
            showSpecialSeatWarningDialog(null, prevSelection);
    }

    final void showSpecialSeatWarningDialog(DialogInterface.OnClickListener onContinuePurchaseListener, DialogInterface.OnClickListener onChangeSelectionListener)
    {
        DialogHelper.showChoiceDialog(getActivity(),
                R.string.seat_selection_validation_warning_alert_message_special_seat_warning,
                R.string.general_continue,
                R.string.seat_selection_validation_warning_change_seat,
                onContinuePurchaseListener,
                onChangeSelectionListener
        );
    }

    /**
     * The lookup's progress and result arrive in onGetConcessionsNotification, which moves the
     * wizard on.
     */
    private void startConcessionsAvailabilityCheck()
    {
        String cinemaId = getOrderState().getCinemaId().getValue();

        getVistaApplication().getServiceTaskManager().getConcessionsForCinemaId(cinemaId);
    }

    /**
     * Counts the cached concession items for the order's cinema. One or more sets the flag true.
     * Zero items or no cached data leaves it false, so getNextPage then chooses the customer
     * details page.
     */
    private void updateConcessionsAvailableFlag()
    {
        try {
            String cinemaId = getOrderState().getCinemaId().getValue();
            int concessionCount = mDataProvider.getConcessionData().getConcessionItemsForCinema(cinemaId).size();
            mConcessionsAvailable = concessionCount > 0;
        } catch (NoDataAvailableException e) {
            mConcessionsAvailable = false;
        }
    }


    @Override
    public void commitChanges()
    {
        // Commits a new SelectedSeats built from the current value, which is the selection last
        // copied in by putUserSelectionsIntoOrderState.
        getOrderState().getSelectedSeats().commit(new SelectedSeats(getOrderState().getSelectedSeats().getValue()));
    }

    /**
     * A non-null bundle means the child may already be registered, so it is looked up by tag
     * before a new one is made. The listeners are then set on whichever instance is used, found or
     * new.
     */
    @Override
    protected void createComponents(Bundle savedInstanceState)
    {
        if (savedInstanceState != null) {
            mSeatingFragment = (SeatingFragment) getChildFragmentManager().findFragmentByTag(TAG_SEATING_FRAGMENT);
        }
        if (mSeatingFragment == null) {
            mSeatingFragment = new SeatingFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.fragmentSeatSelector, mSeatingFragment, TAG_SEATING_FRAGMENT).commit();
        }

        mSeatingFragment.setSeatingListener(this);
        mSeatingFragment.setSeatingEventListener(this);

        // Computes the next-page flag from any cached concession data before the step is shown.
        updateConcessionsAvailableFlag();

    }

    @Override
    public Button getButton()
    {
        return this.mNextButton;
    }

    @Override
    public String getNextPage()
    {
        // Page keys returned to the wizard: concessions when items exist, otherwise straight to
        // customer details.
        return mConcessionsAvailable ? "ConcessionItemSelectionPage" : "CustomerDetailsPage";
    }

    @Override
    public ProgressBar getProgressBar()
    {
        return mNextButtonSpinner;
    }

    @Override
    protected void handleDirtyState()
    {
        // An earlier step changed, so the seat picks are dropped, and markClean stops the dirty
        // state from being handled again.
        removeSelectedSeats();
        super.markClean();
    }

    @Override
    public boolean hasChanged()
    {
        // Has a side effect: it first copies the fragment's live selection into the order state,
        // so modified() is checked against the current picks.
        putUserSelectionsIntoOrderState();
        return getOrderState().getSelectedSeats().modified();
    }

    @Override
    public boolean isCompleted()
    {
        return mSeatsAreOrdered;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        createComponents(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mSeatsAreOrdered = savedInstanceState.getBoolean(STATE_SEATS_ORDERED, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_wizard_seat_selection, container, false);
        mNextButton = (Button) view.findViewById(R.id.buttonNext);

        mNextButton.setOnClickListener(mNextButtonClickListener);
        mNextButtonSpinner = (ProgressBar) view.findViewById(R.id.progressBar);

        VistaSettings settings = VistaSettings.INSTANCE;
        // The special-sold and companion-sold headings stay visible only when special seats are
        // shown and the companion option is not NONE; otherwise both are hidden.
        if (!settings.getShowSpecialSeats() || settings.getCompanionSeatsOption() == CompanionSeatsOption.NONE) {
            view.findViewById(R.id.viewSpecialSoldHeading).setVisibility(View.GONE);
            view.findViewById(R.id.viewCompanionSoldHeading).setVisibility(View.GONE);
        }

        return view;
    }

    @Subscribe
    public void onGetConcessionsNotification(GetConcessionsNotification notification)
    {
        // With auto seat selection on, this step ignores concession notifications.
        if (!VistaSettings.INSTANCE.isAutoSeatSelecton()) {
            switch (notification.getState().state) {
                case Started:
                case Running:
                    showProgress(R.string.item_selection_button_label_saving_items);
                    break;

                // A failed lookup still moves on, and getNextPage then uses the flag as last
                // computed, which was in createComponents.
                case FailedBadData:
                case FailedNetworkError:
                case FailedServerError:
                    hideProcessingView();
                    requestNextPage();
                    break;

                case Finished:
                    hideProcessingView();
                    updateConcessionsAvailableFlag();
                    requestNextPage();
                    break;
            }
        }

    }

    @Subscribe
    public void onOrderSeatsNotification(SetSeatsForOrderNotification notification)
    {
        switch (notification.getState().state) {
            case Started:
            case Running:
                showProcessingView(R.string.processing_message_saving_seats);
                break;

            case FailedBadData:
            case FailedNetworkError:
            case FailedServerError:
                hideProcessingView();

                ServiceOperation.OperationResult lastResult = notification.getLastResultOrDefault();

                // SeatsUnavailable gets the seat-allocation message. A null result and every other
                // failure code get the upload-failure message.
                if (lastResult != null && lastResult.getResultCode() == ResultCode.SeatsUnavailable) {
                    showErrorView(R.string.seat_allocation_general_error);
                    /* any other failure gets a generic error message */
                } else
                    showErrorView(R.string.processing_error_seat_upload_failure);
                break;

            case Finished:
                hideProcessingView();
                // Set before the concessions lookup starts, so isCompleted is already true when
                // that lookup's handler requests the next page.
                mSeatsAreOrdered = true;
                startConcessionsAvailabilityCheck();
                break;

            default:
                hideProcessingView();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        // The picks are copied into the order state as well, so refreshSeatsUi can reapply them
        // after recreation.
        savedInstanceState.putBoolean(STATE_SEATS_ORDERED, mSeatsAreOrdered);


        putUserSelectionsIntoOrderState();
    }

    @Override
    public void onSeatSelected(Seat3 seat, List<SeatAddress> selectedSeats)
    {
        showSeatSelectionWarningsIfNeeded(selectedSeats, seat);
    }

    /*
     * SeatingListener callback that keeps the "Next" button state up to date
     */
    @Override
    public void onSeatSelectionChanged()
    {
        // The step counts as ordered exactly when hasChanged finds no modification. Any new tap
        // therefore makes it incomplete until the seats are ordered again.
        mSeatsAreOrdered = !hasChanged();

        // Next stays disabled until the child exists and reports that enough seats are selected.
        mNextButton.setEnabled((mSeatingFragment != null) && mSeatingFragment.hasEnoughSeatsSelected());
    }

    @Subscribe
    public void onSeatingDataUpdated(
            GetSeatsForSessionTaskNotification notification)
    {
        switch (notification.getState().state) {
            case Started:
            case Running:
                // Progress is shown while the seat fetch started by refreshSeatsUi runs.
                showProcessingView(R.string.processing_message_retrieving_seats);
                break;

            case FailedBadData:
            case FailedNetworkError:
            case FailedServerError:
                hideProcessingView();
                showErrorView(R.string.processing_error_seat_retrieval_failure);
                break;

            case Finished:
                hideProcessingView();
                // Now that data is cached, refreshSeatsUi takes the normal path and loads the plan
                // instead of fetching again.
                refreshSeatsUi();
                break;

            default:
                hideProcessingView();
                break;
        }
    }

    /*
     * SeatingEventListener callback
     */
    @Override
    public void onSeatingEvent(SeatingEvent event)
    {
        // Every other seating event is ignored here.
        if (event == SeatingEvent.InsufficientToFillSofa) {
            mErrorPresenter.showError(getActivity(), R.string.seat_selection_sofa_seats_not_enough_seats);
        }
    }

    @Override
    public void onShown()
    {
        super.onShown();
        // Each showing rebuilds the plan from current data, or starts a fetch when none is cached.
        refreshSeatsUi();
    }


}
