/*
 * Holds the gift card logic behind GiftCardPaymentComponent: it checks the entered number, asks
 * the service task manager for the card balance and turns the reply into a GiftCardPartialPayment.
 * setView must be called before anything touches mView. The flow is event driven: validate starts
 * a balance lookup and returns false, and the bus then delivers GetGiftCardBalanceNotification. A
 * finished lookup with an unexpired card and a positive balance calls back to add the payment,
 * which later reads the cached reply in getPaymentInfo. Scanner results also arrive over the bus
 * and feed into the same path.
 */
package nz.co.garlerex.android.movie.abc.feature.payments.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.inject.Inject;

import eu.inmite.android.lib.validations.form.annotations.NotEmpty;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.eventbus.events.ActivityResultEvent;
import nz.co.garlerex.android.movie.abc.feature.payments.PaymentPresenter;
import nz.co.garlerex.android.movie.abc.feature.payments.models.GiftCardPartialPayment;
import nz.co.garlerex.android.movie.abc.feature.payments.models.PartialPayment;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetGiftCardBalanceNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation.OperationResult;
import nz.co.garlerex.android.movie.abc.ui.views.ErrorPresenter;
import nz.co.garlerex.android.movie.abc.validation.BaseValidationAccessor;
import nz.co.garlerex.android.movie.abc.validation.FormValidator;
import nz.co.garlerex.android.movie.abc.validation.Validatable;

import com.google.zxing.integration.android.IntentIntegrator;
import unnamed.CardBalanceResponse;
import org.joda.time.DateTime;
import com.google.zxing.integration.android.IntentResult;
import com.squareup.otto.Subscribe;

public class GiftCardPaymentPresenter implements Validatable {


    /**
     * FormValidator reads this accessor for the not-empty rule; a failure goes back to the view as
     * an error on the card number field.
     */
    @NotEmpty(messageId = R.string.validation_card_number_notempty, order = 1)
    private BaseValidationAccessor mGiftCardNumberEditText = new BaseValidationAccessor() {
        @Override
        public String getValue() {
            return mView.getGiftCardNumber().toString();
        }

        @Override
        public void handleError(int resourceId) {
            mView.setGiftCardNumberError(resourceId);
        }
    };

    @Inject
    private PaymentPresenter mPaymentPresenter;
    @Inject
    private ErrorPresenter mErrorPresenter;
    @Inject
    private ServiceTaskManager mServiceTaskManager;

    GiftCardPaymentView mView;
    private PaymentComponentViewState mViewState;
    private boolean mShowRadioButton = true;
    /**
     * Last balance reply; it is set on every finished lookup, even for an expired card, and
     * dropped by clear.
     */
    private CardBalanceResponse mCurrentGiftCardBalanceResponse;
    private Context mContext;

    @Inject
    public GiftCardPaymentPresenter(Context context) {
        mContext = context;
    }

    public boolean validate() {
        // The number is read once up front and compared, as typed, against the numbers stored on
        // payments already added.
        String cardNumber = mView.getGiftCardNumber().toString();

        // Check that the card number field is not empty
        if (FormValidator.validate(this)) {
            // Check for a duplicate
            for (PartialPayment p : mPaymentPresenter.getPartialPayments()) {
                if (p instanceof GiftCardPartialPayment) {
                    if (cardNumber.equals(((GiftCardPartialPayment) p).GiftCardNumber)) {
                        mErrorPresenter.showError(mContext.getString(R.string.payment_alreadyAdded, cardNumber));
                        return false;
                    }
                }
            }

            // Check to see if it is a valid gift card or not
            validateCardNumberWithApi();
        }
        // Every path returns false; a passing card is added later from the balance notification,
        // not by the caller.
        return false;
    }

    /**
     * Skips an empty number and never starts a second lookup while one is running, so repeated
     * presses do not queue duplicates.
     */
    private void validateCardNumberWithApi() {
        // Call to the API to validate the card
        if (mView.getGiftCardNumber().length() != 0 && !mServiceTaskManager.taskIsRunning(GetGiftCardBalanceNotification.class)) {
            mServiceTaskManager.getGiftCardBalance(mView.getGiftCardNumber().toString());
        }
    }

    public void clear() {
        mCurrentGiftCardBalanceResponse = null;
    }

