/*
 * A list of partial payments tied to a fixed order total, from which the paid total and remaining
 * balance are worked out.
 */
package nz.co.garlerex.android.movie.abc.feature.payments.models;

import java.util.ArrayList;

public class PartialPayments extends ArrayList<PartialPayment> {

    private final int mOrderTotalCents;

    public PartialPayments(int orderTotalCents) {
        mOrderTotalCents = orderTotalCents;
    }

    public int getBalanceCents() {
        // Failed payments are not counted in the total
        int balanceCents = mOrderTotalCents - getTotalCents();

        return balanceCents;
    }

    public int getOrderTotalCents() {
        return mOrderTotalCents;
    }

    /**
     * Sums only entries not marked failed; an empty list gives 0.
     */
    public int getTotalCents() {

        int value = 0;

        for (PartialPayment partial : this) {
            if (!partial.isFailed()) {
                value += partial.getAmountInCents();
            }
        }

        return value;
    }
}
