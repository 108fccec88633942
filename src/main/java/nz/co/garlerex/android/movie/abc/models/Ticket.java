/*
 * Plain mutable holder for one ticket's pricing fields, with ticketCount starting at 1.
 */
package nz.co.garlerex.android.movie.abc.models;

public class Ticket {

    public String description;
    public String ticketTypeCode;
    public long undiscountedPriceInCents;
    public long surchargeAmount;
    public long priceInCents;
    public int ticketCount = 1;
    public double loyaltyPointsCost;
}
