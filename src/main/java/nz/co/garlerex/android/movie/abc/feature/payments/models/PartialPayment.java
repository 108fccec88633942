/*
 * Base for each tender type: it holds display data, a failed flag and an amount in cents, and each
 * subclass builds its own PaymentDetails in toApiModel.
 */
package nz.co.garlerex.android.movie.abc.feature.payments.models;

import unnamed.PaymentDetails;

public abstract class PartialPayment {

    /**
     * Set on a failed attempt; PartialPayments leaves failed entries out of its totals.
     */
    private boolean mFailed;
    private String mErrorMessage;
    private String mNote;
    private String mTitle;
    private String mDisplayAmount;
    /**
     * Zero when the no-argument constructor is used, until setAmountInCents is called.
     */
    private int mAmountInCents;

    public PartialPayment() {
    }

    public PartialPayment(int amount) {
        mAmountInCents = amount;
    }

    public boolean isFailed() {
        return mFailed;
    }

    public void setFailed(boolean failed) {
        mFailed = failed;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getAmountInCents() {
        return mAmountInCents;
    }

    public void setAmountInCents(int amountInCents) {
        mAmountInCents = amountInCents;
    }

    public String getDisplayAmount() {
        return mDisplayAmount;
    }

    public void setDisplayAmount(String displayAmount) {
        mDisplayAmount = displayAmount;
    }

    /**
     * False by default; WebPartialPayment returns true.
     */
    public boolean isExclusive() {
        return false;
    }

    /**
     * Each subclass fills only the PaymentDetails fields its tender type needs.
     */
    public abstract PaymentDetails toApiModel();
}
