/*
 * Runs a credit-card payment form. It keeps every card field in the shared OrderState, fills the
 * view from that state (or from a locally saved card or a demo number), and validates the fields
 * through FormValidator using the annotated accessor fields below. Each edit from the view goes to
 * a setter, which writes the order state and reruns a silent validation. validate(true) sends
 * failures back through setFailedValidations so focusFirstErrorField can act on them. setView must
 * run before onViewReady, and onPaymentComplete follows getPaymentInfo to either store the card
 * locally or refresh the loyalty card wallet.
 */
package nz.co.garlerex.android.movie.abc.feature.payments.fragments;

import com.google.inject.Inject;

import eu.inmite.android.lib.validations.form.annotations.Custom;
import eu.inmite.android.lib.validations.form.annotations.MaxLength;
import eu.inmite.android.lib.validations.form.annotations.MaxNumberValue;
import eu.inmite.android.lib.validations.form.annotations.MinLength;
import eu.inmite.android.lib.validations.form.annotations.MinNumberValue;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.CinemaData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilmData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.AppSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UserCreditCardSettings;
import nz.co.garlerex.android.movie.abc.eventbus.events.SettingsUpdatedEvent;
import nz.co.garlerex.android.movie.abc.feature.payments.models.CreditCardPartialPayment;
import nz.co.garlerex.android.movie.abc.feature.payments.models.PartialPayment;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.CreditCardPaymentErrorPresenterCallbacks;
import nz.co.garlerex.android.movie.abc.utils.CreditCardCompany;
import nz.co.garlerex.android.movie.abc.utils.CreditCardUtils;
import nz.co.garlerex.android.movie.abc.validation.BaseValidationAccessor;
import nz.co.garlerex.android.movie.abc.validation.CreditCardValidator;
import nz.co.garlerex.android.movie.abc.validation.DefaultValidationCallback;
import nz.co.garlerex.android.movie.abc.validation.FormValidator;
import nz.co.garlerex.android.movie.abc.validation.FutureDateValidator;
import nz.co.garlerex.android.movie.abc.validation.SilentValidationCallback;
import nz.co.garlerex.android.movie.abc.validation.Validatable;

import unnamed.StringUtils;
import com.squareup.otto.Subscribe;

import static com.google.common.base.Preconditions.checkNotNull;

public class CreditCardPaymentPresenter implements CreditCardPaymentErrorPresenterCallbacks, Validatable {

    /**
     * Orders view ids by their position in the form as reported by the view, so that after sorting
     * the first id belongs to the failing field highest on screen.
     */
    class CreditCardFieldComparator implements Comparator<Integer>{
        private CreditCardPaymentView creditCardPaymentView;

        public CreditCardFieldComparator(CreditCardPaymentView creditCardPaymentView) {
            this.creditCardPaymentView = creditCardPaymentView;
        }

        @Override
        public int compare(Integer lValue, Integer rValue) {
            // Compares field indices rather than the raw ids, because ids carry no screen order.
            return Integer
                           .compare(creditCardPaymentView.getFieldIndex(lValue),
                                    creditCardPaymentView.getFieldIndex(rValue));
        }
    }

    /**
     * Used only when validate is called with showUI true; it passes the failure list to the given
     * callbacks (this presenter) before the default handling runs.
     */
    class CreditCardValidationCallBack extends DefaultValidationCallback {
        private CreditCardPaymentErrorPresenterCallbacks mCreditCardPaymentErrorPresenterCallbacks;

        CreditCardValidationCallBack(CreditCardPaymentErrorPresenterCallbacks creditCardPaymentErrorPresenterCallbacks) {
            mCreditCardPaymentErrorPresenterCallbacks = creditCardPaymentErrorPresenterCallbacks;
        }

        @Override
        public void validationComplete(boolean b, List<FormValidator.ValidationFail> validationFails) {
            // A null callbacks object is tolerated; the failures are then simply not recorded.
            if(mCreditCardPaymentErrorPresenterCallbacks != null) {
                mCreditCardPaymentErrorPresenterCallbacks.setFailedValidations(validationFails);
            }
            super.validationComplete(b, validationFails);
        }
    }

    /**
     * Shared order state that holds the live value of every card field; the setters write here and
     * the accessors read from here.
     */
    OrderState mOrderState;

    AppSettings mSettings;

    UserCreditCardSettings mUserCreditCardSettings;

    CreditCardPaymentView mView;

