/*
 * Task notification carrying the outcome of a web payment check: success and pending flags, a bank
 * reference and a masked card number. All are set through setters after construction.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.notifications;

import nz.co.garlerex.android.movie.abc.service.tasks.TaskState;

public class VerifyWebPaymentNotification extends TaskNotification {
    /**
     * The flags default to false and the strings to null, and they stay that way unless the
     * setters are called.
     */
    private boolean mSuccess;
    private boolean mPending;
    private String mBankReference;
    private String mMaskedCardNumber;

    public VerifyWebPaymentNotification(TaskState state) {
        super(state);
    }

    public String getBankReference() {
        return mBankReference;
    }

    public String getMaskedCardNumber() {
        return mMaskedCardNumber;
    }

    public boolean isPending() {
        return mPending;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setBankReference(String bankReference) {
        mBankReference = bankReference;
    }

    public void setMaskedCardNumber(String maskedCardNumber) {
        mMaskedCardNumber = maskedCardNumber;
    }

    public void setPending(boolean pending) {
        mPending = pending;
    }

    public void setSuccess(boolean success) {
        mSuccess = success;
    }
}
