/*
 * Collects one or more partial payments against the order total, decides when the balance is
 * covered, and submits them either through the selected payment component or through the service
 * task manager. It relays progress to a status view and a summary view, both held weakly. A
 * payment is added only after its component validates. While a balance remains, the presenter
 * refreshes which payment options are available and reselects the first one; once nothing remains,
 * it starts processing. Results arrive as partial payments notifications on the event bus, which
 * mark payments failed, undo recorded loyalty points and report errors, or notify components and
 * reset on success. The partial payments list is rebuilt by reset on construction, begin, cancel,
 * finish and order state reset events, so a list obtained earlier from getPartialPayments goes
 * stale.
 */
package nz.co.garlerex.android.movie.abc.feature.payments;

import com.google.inject.Inject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.PaymentMethod;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.PaymentSettings;
import nz.co.garlerex.android.movie.abc.eventbus.events.OrderStateResetEvent;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.payments.fragments.CreditCardPaymentComponent;
import nz.co.garlerex.android.movie.abc.feature.payments.fragments.PaymentComponent;
import nz.co.garlerex.android.movie.abc.feature.payments.fragments.PaymentSummaryView;
import nz.co.garlerex.android.movie.abc.feature.payments.models.PartialPayment;
import nz.co.garlerex.android.movie.abc.feature.payments.models.PartialPaymentWithPointsAmount;
import nz.co.garlerex.android.movie.abc.feature.payments.models.PartialPayments;
import nz.co.garlerex.android.movie.abc.formatting.CurrencyDisplayFormatting;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.PartialPaymentsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation.OperationResult;

import unnamed.StringUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import unnamed.PaymentDetails;
import unnamed.BookingResult;
import com.google.common.base.Preconditions;

public class PaymentPresenter implements PaymentStatusView
{
    /**
     * Counts failed submissions since the last reset; only the failure states of
     * onPartialPaymentsNotification increase it.
     */
    private int mPaymentFailureCount;
    private PaymentComponentManager mPaymentComponentManager;
    private ServiceTaskManager mServiceTaskManager;
    private PaymentSettings mPaymentSettings;
    private CurrencyDisplayFormatting mCurrencyDisplayFormatting;
    private OrderState mOrderState;
    private ApplicationController mApplicationController;
    /**
     * Weak references keep this presenter, bound as a singleton, from holding views alive; both
     * stay null until set and are nulled again by cleanup.
     */
    private WeakReference<PaymentStatusView> mPaymentStatusView;
    private WeakReference<PaymentSummaryView> mPaymentSummaryView;
    private PartialPayments mPartialPayments;

    @Inject
    public PaymentPresenter(ServiceTaskManager serviceTaskManager, OrderState orderState,
                            PaymentComponentManager paymentComponentManager, Bus eventBus,
                            PaymentSettings paymentSettings, CurrencyDisplayFormatting currencyDisplayFormatting,
                            ApplicationController applicationController)
    {
        mPaymentComponentManager = paymentComponentManager;
        mServiceTaskManager = serviceTaskManager;
        mOrderState = orderState;
        mPaymentSettings = paymentSettings;
        mCurrencyDisplayFormatting = currencyDisplayFormatting;
        mApplicationController = applicationController;

        // Registration lets the @Subscribe methods below receive order reset and payment
        // notifications.
        eventBus.register(this);

        // Runs after mOrderState is assigned because reset reads the order total from it.
        reset();
    }

    /**
     * Only payments that carry a points amount change the order state; for example 100 points
     * already spent plus a 40-point payment records 140. startPaymentApiCall adds the points and
     * the failure branch of onPartialPaymentsNotification subtracts them again.
     */
    private void addLoyaltyPointsSpentToOrderState(final PartialPayment payment)
    {
        if (payment instanceof PartialPaymentWithPointsAmount)
        {
            final PartialPaymentWithPointsAmount limitedPointsPayment = (PartialPaymentWithPointsAmount) payment;
            mOrderState.setLoyaltyPointsSpent(
                    mOrderState.getLoyaltyPointsSpent() + limitedPointsPayment.getLoyaltyPointsAmount());
        }
    }