    private CinemaData mCinemaData;
    private FilmData mFilmData;
    private SessionData mSessionData;
    private LoyaltyService mLoyaltyService;
    private ServiceTaskManager mServiceTaskManager;

    /**
     * Starts true so the radio button shows unless showRadioButton(false) is called.
     */
    private boolean mShowRadioButton = true;
    private PaymentComponentViewState mViewState;
    /**
     * Stays null until a validation with showUI true has completed, and is replaced on each such
     * run.
     */
    private List<FormValidator.ValidationFail> mFailedValidations;

    /**
     * Only stores its arguments; the view and its state arrive later through setView.
     */
    @Inject
    public CreditCardPaymentPresenter(OrderState orderState,
                                      AppSettings settings,
                                      UserCreditCardSettings userCreditCardSettings,
                                      CinemaData cinemaData,
                                      FilmData filmData,
                                      SessionData sessionData,
                                      LoyaltyService loyaltyService,
                                      ServiceTaskManager serviceTaskManager)
    {
        mOrderState = orderState;
        mSettings = settings;
        mUserCreditCardSettings = userCreditCardSettings;
        mCinemaData = cinemaData;
        mFilmData = filmData;
        mSessionData = sessionData;
        mLoyaltyService = loyaltyService;
        mServiceTaskManager = serviceTaskManager;
    }

    /**
     * Each annotated accessor below is one form field for FormValidator; the order values set the
     * sequence of checks across all fields, running 1 to 11, with the two expiry-month range
     * checks sharing order 8.
     */
    @NotEmpty(messageId = R.string.credit_card_payment_validation_error_name_empty,
              order = 1)
    private BaseValidationAccessor mCardNameValidationAccessor = new BaseValidationAccessor() {
        @Override
        public int getViewId() {
            return mView.getCardNameFieldId();
        }

        @Override
        public String getValue() {
            return mOrderState.getCardName().getValue();
        }

        @Override
        public void handleError(int messageId) {
            mView.setCardNameError(messageId);
        }
    };

    @NotEmpty(messageId = R.string.credit_card_payment_validation_error_card_number_empty,
              order = 2)
    @MinLength(value = 13,
               messageId = R.string.credit_card_payment_validation_error_card_number_invalid,
               order = 7)
    @Custom(value = CreditCardValidator.class,
            messageId = R.string.credit_card_payment_validation_error_card_number_invalid,
            order = 11)
    private BaseValidationAccessor mCardNumberEditTextValidationAccessor =
            new BaseValidationAccessor() {
                // Returns the id that focusFirstErrorField collects and sorts when this field
                // fails.
                @Override
                public int getViewId() {
                    return mView.getCardNumberFieldId();
                }

                @Override
                public String getValue() {
                    return mOrderState.getCreditCardNumber().getValue();
                }

                // Skips every check while the field still shows the saved card's masked number,
                // since getPaymentInfo swaps in the stored full number in that case.
                @Override
                public boolean isDisabled() {
                    return haveLocalSavedCard() &&
                           mUserCreditCardSettings.getMaskedCardNumber()
                               .equals(mOrderState.getCreditCardNumber().getValue());
                }

                @Override
                public void handleError(int messageId) {
                    mView.setCardNumberError(messageId);
                }
            };

    @NotEmpty(messageId = R.string.credit_card_payment_validation_error_expiry_month_empty,
              order = 3)
    @MinNumberValue(value = "1",
                    messageId = R.string.credit_card_payment_validation_error_expiry_month_invalid,
                    order = 8)
    @MaxNumberValue(value = "12",
                    messageId = R.string.credit_card_payment_validation_error_expiry_month_invalid,
                    order = 8)
    private BaseValidationAccessor mCardExpiryMonthEditTextValidationAccessor =
            new BaseValidationAccessor() {
                @Override
                public int getViewId() {
                    return mView.getCardExpiryMonthFieldId();
                }

                @Override
                public String getValue() {
                    return mOrderState.getCardExpiryMonth().getValue();
                }

                // When the settings turn expiry off, both expiry accessors are disabled, so a
                // hidden field can never block payment.
                @Override
                public boolean isDisabled() {
                    return !mSettings.isCreditCardExpiryUsed();
                }

                @Override
                public void handleError(int messageId) {
                    mView.setCardExpiryMonthError(messageId);
                }
            };

