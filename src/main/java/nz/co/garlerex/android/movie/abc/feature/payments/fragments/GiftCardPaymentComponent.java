/*
 * Shows the gift card payment option: a radio button, a card number field, an optional PIN field,
 * a camera icon that opens the barcode scanner, and a progress bar. The fragment only handles
 * views and input; it hands itself to GiftCardPaymentPresenter as both view and view state. The
 * presenter validates the card, runs the balance lookup and calls back through the
 * GiftCardPaymentView methods below. The presenter is registered on the event bus while the view
 * exists, so scan results and balance notifications reach it between onCreateView and
 * onDestroyView. Once a balance reply is cached, getPaymentInfo builds the payment from it.
 */
package nz.co.garlerex.android.movie.abc.feature.payments.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.PaymentSettings;
import nz.co.garlerex.android.movie.abc.feature.payments.PaymentPresenter;
import nz.co.garlerex.android.movie.abc.feature.payments.models.GiftCardPartialPayment;
import nz.co.garlerex.android.movie.abc.feature.payments.models.PartialPayment;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetGiftCardBalanceNotification;

import com.google.zxing.integration.android.IntentIntegrator;
import com.squareup.otto.Bus;

public class GiftCardPaymentComponent extends PaymentComponent implements GiftCardPaymentView, PaymentComponentViewState {

    public static final int SCAN_REQUEST_CODE = 903;

    @InjectView(R.id.rdoPaymentType)
    RadioButton mRadioButton;
    @InjectView(R.id.txtCardNumber)
    EditText mGiftCardNumberEditText;
    @InjectView(R.id.txtPin)
    EditText mCardPinEditText;
    @InjectView(R.id.imgCameraIcon)
    ImageView mCameraImageView;
    @InjectView(R.id.progressBar)
    ProgressBar mProgressBar;
    /**
     * Looked up by hand in onCreateView rather than bound along with the injected fields.
     */
    LinearLayout mFormLayout;

    /**
     * True only while onTextChanged unchecks the radio button, which lets the checked-change
     * listener tell an edit apart from a user unchecking the option.
     */
    private boolean mCardNumberChanging;

    @Inject
    private GiftCardPaymentPresenter mPresenter;
    @Inject
    private PaymentPresenter mPaymentPresenter;
    @Inject
    private PaymentSettings mPaymentSettings;
    @Inject
    private LoyaltyService mLoyaltyService;
    @Inject
    private ServiceTaskManager mServiceTaskManager;
    @Inject
    private Bus mBus;

    @Override
    public boolean supportsPayment(PartialPayment payment) {
        return payment instanceof GiftCardPartialPayment;
    }

    @Override
    public PartialPayment getPaymentInfo(int totalOutstandingInCents) {
        return mPresenter.getPaymentInfo(totalOutstandingInCents);
    }

