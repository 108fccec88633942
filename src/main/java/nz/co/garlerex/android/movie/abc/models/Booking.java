/*
 * Holds one booking as public mutable fields: identifiers, cinema, sessions, concessions,
 * customer, money totals in cents and loyalty point balances. It adds value equality, a display
 * reference and lookups for the cinema and for a session. equals and hashCode use the same eleven
 * fields: barcode, bookingSource, creationTime, loyaltyMemberId, totalPurchaseValueCents,
 * vistaBookingId, vistaBookingNumber, vistaTransNumber and the three loyalty point doubles. They
 * leave out cinema, sessions, concessions, customer and bookingFeeCents, so two bookings differing
 * only there still compare equal.
 */
package nz.co.garlerex.android.movie.abc.models;

import java.util.List;

import org.joda.time.DateTime;
import unnamed.StringUtils;

public class Booking {

    public static final int NO_TOTAL_VALUE_AVAILABLE = -1;
    public String barcode;
    public String vistaBookingId;
    public Cinema cinema;
    public List<Session> sessions;
    public List<BookingConcession> concessions;
    public DateTime creationTime;
    public String loyaltyMemberId;
    public Customer customer;

    public int vistaBookingNumber;
    public int totalPurchaseValueCents;
    public int bookingFeeCents;

    public double loyaltyPointsRedeemed;
    public double loyaltyPointsEarned;
    public double loyaltyPointsBalance;

    public int vistaTransNumber;

    /**
     * Stored as a raw int. BookingSource.findByValue maps 0 to 3 back to LocalDevice, BookingApi,
     * Converted_4_3_Booking and LoyaltyApi, and returns null for any other value.
     */
    public int bookingSource;

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof Booking))
            return false;
        Booking other = (Booking) obj;
        if (barcode == null) {
            if (other.barcode != null)
                return false;
        } else if (!barcode.equals(other.barcode))
            return false;
        if (bookingSource != other.bookingSource)
            return false;
        if (creationTime == null) {
            if (other.creationTime != null)
                return false;
        } else if (!creationTime.equals(other.creationTime))
            return false;
        if (loyaltyMemberId == null) {
            if (other.loyaltyMemberId != null)
                return false;
        } else if (!loyaltyMemberId.equals(other.loyaltyMemberId))
            return false;
        if (totalPurchaseValueCents != other.totalPurchaseValueCents)
            return false;
        if (vistaBookingId == null) {
            if (other.vistaBookingId != null)
                return false;
        } else if (!vistaBookingId.equals(other.vistaBookingId))
            return false;
        if (vistaBookingNumber != other.vistaBookingNumber)
            return false;
        if (vistaTransNumber != other.vistaTransNumber)
            return false;
        // Boxing both sides makes Double.equals compare bit patterns, so NaN equals NaN and 0.0
        // differs from -0.0. This matches the Double.hashCode values used in hashCode.
        if (!Double.valueOf(loyaltyPointsRedeemed).equals(other.loyaltyPointsRedeemed))
            return false;
        if (!Double.valueOf(loyaltyPointsEarned).equals(other.loyaltyPointsEarned))
            return false;
        if (!Double.valueOf(loyaltyPointsBalance).equals(other.loyaltyPointsBalance))
            return false;
        return true;
    }

    public String getBookingReference() {
        // Falls back to the barcode when there is no Vista id or the id is a "surrogate:"
        // placeholder. For example, "surrogate:42" yields barcode, while "ABC123" yields "ABC123".
        return vistaBookingId == null || vistaBookingId.startsWith("surrogate:") ? barcode : vistaBookingId;
    }

    public Cinema getCinema() {
        // An explicit cinema wins. Otherwise the cinema is inferred only from a single session;
        // with zero or several sessions the result is null.
        if (cinema != null) {
            return cinema;
        } else if (sessions != null && sessions.size() == 1) {
            return sessions.get(0).getCinema();
        }
        return null;
    }

    // Linear Collection Search for Booking Session
    public Session getSession(String sessionId) {
        if (sessions == null) {
            return null;
        }
        // A null or empty id means "any session" and returns the first one, or null for an empty
        // list. Otherwise ids are matched case-insensitively and the first hit is returned.
        if (StringUtils.isEmpty(sessionId)) {
            if (sessions.size() > 0) {
                return sessions.get(0);
            }
        } else {
            for (Session item : sessions) {
                if (item.getID().equalsIgnoreCase(sessionId)) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (barcode == null ? 0 : barcode.hashCode());
        result = prime * result + bookingSource;
        result = prime * result + (creationTime == null ? 0 : creationTime.hashCode());
        result = prime * result + (loyaltyMemberId == null ? 0 : loyaltyMemberId.hashCode());
        result = prime * result + totalPurchaseValueCents;
        result = prime * result + (vistaBookingId == null ? 0 : vistaBookingId.hashCode());
        result = prime * result + vistaBookingNumber;
        result = prime * result + vistaTransNumber;
        result = prime * result + Double.valueOf(loyaltyPointsRedeemed).hashCode();
        result = prime * result + Double.valueOf(loyaltyPointsEarned).hashCode();
        result = prime * result + Double.valueOf(loyaltyPointsBalance).hashCode();
        return result;
    }

}