    @NotEmpty(messageId = R.string.credit_card_payment_validation_error_expiry_year_empty,
              order = 4)
    @MinLength(value = 4,
               messageId = R.string.credit_card_payment_validation_error_expiry_year_invalid,
               order = 9)
    @MaxLength(value = 4,
               messageId = R.string.credit_card_payment_validation_error_expiry_year_invalid,
               order = 9)
    @Custom(value = FutureDateValidator.class,
            messageId = R.string.credit_card_payment_validation_error_expiry_date_invalid,
            order = 10)
    private BaseValidationAccessor mCardExpiryYearEditTextValidationAccessor =
            new BaseValidationAccessor() {
                @Override
                public int getViewId() {
                    return mView.getCardExpiryYearFieldId();
                }

                // The future-date check needs month and year together, so for the Custom
                // annotation the value is the month, a hyphen and the year; the length and empty
                // checks see the year alone.
                @Override
                public String getValue(Annotation annotation) {
                    return (annotation instanceof Custom) ?
                           mOrderState.getCardExpiryMonth().getValue() + "-" +
                           mOrderState.getCardExpiryYear().getValue() :
                           mOrderState.getCardExpiryYear().getValue();
                }

                @Override
                public boolean isDisabled() {
                    return !mSettings.isCreditCardExpiryUsed();
                }

                @Override
                public void handleError(int messageId) {
                    mView.setCardExpiryYearError(messageId);
                }
            };

    @NotEmpty(messageId = R.string.credit_card_payment_validation_error_security_code_empty,
              order = 5)
    private BaseValidationAccessor mCardSecurityEditTextValidationAccessor =
            new BaseValidationAccessor() {
                @Override
                public int getViewId() {
                    return mView.getCardSecurityFieldId();
                }

                @Override
                public String getValue() {
                    return mOrderState.getCardSecurity().getValue();
                }

                // Disabled along with the hidden security field when CVN is not used.
                @Override
                public boolean isDisabled() {
                    return !mSettings.isUseCvn();
                }

                @Override
                public void handleError(int messageId) {
                    mView.setCardSecurityError(messageId);
                }
            };

    @NotEmpty(messageId = R.string.credit_card_payment_validation_error_zip_code_empty,
              order = 6)
    private BaseValidationAccessor mZipCodeEditTextValidationAccessor =
            new BaseValidationAccessor() {
                @Override
                public int getViewId() {
                    return mView.getZipCodeFieldId();
                }

                @Override
                public String getValue() {
                    return mOrderState.getZipCode().getValue();
                }

                // Disabled when the settings do not require a zip code, matching its visibility.
                @Override
                public boolean isDisabled() {
                    return !mSettings.getZipCodeRequired();
                }

                @Override
                public void handleError(int messageId) {
                    mView.setZipCodeError(messageId);
                }
            };

    /**
     * Pushes order-state values into the view. For name, expiry and zip, a saved card fills only
     * fields that are still empty and is also written back to the order state so validation and
     * payment see it; otherwise the existing order value is shown.
     */
    private void bindOrderStateToView() {

        if (haveLocalSavedCard() &&
            StringUtils.isEmpty(mOrderState.getCardName().getValue())) {
            mView.setCardName(mUserCreditCardSettings.getCardHolderName());
            mOrderState.getCardName().setValue(mUserCreditCardSettings.getCardHolderName());
        }
        else {
            mView.setCardName(mOrderState.getCardName().getValue());
        }


        // Card number precedence: saved card when the order has no number, then a configured demo
        // number, then whatever the order already holds. A saved card with a non-empty order
        // number still falls through to the demo branch.
        if (haveLocalSavedCard() &&
            StringUtils.isEmpty(mOrderState.getCreditCardNumber().getValue())) {
            setMaskedCreditCardNumber();
        }
        else if (!StringUtils.isEmpty(mSettings.getDemoCreditCardNumber())) {
            mView.setCardNumber(mSettings.getDemoCreditCardNumber());
            // The demo number is locked in the view and copied into the order state so it is
            // validated and paid with.
            mView.setCardNumberEditDisabled();
            mOrderState.getCreditCardNumber().setValue(mSettings.getDemoCreditCardNumber());
        }
        else {
            mView.setCardNumber(mOrderState.getCreditCardNumber().getValue());
        }

        if (mSettings.isCreditCardExpiryUsed()) {
            if (haveLocalSavedCard() &&
                StringUtils.isEmpty(mOrderState.getCardExpiryMonth().getValue())) {
                mView.setCardExpiryMonth(mUserCreditCardSettings.getCardExpiryMonth());
                mOrderState.getCardExpiryMonth()
                    .setValue(mUserCreditCardSettings.getCardExpiryMonth());
            }
            else {
                mView.setCardExpiryMonth(mOrderState.getCardExpiryMonth().getValue());
            }
            if (haveLocalSavedCard() &&
                StringUtils.isEmpty(mOrderState.getCardExpiryYear().getValue())) {
                mView.setCardExpiryYear(mUserCreditCardSettings.getCardExpiryYear());
                mOrderState.getCardExpiryYear()
                    .setValue(mUserCreditCardSettings.getCardExpiryYear());
            }
            else {
                mView.setCardExpiryYear(mOrderState.getCardExpiryYear().getValue());
            }
        }
        // The security code is never filled from the saved card; only the order's own value is
        // shown.
        if (mSettings.isUseCvn()) {
            mView.setCardSecurity(mOrderState.getCardSecurity().getValue());
        }

        if (mSettings.getZipCodeRequired()) {
            if (haveLocalSavedCard() &&
                StringUtils.isEmpty(mOrderState.getZipCode().getValue())) {
                mView.setZipCode(mUserCreditCardSettings.getZipCode());
                mOrderState.getZipCode().setValue(mUserCreditCardSettings.getZipCode());
            }
            else {
                mView.setZipCode(mOrderState.getZipCode().getValue());
            }
        }

        // The remember checkbox mirrors the order's save-to-wallet flag, which
        // setRememberCreditCardDetailsEnabled writes.
        mView.setRememberDetailChecked(mOrderState.getSaveCardToWallet().getValue());
    }