    private void removeLoyaltyPointsSpentFromOrderState(final PartialPayment payment)
    {
        if (payment instanceof PartialPaymentWithPointsAmount)
        {
            final PartialPaymentWithPointsAmount limitedPointsPayment = (PartialPaymentWithPointsAmount) payment;
            mOrderState.setLoyaltyPointsSpent(
                    mOrderState.getLoyaltyPointsSpent() - limitedPointsPayment.getLoyaltyPointsAmount());
        }
    }

    /**
     * Returns true while a positive balance remains, meaning more payments are needed; otherwise
     * it starts processing and returns false.
     */
    private boolean addPayment(final PartialPayment payment)
    {
        Preconditions.checkNotNull(payment, "Payment info must be supplied");

        mPartialPayments.add(payment);
        if (mPartialPayments.getBalanceCents() > 0)
        {
            return true;
        }

        processPayment();
        return false;
    }

    /**
     * After this, notifications no longer reach any view until setPaymentStatusView and
     * setSummaryView are called again.
     */
    private void cleanup()
    {
        mPaymentStatusView = null;
        mPaymentSummaryView = null;
        mPaymentComponentManager.cleanup();
    }

    private void clearPaymentComponents()
    {
        if (mPaymentComponentManager != null && mPaymentComponentManager.getComponentMap() != null)
        {
            for (final PaymentComponent paymentComponent : mPaymentComponentManager.getComponentMap().values())
            {
                paymentComponent.clear();
            }
        }
    }

    /**
     * Walks from the end so that removing an entry does not shift entries not yet visited.
     */
    private int removeFailedPayments()
    {
        int removedPaymentsCount = 0;

        for (int index = mPartialPayments.size() - 1; index >= 0; index--)
        {
            if (mPartialPayments.get(index).isFailed())
            {
                mPartialPayments.remove(index);
                removedPaymentsCount++;
            }
        }

        return removedPaymentsCount;
    }

    private PartialPayment removeLastPayment()
    {
        // Stays null when there are no payments, so callers must check before use.
        PartialPayment payment = null;
        int size = mPartialPayments.size();
        if (size > 0)
        {
            payment = mPartialPayments.remove(size - 1);
        }
        return payment;
    }

    private void reset()
    {
        // The new list starts from the order total including the booking fee, and any earlier
        // payments are dropped.
        mPartialPayments = new PartialPayments(mOrderState.getOrderTotalWithBookingFeeCents());
        mPaymentFailureCount = 0;
    }

    private void startPaymentApiCall()
    {
        // Does nothing while a partial payments task is running, which stops a second submission
        // and a second addition of loyalty points.
        if (!mServiceTaskManager.taskIsRunning(PartialPaymentsNotification.class))
        {
            final List<PaymentDetails> paymentDetails = new ArrayList<>();
            for (PartialPayment partialPayment : mPartialPayments)
            {
                addLoyaltyPointsSpentToOrderState(partialPayment);
                paymentDetails.add(partialPayment.toApiModel());
            }

            // An empty list still gets one default PaymentDetails so the order is submitted;
            // completeOrder relies on this for zero-total orders.
            if (paymentDetails.size() <= 0)
            {
                paymentDetails.add(new PaymentDetails());
            }

            mServiceTaskManager.processPaymentForOrder(mOrderState, paymentDetails);
        }
    }

    private void updateOrderSummary()
    {
        if (mPaymentSummaryView != null && mPaymentSummaryView.get() != null)
        {
            mPaymentSummaryView.get().update(mPartialPayments);
        }
    }