    @Override
    public Integer getAvailableBalanceInCents() {
        // Reports no balance up front; a gift card's balance is only known after the lookup
        // finishes.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_card_payment, container, false);
        ButterKnife.inject(this, view);

        // The presenter keeps this fragment as its view before it is put on the bus, so a scan or
        // balance event never reaches it without a view.
        mPresenter.setView(this, this);
        mBus.register(mPresenter);

        mFormLayout = (LinearLayout) view.findViewById(R.id.layoutGiftCardFields);

        mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the option wipes the entered card, PIN and cached balance through
                // clear(). An uncheck caused by editing the card number only drops the cached
                // balance.
                if (isChecked) {
                    mGiftCardNumberEditText.requestFocus();
                }
               else if (mCardNumberChanging) {
                    mPresenter.clear();
               }
               else {
                    clear();
               }
            }
        });

        mGiftCardNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit unchecks the option. If it was checked, the radio listener only drops
                // the cached balance and keeps both fields. Calling setChecked(false) on a button
                // that is already unchecked does not fire the listener again, so there is no loop.
                mCardNumberChanging = true;
                setRadioButtonChecked(false);
                mCardNumberChanging = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mGiftCardNumberEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Go is accepted here because the card number field switches to the Go action when
                // the PIN is hidden. The presenter's validate returns false on every path after
                // starting the balance lookup, so the keyboard is hidden and true consumes the
                // action. The payment is then added from the balance notification.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    if (validate()) {
                        mPaymentPresenter.addValidatedPayment(GiftCardPaymentComponent.this);
                    }
                    else {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        return true;
                    }
                }
                return false;
            }
        });

        mCardPinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done is handled on the PIN field; returning false for other actions leaves
                // the default behaviour in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (validate()) {
                        mPaymentPresenter.addValidatedPayment(GiftCardPaymentComponent.this);
                    }
                    else {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        return true;
                    }
                }
                return false;
            }
        });

        mCameraImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBarcodeScanner();
            }
        });

        // With the PIN shown, the keyboard moves from card number to PIN; without it, the card
        // number field offers Go and becomes the last input.
        if (mPaymentSettings.isGiftCardPinVisible()) {
            mGiftCardNumberEditText.setNextFocusDownId(R.id.txtPin);
        } else {
            mGiftCardNumberEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
            mCardPinEditText.setVisibility(View.GONE);
        }


        // Restores the busy state if the view is rebuilt while a balance lookup is still running.
        if (mServiceTaskManager.taskIsRunning(GetGiftCardBalanceNotification.class)) {
            setProgress(true);
        } else {
            setProgress(false);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in onCreateView so the presenter gets no events for a destroyed
        // view.
        mBus.unregister(mPresenter);
        super.onDestroyView();
    }

    @Override
    public void focusCardNumberEditText() {
        mGiftCardNumberEditText.requestFocus();
        // Puts the cursor after the last character so the user can correct the number in place.
        mGiftCardNumberEditText.setSelection(mGiftCardNumberEditText.getText().length());
    }

    @Override
    public boolean validate() {
        return mPresenter.validate();
    }

    @Override
    public void clear() {
        // Emptying the number also fires the text watcher, which unchecks the option if it is
        // still checked. The cached balance is then dropped, so getPaymentInfo cannot use a reply
        // for a card that is no longer shown.
        mGiftCardNumberEditText.setText("");
        mCardPinEditText.setText("");
        mPresenter.clear();
    }

    @Override
    public boolean isSingleUse() {
        // False, unlike the loyalty card; the presenter's duplicate check is what stops the same
        // card number from being added twice.
        return false;
    }

    @Override
    public CharSequence getGiftCardNumber() {
        return mGiftCardNumberEditText.getText();
    }

    @Override
    public CharSequence getGiftCardPin() {
        return mCardPinEditText.getText();
    }

    @Override
    public void setGiftCardNumber(String cardNumber) {
        // Used for scanned numbers; setting the text fires the watcher, which unchecks the option.
        mGiftCardNumberEditText.setText(cardNumber);
    }

    @Override
    public void setRadioButtonVisibility(boolean shouldShowRadioButton) {
        mRadioButton.setVisibility(shouldShowRadioButton ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setGiftCardNumberError(int messageId) {
        setError(mGiftCardNumberEditText, messageId);
    }

    @Override
    public void setProgress(boolean shouldShowProgressBar) {
        // While busy, the inputs are disabled and the camera icon is replaced by the spinner, so
        // no edit or second scan can start during a lookup.
        mGiftCardNumberEditText.setEnabled(!shouldShowProgressBar);
        mCardPinEditText.setEnabled(!shouldShowProgressBar);
        mCameraImageView.setVisibility(shouldShowProgressBar ? View.GONE : View.VISIBLE);
        mProgressBar.setVisibility(shouldShowProgressBar ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRadioButtonChecked(boolean shouldCheckRadioButton) {
        mRadioButton.setChecked(shouldCheckRadioButton);
    }

    @Override
    public void setTouchEnabled(boolean shouldEnableTouch) {
        setWindowTouchEnabled(shouldEnableTouch);
    }

    @Override
    public void addValidatedPayment() {
        // Called by the presenter once a lookup finishes with an unexpired card and a positive
        // balance; it passes this component, not the presenter, to the payment page presenter.
        mPaymentPresenter.addValidatedPayment(GiftCardPaymentComponent.this);
    }

    @Override
    public int getCardPinTextVisibility() {
        // Lets the presenter decide after a scan whether to move to the PIN or validate straight
        // away.
        return mCardPinEditText.getVisibility();
    }

    @Override
    public void requestFocusOnCardPinText() {
        mCardPinEditText.requestFocus();
    }

    @Override
    public RadioButton getRadioButton() {
        return mRadioButton;
    }

    final void openBarcodeScanner() {
        // Open the scanner, and just forget about it until we get an activity result...
        IntentIntegrator scanner = new IntentIntegrator(getActivity());
        scanner.initiateScan();
    }

    private void setError(TextView textView, int errorId) {
        // A zero id clears the error by passing null; any other id is resolved to its string.
        // Focus moves to the field either way.
        String errorString = errorId == 0 ? null : getString(errorId);
        textView.setError(errorString);
        textView.requestFocus();
    }
}