    final boolean haveLocalSavedCard() {
        return mUserCreditCardSettings.haveSavedCard();
    }

    /**
     * True only when loyalty and the card wallet are both switched on and a loyalty member is
     * present.
     */
    private boolean saveCardToLoyaltyWalletEnabled() {
        return mSettings.getLoyaltyEnabled() &&
               mSettings.getCardWalletEnabled() &&
               mLoyaltyService.getLoyaltyMember() != null;
    }

    /**
     * Saves to the local settings only when the user asked to save and the loyalty wallet path is
     * not available, so the two save paths never both run for the same payment.
     */
    private void saveLocalCardIfNecessary() {
        if (mOrderState.getSaveCardToWallet().getValue() &&
            !saveCardToLoyaltyWalletEnabled()) {
            mUserCreditCardSettings.setCardHolderName(mOrderState.getCardName().getValue());
            // A number containing that run of dots is not written to the settings, so the stored
            // card number is left as it was.
            if (!mOrderState.getCreditCardNumber().getValue().contains("............")) {
                mUserCreditCardSettings.setCardNumber(mOrderState.getCreditCardNumber().getValue());
            }
            if (mSettings.isCreditCardExpiryUsed()) {
                mUserCreditCardSettings
                    .setCardExpiryMonth(mOrderState.getCardExpiryMonth().getValue());
                mUserCreditCardSettings.setCardExpiryYear(mOrderState.getCardExpiryYear().getValue());
            }
            if (mSettings.getZipCodeRequired()) {
                mUserCreditCardSettings.setZipCode(mOrderState.getZipCode().getValue());
            }
        }
    }

    private void showHideFieldsBySetting() {
        mView.setCardExpiryVisibility(mSettings.isCreditCardExpiryUsed());
        mView.setCardSecurityVisibility(mSettings.isUseCvn());
        mView.setZipCodeVisibility(mSettings.getZipCodeRequired());
    }

    /**
     * Throws before the form is set up if the order lacks a known cinema, or, unless the order is
     * food-and-drink only, a known film and session; checkNotNull raises a NullPointerException
     * with the given message.
     */
    private void validateCinemaFilmSessionExist() {
        try {
            checkNotNull(mCinemaData.getCinemaForId(mOrderState.getCinemaId().getValue()),
                         String.format("Attempting to make a payment without specifying a valid Cinema (Cinema ID %s).",
                                       mOrderState.getCinemaId()));
        }
        catch (NoDataAvailableException ex) {
            throw new IllegalStateException("Attempting to make a payment without acquiring Cinemas first.");
        }

        if (!OrderState.INSTANCE.isFoodAndDrinkWizardOnly()) {
            checkNotNull(mFilmData.getFilmForId(mOrderState.getFilmId().getValue()),
                         String.format(
                             "Attempting to make a payment without specifying a valid Film (Film ID %s).",
                             mOrderState.getFilmId()));
            checkNotNull(mSessionData.getSessionForId(mOrderState.getIndexingSessionId().getValue()),
                         String.format(
                                 "Attempting to make a payment without specifying a valid Session (Session ID %s).",
                                 mOrderState.getIndexingSessionId()));
        }
    }