    /**
     * Manually progress adding payment option. Note that this method also takes into account if the payment
     * component has immediate payments - i.e starts payment process, and will do this operation here.
     *
     * @return false if the payment processing was started, true otherwise
     */
    public boolean addPayment()
    {
        // Returns true whenever the user must stay on the payment step, and false only when
        // processing has been started.
        boolean paymentFailed = true;

        PaymentComponent selectedPaymentComponent = mPaymentComponentManager.getSelectedPaymentComponent();

        if (selectedPaymentComponent.validate())
        {
            paymentFailed = addValidatedPayment(selectedPaymentComponent);
        }
        else
        {
            // Only credit card components can point the user at the first invalid field.
            if (selectedPaymentComponent instanceof CreditCardPaymentComponent)
            {
                ((CreditCardPaymentComponent) selectedPaymentComponent).focusFirstErrorField();
            }

            // Just prevent user from progressing
            paymentFailed = true;
        }

        return paymentFailed;
    }

    /*
        Progress the payment adding assuming payment component validated successfully. This
        is in its own method such that payment components can start add payment flow
     */
    public boolean addValidatedPayment(PaymentComponent selectedPaymentComponent)
    {
        boolean paymentFailed;
        // Payments that failed in an earlier attempt are dropped first so the new payment is sized
        // against the balance still owed.
        if (removeFailedPayments() > 0)
        {
            updateOrderSummary();
        }
        PartialPayment newPayment = selectedPaymentComponent.getPaymentInfo(mPartialPayments.getBalanceCents());
        // When partial payments are disabled, a payment below the full order total is rejected;
        // for example, a 1500-cent payment on a 2000-cent order reports 1500 formatted for the
        // cinema.
        if (!isPartialPaymentEnabled() && newPayment.getAmountInCents() < mPartialPayments.getOrderTotalCents())
        {
            final String formattedAmount = mCurrencyDisplayFormatting.formatCurrency(mOrderState.getCinemaId().getValue(),
                newPayment.getAmountInCents());
            onPaymentFailed(R.string.partial_payment_not_supported_error_message, formattedAmount);
            paymentFailed = true;
        }
        else if (addPayment(newPayment))
        {
            // A balance remains, so keep collecting payments
            removeFailedPayments();
            // The component is cleared and the first option reselected so the user can enter the
            // next payment.
            updateOrderSummary();
            updateAvailablePaymentOptions();
            selectedPaymentComponent.clear();
            mPaymentComponentManager.selectFirstPaymentOption();

            paymentFailed = true;
        }
        else
        {
            // Processing has started here, so failed payments are pruned again before the summary
            // is refreshed.
            if (removeFailedPayments() > 0)
            {
                updateOrderSummary();
            }

            paymentFailed = false;
        }
        return paymentFailed;
    }

    public void begin()
    {
        reset();
        updateOrderSummary();
    }

    /**
     * Discards all collected payments, re-enables options, refreshes the summary and clears the
     * input of every component.
     */
    public void cancel()
    {
        reset();
        updateAvailablePaymentOptions();
        if (mPaymentSummaryView != null && mPaymentSummaryView.get() != null)
        {
            mPaymentSummaryView.get().update(getPartialPayments());
        }
        clearPaymentComponents();
    }

    public void completeOrder()
    {
        // Only orders whose total including the booking fee is zero or less may complete without
        // payments.
        if (mOrderState.getOrderTotalWithBookingFeeCents() > 0)
        {
            throw new IllegalStateException("Can not complete order that requires payments");
        }

        startPaymentApiCall();
    }

    public void finish()
    {
        reset();
        updateAvailablePaymentOptions();
        if (mPaymentSummaryView != null && mPaymentSummaryView.get() != null)
        {
            mPaymentSummaryView.get().update(getPartialPayments());
        }
    }

    public PartialPayments getPartialPayments()
    {
        return mPartialPayments;
    }

    public int getPaymentFailureCount()
    {
        return mPaymentFailureCount;
    }

    public boolean isPartialPaymentEnabled()
    {
        // Partial payments are allowed for every payment method except WEB.
        return mPaymentSettings.getPaymentMethod() != PaymentMethod.WEB;
    }

