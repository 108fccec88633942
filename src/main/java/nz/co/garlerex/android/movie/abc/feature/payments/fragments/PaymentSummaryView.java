/*
 * Contract through which the presenter pushes the current partial payments to a summary display.
 */
package nz.co.garlerex.android.movie.abc.feature.payments.fragments;

import nz.co.garlerex.android.movie.abc.feature.payments.models.PartialPayments;

/**
 * Updates a payment summary view.
 */
public interface PaymentSummaryView {

    void update(PartialPayments partialPaymentInfo);

}