    /**
     * Empties the six card fields and rebinds. A saved card refills the fields that binding fills
     * from it, because they are now empty; the save-to-wallet flag is left unchanged.
     */
    public void clear() {
        mOrderState.getCardName().setValue("");
        mOrderState.getCreditCardNumber().setValue("");
        mOrderState.getCardExpiryMonth().setValue("");
        mOrderState.getCardExpiryYear().setValue("");
        mOrderState.getCardSecurity().setValue("");
        mOrderState.getZipCode().setValue("");
        bindOrderStateToView();
    }

    /**
     * Clears errors shown on the view for the annotated accessors of this presenter.
     */
    public void clearValidationErrors() {
        //clear error fields
        FormValidator.clearErrors(this);
    }

    /**
     * Depends on a prior validate(true), since only that path records failures here; failures
     * whose accessor is not a BaseValidationAccessor, or whose view id is negative, are ignored.
     */
    public void focusFirstErrorField() {
        if(!mFailedValidations.isEmpty()) {
            List<Integer> sortedFailedViews = new ArrayList<>();
            for (FormValidator.ValidationFail failedValidation : mFailedValidations) {
                if (failedValidation.validationAccessor instanceof BaseValidationAccessor) {
                    int prevViewId = ((BaseValidationAccessor) failedValidation.validationAccessor)
                                         .getViewId();
                    if(prevViewId >= 0) {
                        sortedFailedViews.add(prevViewId);
                    }
                }
            }
            // Sorting is skipped for a single id; with none collected, nothing is focused.
            if (sortedFailedViews.size() > 1) {
                Collections.sort(sortedFailedViews, new CreditCardFieldComparator(mView));
            }
            if (!sortedFailedViews.isEmpty()) {
                mView.focusView(sortedFailedViews.get(0));
            }
        }
    }

    /**
     * Builds the card payment for the given amount in cents from the order state, adding expiry,
     * CVC and zip only when the settings use them.
     */
    public PartialPayment getPaymentInfo(int orderCostInCents) {
        CreditCardPartialPayment payment = new CreditCardPartialPayment();

        payment.setTitle(mView.getLocalisedString(R.string.credit_card_payment_heading));

        payment.setAmountInCents(orderCostInCents);
        payment.NameOnCard = mOrderState.getCardName().getValue().toString();

        // When the number field still holds the saved card's masked number, the stored full number
        // is sent instead.
        if (haveLocalSavedCard() &&
            mUserCreditCardSettings.getMaskedCardNumber()
                .equals(mOrderState.getCreditCardNumber().getValue()))
        {
            payment.CardNumber = mUserCreditCardSettings.getCardNumber();
        }
        else {
            payment.CardNumber = mOrderState.getCreditCardNumber().getValue();
        }

        if (mSettings.isCreditCardExpiryUsed()) {
            payment.CardExpiryMonth = mOrderState.getCardExpiryMonth().getValue();
            payment.CardExpiryYear = mOrderState.getCardExpiryYear().getValue();
            // The save-to-wallet flag goes into the payment only when expiry is used and a loyalty
            // member is logged in; otherwise it stays at the payment's default.
            if(mLoyaltyService.isMemberLoggedIn()){
                payment.SaveCardToWallet = mOrderState.getSaveCardToWallet().getValue();
            }
        }
        if (mSettings.isUseCvn()) {
            payment.CardCVC = mOrderState.getCardSecurity().getValue();
        }

        if (mSettings.getZipCodeRequired()) {
            payment.CustomerZipCode = mOrderState.getZipCode().getValue();
        }
        // The card type is the company enum's name as detected from the number actually sent, so
        // the saved full number is used when the masked one is shown.
        payment.CardType = CreditCardUtils.findCreditCardCompany(payment.CardNumber).name();
        return payment;
    }

    /**
     * Call after a successful payment; the local save and the wallet refresh are mutually
     * exclusive because both depend on saveCardToLoyaltyWalletEnabled.
     */
    public void onPaymentComplete() {
        saveLocalCardIfNecessary();
        if (saveCardToLoyaltyWalletEnabled() &&
            (mOrderState.getSaveCardToWallet().getValue()))
        {
            mServiceTaskManager.getCardWallet();
        }
    }

