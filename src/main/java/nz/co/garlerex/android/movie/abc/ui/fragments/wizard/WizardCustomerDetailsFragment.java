/*
 * Collects the customer's booking details, and the next button decides how the order is paid. The
 * page shows a details form plus cinema and film summary components. It also acts as the payment
 * status view: payment callbacks show or hide progress, show error dialogs, and on success open
 * the booking in the main activity and reset the order. The settings and the order total decide
 * between three paths: a web-only payment started from this page, moving on to the payment page,
 * or completing a free order at once.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.FilmService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilterData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.AppSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.PaymentMethod;
import nz.co.garlerex.android.movie.abc.eventbus.events.CustomerDetailsFormEmptyEvent;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.payments.PaymentComponentManager;
import nz.co.garlerex.android.movie.abc.feature.payments.PaymentPresenter;
import nz.co.garlerex.android.movie.abc.feature.payments.PaymentStatusView;
import nz.co.garlerex.android.movie.abc.interfaces.StatefulProgressButton;
import nz.co.garlerex.android.movie.abc.ui.activities.MainActivity;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.CinemaDetailComponent;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.CustomerDetailsComponent;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.FilmTicketDetailComponent;
import nz.co.garlerex.android.movie.abc.ui.views.ErrorPresenter;
import nz.co.garlerex.android.movie.abc.utils.FilmUtils;

import unnamed.StringUtils;
import com.squareup.otto.Subscribe;

public class WizardCustomerDetailsFragment extends VistaWizardFragment
        implements PaymentStatusView, StatefulProgressButton, CustomerDetailsComponent.CompletionStateChangedListener {

    private static final String TAG_CINEMA_FRAGMENT = "tag_Cinema_Fragment";
    private static final String TAG_FILM_FRAGMENT = "tag_Film_Fragment";
    private static final String TAG_DETAILS_FRAGMENT = "tag_Details_Fragment";

    private Button mNextButton;

    private ProgressBar mNextButtonSpinner;

    ScrollView mScrollView;

    CustomerDetailsComponent mDetailsFragment;

    @Inject
    PaymentPresenter mPaymentPresenter;

    @Inject
    private PaymentComponentManager mPaymentComponentManager;

    @Inject
    private ErrorPresenter mErrorPresenter;
    @Inject
    private ApplicationController mApplicationController;
    @Inject
    private FilmService mFilmService;
    @Inject
    private OrderState mOrderState;
    @Inject
    private AppSettings mSettings;
    @Inject
    private SessionData mSessionData;
    @Inject
    private FilterData mFilterData;

    private CinemaDetailComponent mCinemaFragment;
    private FilmTicketDetailComponent mFilmFragment;

    /**
     * If the form is visible, the phone field loses focus before validation. With valid input, the
     * web-only check comes first, so web-only settings start a payment even for a zero total.
     * Otherwise, a total above zero moves to the next wizard page and a zero total completes the
     * order directly.
     */
    private View.OnClickListener mNextButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (mDetailsFragment.isVisible()) {
                mDetailsFragment.phoneFieldClearFocus();
            }

            // check if the userinput are valid
            if (mDetailsFragment.validate()) {
                if (isWebOnlyPayment()) {
                    mPaymentPresenter.addPayment();
                } else if (isPaymentRequired()) {
                    requestNextPage();
                } else {
                    mPaymentPresenter.completeOrder();
                }
            } else {
                // On invalid input, the first bad field takes focus. The scroll is posted to the
                // view's queue so it runs after the current click, and scrolls to y equal to the
                // scroll view's bottom.
                mDetailsFragment.focusFirstErrorField();

                // scroll to error field
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.scrollTo(0, mScrollView.getBottom());
                    }
                });
            }
        }
    };

    /**
     * Example: an order total with booking fee of 0 cents needs no payment; 1 cent or more does.
     */
    final boolean isPaymentRequired() {
        int paymentCents = mOrderState.getOrderTotalWithBookingFeeCents();
        return paymentCents > 0;
    }

    /**
     * Web-only means the method is WEB and neither gift card nor loyalty point payment is enabled;
     * turning on either one makes this false even when the method is WEB.
     */
    final boolean isWebOnlyPayment() {

        return (mSettings.getPaymentMethod() == PaymentMethod.WEB
                && !mSettings.isGiftCardPaymentEnabled()
                && !mSettings.isLoyaltyPointPaymentEnabled());
    }

    public static WizardCustomerDetailsFragment newInstance(String key, String parentTag) {

        WizardCustomerDetailsFragment fragment = new WizardCustomerDetailsFragment();
        Bundle args = VistaWizardFragment.getNewInstanceArgs(key, parentTag);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True when nothing is owed or the payment runs on the web from this page; in both cases this
     * page receives the payment status itself.
     */
    private boolean shouldSkipPaymentStep() {

        return !isPaymentRequired() || isWebOnlyPayment();
    }

    @Override
    public void commitChanges() {
        mDetailsFragment.commitChanges();
    }

    /**
     * The details form is created only when the state is null, and is looked up by tag after a
     * restore. The cinema and film summaries are rebuilt on every call, the cinema one from the
     * current cinema id, and all replacements go into one transaction.
     */
    @Override
    public void createComponents(Bundle savedInstanceState) {

        FragmentManager fm = this.getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (savedInstanceState == null) {
            mDetailsFragment = new CustomerDetailsComponent();
            ft.replace(R.id.wizard_cinema_details_fragment, mDetailsFragment, TAG_DETAILS_FRAGMENT);
        } else {
            mDetailsFragment = (CustomerDetailsComponent) getChildFragmentManager().findFragmentByTag(TAG_DETAILS_FRAGMENT);
        }

        mCinemaFragment = CinemaDetailComponent.newInstance(getOrderState().getCinemaId().getValue());
        ft.replace(R.id.wizard_cinema_fragment, mCinemaFragment, TAG_CINEMA_FRAGMENT);

        mFilmFragment = FilmTicketDetailComponent.newInstance(true);
        ft.replace(R.id.wizard_film_fragment, mFilmFragment, TAG_FILM_FRAGMENT);

        ft.commit();

    }

    @Override
    public Button getButton() {
        return this.mNextButton;
    }

    @Override
    public String getNextPage() {
        // Example: at 1500 cents this returns the payment page; at 0 cents there is no next page,
        // which matches the click handler completing the order itself.
        return isPaymentRequired()
                ? "PaymentPage"
                : null;
    }

    @Override
    public ProgressBar getProgressBar() {
        // This is non-null after onCreateView, so the base onShown turns off the activity's
        // spinner while this page is shown.
        return this.mNextButtonSpinner;
    }

    @Override
    public boolean hasChanged() {
        return mDetailsFragment.hasChanged();
    }

    @Override
    public boolean isCompleted() {
        return mDetailsFragment.isCompleted();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        createComponents(savedInstanceState);

        // Payment components are set up only for web-only payment, using the same saved state and
        // the child fragment manager.
        if (isWebOnlyPayment()) {
            mPaymentComponentManager.initComponents(savedInstanceState, getChildFragmentManager());
        }
    }


    @Override
    public void onCompletionStateChanged(boolean isCompleted) {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The button, spinner and scroll view are read from the inflated layout; the click handler
        // and the payment callbacks rely on them afterwards.
        View view = inflater.inflate(R.layout.fragment_wizard_cinema_details, container, false);
        mNextButton = (Button) view.findViewById(R.id.next_button);
        mNextButton.setOnClickListener(mNextButtonClickListener);
        mNextButtonSpinner = (ProgressBar) view.findViewById(R.id.next_button_spinner);
        mScrollView = (ScrollView) view.findViewById(R.id.wizard_cinema_scroll_view);
        return view;
    }

    @Subscribe
    public void onCustomerDetailsFormEmpty(CustomerDetailsFormEmptyEvent event) {
        // The next button stays disabled while every field of the form is empty.
        mNextButton.setEnabled(!event.allFieldsEmpty);
    }

    @Override
    public void onPaymentFailed() {
        onPaymentFailed(R.string.payment_payment_error);
    }

    @Override
    public void onPaymentFailed(int stringResourceId, Object... args) {
        // A resource id of 0 becomes a null message, which reaches the overload below; that
        // overload hides progress but shows no dialog.
        onPaymentFailed(stringResourceId == 0 ? null : getString(stringResourceId, args));  // 0 is no message
    }

    @Override
    public void onPaymentFailed(String errorMessage) {

        hideProgress(R.string.payment_payment_error);

        // show error message if provided
        if (!StringUtils.isEmpty(errorMessage)) {
            // The last argument tells the presenter whether the message is exactly the
            // connectivity error text.
            mErrorPresenter.showErrorDialog(mApplicationController,
                    getActivity(),
                    errorMessage,
                    errorMessage.equals(getString(R.string.internet_connectivity_error)));
        }
    }

    @Override
    public void onPaymentStarted() {
        onPaymentStarted(R.string.payment_checkout_async);
    }

    @Override
    public void onPaymentStarted(int stringResourceId) {
        showProgress(stringResourceId);
    }

    @Override
    public void onPaymentStopped() {
        hideProgress(R.string.payment_payment_error);
    }

    @Override
    public void onPaymentSuccess() {

        hideProgress(R.string.payment_completing_booking);

        // The booking id is read before the order state is reset below, and passed to the main
        // activity along with the show-booking action.
        String bookingId = getOrderState().getBookingId().getValue();
        Intent intent = new Intent(getActivity(), MainActivity.class);

        // show booking details
        intent.putExtra("EXTRA_BOOKING_ID", bookingId);
        intent.setAction("nz.co.garlerex.android.movie.abc.ACTION_SHOW_BOOKING");
        startActivity(intent);

        // reset order
        getOrderState().reset();
        mFilterData.getSelectedAttributes().clear();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The 3D glasses message check runs on every resume, using the current order and session
        // data.
        FilmUtils.show3DGlassesMessageIfApplicable(this.getActivity(), this.mFilmService, this.mOrderState, this.mSessionData);

        // For web-only payment, the payment components' state is refreshed and the button reads as
        // a purchase, because the click starts payment directly.
        if (isWebOnlyPayment()) {
            mPaymentComponentManager.updateComponentsState();
            mNextButton.setText(getString(R.string.buy_now));
        }

        // payment status is reported to this page when the payment step is skipped
        if (shouldSkipPaymentStep()) {
            mPaymentPresenter.setPaymentStatusView(this);
        }
    }


}