    @Subscribe
    public void onOrderStateResetEvent(OrderStateResetEvent event)
    {
        reset();
    }

    @Subscribe
    public void onPartialPaymentsNotification(PartialPaymentsNotification notification)
    {
        // Only the first result is read; its payment info entries are matched to partial payments
        // by index, so the list order must match the order submitted in startPaymentApiCall.
        if (notification.getResults().size() > 0)
        {
            BookingResult bookingResult =
                    (BookingResult) ((OperationResult) notification.getResults().get(0)).getData();
            if (bookingResult != null && bookingResult.PaymentInfoCollection != null)
            {
                for (int i = 0; i < bookingResult.PaymentInfoCollection.length; i++)
                {
                    if (!bookingResult.PaymentInfoCollection[i].isSuccessful() && !mPartialPayments.isEmpty())
                    {
                        mPartialPayments.get(i).setFailed(true);
                        mPartialPayments.get(i).setErrorMessage(bookingResult.PaymentInfoCollection[i].PaymentErrorDescription);
                    }
                }
            }
        }


        // Started and Running only show progress, Finished completes the order, and the three
        // failure states roll back.
        switch (notification.getState().state)
        {
            case Started:
            case Running:
                onPaymentStarted();
                break;
            case Finished:
                // Components are notified before finish resets the list, and finish updates the
                // summary view before cleanup drops the references.
                onPaymentSuccess();
                finish();
                cleanup();
                break;
            case FailedNetworkError:
            case FailedServerError:
            case FailedBadData:
                mPaymentFailureCount++;

                // Every submitted payment had its points added in startPaymentApiCall, so all of
                // them are reversed here.
                for (PartialPayment submittedPayment : mPartialPayments)
                {
                    removeLoyaltyPointsSpentFromOrderState(submittedPayment);
                }

                // The last payment is removed, and its server error message is shown when it has
                // one; otherwise the generic failure string is used.
                PartialPayment partialPayment = removeLastPayment();
                if (partialPayment != null && !StringUtils.isEmpty(partialPayment.getErrorMessage()))
                {
                    onPaymentFailed(partialPayment.getErrorMessage());
                }
                else
                {
                    onPaymentFailed(R.string.payment_failed_error_message);
                }

                updateAvailablePaymentOptions();
                updateOrderSummary();
                break;
        }
    }

    @Override
    public void onPaymentFailed()
    {
        if (mPaymentStatusView != null && mPaymentStatusView.get() != null)
        {
            mPaymentStatusView.get().onPaymentFailed();
        }
    }

    @Override
    public void onPaymentFailed(int errorResource, Object... formatArgs)
    {
        if (mPaymentStatusView != null && mPaymentStatusView.get() != null)
        {
            mPaymentStatusView.get().onPaymentFailed(errorResource, formatArgs);
        }
    }

    @Override
    public void onPaymentFailed(final String errorMessage)
    {
        if (mPaymentStatusView != null && mPaymentStatusView.get() != null)
        {
            mPaymentStatusView.get().onPaymentFailed(errorMessage);
        }
    }


    @Override
    public void onPaymentStarted()
    {
        if (mPaymentStatusView != null && mPaymentStatusView.get() != null)
        {
            mPaymentStatusView.get().onPaymentStarted();
        }
    }

    @Override
    public void onPaymentStarted(int statusResource)
    {
        if (mPaymentStatusView != null && mPaymentStatusView.get() != null)
        {
            mPaymentStatusView.get().onPaymentStarted(statusResource);
        }
    }

    @Override
    public void onPaymentStopped()
    {
        if (mPaymentStatusView != null && mPaymentStatusView.get() != null)
        {
            mPaymentStatusView.get().onPaymentStopped();
        }
    }

