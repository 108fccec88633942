package unnamed;

import java.util.HashMap;
import java.util.Map;

import nz.co.garlerex.android.framework.model.SessionTicketType;

/**
 * Calculates Loyalty Points Given this Session's Ticket Purchases.
 * Points needed to bring the balance back up to the minimum balance are counted as earned.
 */

public class PointsCalculator {
    final private double mRedeemed;
    final private double mEarned;

    /**
     * Example: balance 100, minimum 50, two tickets costing 40 points each, so redeemed is 80 and
     * remaining is 20, giving earned 30. An empty map redeems 0.
     */
    public PointsCalculator(final HashMap <SessionTicketType, Integer> bookedTickets, final double pointsBalance, final double minimumBalance) {

        double tempRedeemed = 0;
        for (Map.Entry <SessionTicketType, Integer> entry : bookedTickets.entrySet()) {
            // A ticket type with no points cost counts as free.
            double pointsCost = (entry.getKey().LoyaltyPointsCost != null) ? entry.getKey().LoyaltyPointsCost.doubleValue() : 0;
            tempRedeemed += entry.getValue() * pointsCost;
        }
        mRedeemed = tempRedeemed;

        // Has the user gone below the minimum points they should have?
        double remainingPoints = pointsBalance - mRedeemed;
        // Exactly at the minimum earns nothing.
        if (remainingPoints < minimumBalance) {
            mEarned = minimumBalance - remainingPoints;
        } else {
            mEarned = 0.0;
        }
    }

    public double pointsEarned() {
        return mEarned;
    }

    public double pointsRedeemed() {
        return mRedeemed;
    }
}