    /**
     * Event-bus handler that reruns the whole setup so field visibility, bound values and
     * validation follow the new settings.
     */
    @Subscribe
    public void onSettingsUpdatedEvent(SettingsUpdatedEvent event) {
        onViewReady();
    }

    /**
     * Needs setView first. The order matters: the data check runs before anything is bound, fields
     * are shown or hidden before values are set, and listeners are enabled only after binding, so
     * the initial values are not fed back through the setters.
     */
    public void onViewReady() {
        mView.setRadioButtonVisibility(mShowRadioButton);

        mView.setRadioButtonChecked(mViewState.isRadioButtonSelected());
        validateCinemaFilmSessionExist();
        showHideFieldsBySetting();
        bindOrderStateToView();
        mView.enableListeners();
        // A silent pass; it shows no errors and records no failures.
        validate(false);
    }

    public void setCardExpiryMonth(String expiryMonth) {
        mOrderState.getCardExpiryMonth().setValue(expiryMonth);
        validate(false);
    }

    public void setCardExpiryYear(String expiryYear) {
        mOrderState.getCardExpiryYear().setValue(expiryYear);
        validate(false);
    }

    public void setCardName(String cardName) {
        mOrderState.getCardName().setValue(cardName);
        validate(false);
    }

    /**
     * For a card number, the CVN length limit is reset from the typed number before validating, so
     * a change of card type updates it at once.
     */
    public void setCardNumber(String cardNumber) {
        mOrderState.getCreditCardNumber().setValue(cardNumber);
        if (mSettings.isUseCvn()) {
            setSecurityNumberLengthBasedOnCardNumber(cardNumber);
        }
        validate(false);
    }

    public void setCardSecurity(String creditCardSecurity) {
        mOrderState.getCardSecurity().setValue(creditCardSecurity);
        validate(false);
    }

    @Override
    public void setFailedValidations(List<FormValidator.ValidationFail> failedValidations) {
        mFailedValidations = failedValidations;
    }

    /**
     * Shows the masked number but sizes the security field from the full stored number, since the
     * card type is detected from that number; the order state then holds the masked text, which
     * getPaymentInfo recognises.
     */
    public void setMaskedCreditCardNumber() {
        mView.setCardNumber(mUserCreditCardSettings.getMaskedCardNumber());
        if (mSettings.isUseCvn()) {
            setSecurityNumberLengthBasedOnCardNumber(mUserCreditCardSettings.getCardNumber());
        }
        mView.clearCreditCardNumberOnFirstFocus();
        mOrderState.getCreditCardNumber().setValue(mUserCreditCardSettings.getMaskedCardNumber());
    }

    public void setRememberCreditCardDetailsEnabled(boolean rememberEnable) {
        mOrderState.getSaveCardToWallet().setValue(rememberEnable);
    }

    /**
     * Three digits by default and four when the number is detected as AmericanExpress; for example
     * a number detected as another company keeps the limit at 3.
     */
    public void setSecurityNumberLengthBasedOnCardNumber(String cardNumber) {
        int secureCodeMaxLength = 3;
        if (CreditCardUtils.findCreditCardCompany(cardNumber) ==
            CreditCardCompany.AmericanExpress)
        {
            secureCodeMaxLength = 4;
        }
        mView.setSecurityMaxLength(secureCodeMaxLength);
    }

    /**
     * Must be called before onViewReady or any method that touches the view; the view state
     * supplies the radio button's checked state.
     */
    public void setView(CreditCardPaymentView cardView, PaymentComponentViewState viewState) {
        mView = cardView;
        mViewState = viewState;
    }

    public void setZipCode(String zipCode) {
        mOrderState.getZipCode().setValue(zipCode);
        validate(false);
    }

    /**
     * Also updates the view at once, so the view must already be set.
     */
    public void showRadioButton(boolean show) {
        mShowRadioButton = show;
        mView.setRadioButtonVisibility(mShowRadioButton);
    }

    /**
     * With showUI false the silent callback is used, so nothing is recorded; with true, failures
     * are stored through setFailedValidations. The result is what FormValidator.validate returns
     * for this presenter's accessors.
     */
    public boolean validate(boolean showUI) {
        return !showUI
               ? FormValidator.validate(this, new SilentValidationCallback())
               : FormValidator.validate(this, new CreditCardValidationCallBack(this));
    }

}