    public PartialPayment getPaymentInfo(int totalOutstandingInCents) {
        // Requires a cached balance reply, so this is only meaningful after a finished lookup.
        assert mCurrentGiftCardBalanceResponse != null;

        GiftCardPartialPayment payment = new GiftCardPartialPayment();
        // Uses the number from the balance reply rather than the text field.
        payment.GiftCardNumber = mCurrentGiftCardBalanceResponse.CardNumber;
        payment.GiftCardPIN = mView.getGiftCardPin().toString();

        String noteString = payment.GiftCardNumber;
        // Only the last four characters go into the note, so 6012345678901234 becomes 1234;
        // numbers of four characters or fewer are kept whole.
        if (noteString.length() > 4) {
            noteString = noteString.substring(noteString.length() - 4);
        }
        payment.setNote(noteString);
        payment.setTitle(mContext.getString(R.string.paymentTypeGiftCard));
        // Never more than the outstanding total: 3000 cents outstanding on an 1850-cent card
        // charges 1850, and 1200 outstanding on the same card charges 1200.
        payment.setAmountInCents(Math.min(totalOutstandingInCents, (int) mCurrentGiftCardBalanceResponse.BalanceInCents));

        return payment;
    }

    @Subscribe
    public void onActivityResultEvent(ActivityResultEvent event) {
        String.format("Activity Result received: %d -> %d", event.requestCode, event.resultCode);

        if (event.resultCode == Activity.RESULT_OK) {
            // Returns null for a request code the scanner did not start, so other activity results
            // are ignored.
            IntentResult result = IntentIntegrator.parseActivityResult(event.requestCode, event.resultCode, event.data);
            if (result != null) {
                String scannedData = result.getContents();
                String.format("Barcode scanned: %s", scannedData);
                mView.setGiftCardNumber(scannedData);

                // If no PIN is needed, validate right away
                if (mView.getCardPinTextVisibility() == View.VISIBLE) {
                    mView.requestFocusOnCardPinText();
                } else {
                    validate();
                }
            }
        }
    }

    @Subscribe
    public void onGetGiftCardBalanceNotification(GetGiftCardBalanceNotification notification) {
        // Every state except Started and Running turns progress off and touch back on before
        // handling the outcome.
        switch (notification.getState().state) {
            case Started:
            case Running:
                mView.setProgress(true);
                mView.setTouchEnabled(false);
                break;
            case Finished:
                mView.setProgress(false);
                mView.setTouchEnabled(true);
                // The first result's data is taken as the balance reply and cached before the
                // checks below.
                mCurrentGiftCardBalanceResponse = (CardBalanceResponse) ((OperationResult) notification.getResults().get(0)).getData();

                // Reject cards whose expiry date has already passed
                if (mCurrentGiftCardBalanceResponse.CardExpiry != null && mCurrentGiftCardBalanceResponse.CardExpiry.isBefore(new DateTime())) {
                    mErrorPresenter.showError(mContext.getString(R.string.payment_giftcard_expired, mView.getGiftCardNumber()));
                    break;
                }

                // A zero or negative balance is reported as card not found instead of being added.
                if (mCurrentGiftCardBalanceResponse.BalanceInCents > 0) {
                    mView.addValidatedPayment();
                } else {
                    mErrorPresenter.showError(mContext.getString(R.string.payment_giftcard_notFound, mView.getGiftCardNumber()));
                }
                break;
            case FailedBadData:
                mView.setProgress(false);
                mView.setTouchEnabled(true);
                mErrorPresenter.showError(mContext.getString(R.string.payment_giftcard_invalid, mView.getGiftCardNumber()));
                mView.focusCardNumberEditText();
                break;
            case FailedNetworkError:
                mView.setProgress(false);
                mView.setTouchEnabled(true);
                mErrorPresenter.showError(mContext.getString(R.string.payment_giftcard_networkError, mView.getGiftCardNumber()));
                mView.focusCardNumberEditText();
                break;
            // Server errors show the same message as network errors.
            case FailedServerError:
                mView.setProgress(false);
                mView.setTouchEnabled(true);
                mErrorPresenter.showError(mContext.getString(R.string.payment_giftcard_networkError, mView.getGiftCardNumber()));
                mView.focusCardNumberEditText();
                break;
        }
    }

    public void setView(GiftCardPaymentView view, PaymentComponentViewState paymentComponentViewState) {
        mView = view;
        mViewState = paymentComponentViewState;
    }

    /**
     * Applies the stored radio visibility and the selected state from the view state; setView must
     * have run first.
     */
    public void onViewReady() {
        mView.setRadioButtonVisibility(mShowRadioButton);
        mView.setRadioButtonChecked(mViewState.isRadioButtonSelected());
    }
}
