package nz.co.garlerex.android.movie.abc.feature.payments.models;

/**
 * A partial payment that spends loyalty points, so the order can count the points spent.
 */
public interface PartialPaymentWithPointsAmount {

    Float getLoyaltyPointsAmount();
}