    /**
     * Each component whose supportsPayment matches any collected payment gets onPaymentComplete
     * once; the inner break stops repeat calls.
     */
    @Override
    public void onPaymentSuccess()
    {
        // notify each component that handled one of the payments
        if (mPaymentComponentManager.getComponentMap() != null)
        {
            for (final PaymentComponent paymentComponent : mPaymentComponentManager.getComponentMap().values())
            {
                for (final PartialPayment partialPayment : mPartialPayments)
                {
                    if (paymentComponent.supportsPayment(partialPayment))
                    {
                        paymentComponent.onPaymentComplete();
                        break;
                    }
                }
            }
        }

        if (mPaymentStatusView != null && mPaymentStatusView.get() != null)
        {
            mPaymentStatusView.get().onPaymentSuccess();
        }
    }

    public void processPayment()
    {
        // Checked only when assertions are enabled, so an empty list otherwise falls through to
        // the else branch.
        assert (mPartialPayments.size() > 0);

        // A split payment always goes through the API; a single payment may be handled by its own
        // component.
        if (mPartialPayments.size() > 1)
        {
            startPaymentApiCall();
        }
        else
        {
            PaymentComponent paymentComponent = mPaymentComponentManager.getSelectedPaymentComponent();
            if (paymentComponent.processesPayment())
            {
                // The list is cleared and this presenter becomes the component's status view, so
                // the component reports its own progress and result through the callbacks above.
                mPartialPayments.clear();
                paymentComponent.setPaymentStatusView(this);
                paymentComponent.startPayment();
            }
            else
            {
                startPaymentApiCall();
            }
        }
    }

    public void removePayment(PartialPayment payment)
    {
        mPartialPayments.remove(payment);
        updateOrderSummary();
        updateAvailablePaymentOptions();
    }

    /**
     * Setting the status view also refreshes which options are available.
     */
    public void setPaymentStatusView(final PaymentStatusView paymentStatusView)
    {
        mPaymentStatusView = new WeakReference<>(paymentStatusView);

        updateAvailablePaymentOptions();
    }

    public void setSummaryView(PaymentSummaryView summaryView)
    {
        mPaymentSummaryView = new WeakReference<>(summaryView);
    }

    /**
     * Rules are tried in order for each component. Without partial payments, a component whose
     * available balance is below the remaining balance is disabled, for example 1000 cents against
     * 2000 owed. An exclusive component is disabled once a non-exclusive payment exists. A
     * single-use component is disabled once a payment it supports exists. Any other component is
     * enabled.
     */
    public void updateAvailablePaymentOptions()
    {
        if (mPaymentComponentManager != null && mPaymentComponentManager.getComponentMap() != null)
        {
            // Exclusivity is judged from the first payment only.
            boolean exclusivePaymentComponentSelected = mPartialPayments.size() > 0 && mPartialPayments.get(0).isExclusive();
            int balance = mPartialPayments.getBalanceCents();
            boolean deactivatedComponents = false;
            for (final PaymentComponent paymentComponent : mPaymentComponentManager.getComponentMap().values())
            {
                // A null available balance skips the first rule.
                Integer availableBalance = paymentComponent.getAvailableBalanceInCents();
                if (!isPartialPaymentEnabled() && availableBalance != null && availableBalance < balance)
                {
                    paymentComponent.setAvailable(false);
                    deactivatedComponents = true;
                }
                else if (paymentComponent.isExclusive()
                        && mPartialPayments.size() > 0 && !exclusivePaymentComponentSelected)
                {
                    paymentComponent.setAvailable(false);
                    deactivatedComponents = true;
                }
                else if (paymentComponent.isSingleUse())
                {
                    paymentComponent.setAvailable(true);
                    for (final PartialPayment partialPayment : mPartialPayments)
                    {
                        if (paymentComponent.supportsPayment(partialPayment))
                        {
                            paymentComponent.setAvailable(false);
                            deactivatedComponents = true;
                            break;
                        }
                    }
                }
                else
                {
                    paymentComponent.setAvailable(true);
                }
            }

            // Reselecting the first option keeps a just-disabled option from staying selected.
            if (deactivatedComponents)
            {
                mPaymentComponentManager.selectFirstPaymentOption();
            }
        }
    }


}
