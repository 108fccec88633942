/*
 * Callbacks that report payment progress, success and failure, where a failure carries either
 * nothing, a string resource with format arguments, or a message.
 */
package nz.co.garlerex.android.movie.abc.feature.payments;

public interface PaymentStatusView {
    void onPaymentFailed();

    void onPaymentFailed(final int errorResource, final Object... formatArgs);

    void onPaymentFailed(final String errorMessage);

    void onPaymentStarted();

    void onPaymentStarted(final int statusResource);

    void onPaymentStopped();

    void onPaymentSuccess();
}
