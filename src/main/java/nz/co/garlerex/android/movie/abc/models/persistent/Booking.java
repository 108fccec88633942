/*
 * Deprecated ORMLite row recording a booking: Vista identifiers, barcode, purchase total in cents,
 * loyalty figures and a foreign Customer. It can be built from explicit values, or from a
 * BookingResult whose fields are mapped onto the main constructor with the current time as
 * creationTime. equals and hashCode cover the same fields: every stored column except customer.
 */
package nz.co.garlerex.android.movie.abc.models.persistent;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

import nz.co.garlerex.android.movie.abc.models.BookingSource;

import unnamed.BookingResult;
import unnamed.StringUtils;

@Deprecated
public class Booking {

    public static final int NO_TOTAL_VALUE_AVAILABLE = -1;
    public static final String BOOKING_ID_KEY = "nz.co.garlerex.android.movie.BOOKING_ID_KEY";

    /**
     * ORMLite assigns this on insert. An unsaved booking still has 0, and that value takes part in
     * equals.
     */
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String barcode;

    @DatabaseField
    public int bookingSource;

    @DatabaseField
    public Date creationTime;

    /**
     * As a foreign field, ORMLite stores only the customer's id in this row. A loaded booking's
     * customer carries just that id unless it is refreshed.
     */
    @DatabaseField(foreign = true)
    public Customer customer;

    @DatabaseField
    public String vistaBookingId;

    @DatabaseField
    public int vistaBookingNumber;

    @DatabaseField
    public String vistaTransNumber;

    @DatabaseField
    public int totalPurchaseValueCents;

    @DatabaseField
    public double loyaltyPointsRedeemed;

    @DatabaseField
    public double loyaltyPointsBalance;

    @DatabaseField
    public double loyaltyPointsEarned;

    @DatabaseField
    public String loyaltyMemberId;

    /**
     * No-argument constructor that ORMLite uses to build rows read from the database.
     */
    public Booking() {
    }

    public Booking(final String barcode, final String vistaBookingId,
                   final int vistaBookingNumber, final String vistaTransNumber,
                   final Date creationTime, final int totalPurchaseValueCents, BookingSource bookingSource, String loyaltyMemberId) {
        super();

        // An empty barcode falls back to the Vista booking id, so the barcode is set whenever
        // vistaBookingId is.
        this.barcode = StringUtils.isEmpty(barcode) ? vistaBookingId : barcode;
        this.vistaBookingId = vistaBookingId;
        this.vistaBookingNumber = vistaBookingNumber;
        this.vistaTransNumber = vistaTransNumber;
        this.creationTime = creationTime;
        this.totalPurchaseValueCents = totalPurchaseValueCents;
        // bookingSource must be non-null, and only its integer value is stored.
        this.bookingSource = bookingSource.getValue();
        this.loyaltyMemberId = loyaltyMemberId;
    }

    /**
     * VistaBookingNumber is parsed as an int, or becomes 0 when empty; a non-numeric value throws
     * NumberFormatException. creationTime is the moment of construction.
     */
    public Booking(BookingResult bookingResult, int totalPurchaseValueCents, BookingSource bookingSource, String loyaltyMemberId) {
        this(
                bookingResult.getBarcode(),
                bookingResult.VistaBookingId,
                !StringUtils.isEmpty(bookingResult.VistaBookingNumber) ? Integer.parseInt(bookingResult.VistaBookingNumber) : 0,
                bookingResult.VistaTransNumber,
                new Date(),
                totalPurchaseValueCents,
                bookingSource,
                loyaltyMemberId
        );
    }

    /**
     * Compares every stored field except customer, including the generated id, so a saved booking
     * and an unsaved copy with the same details are not equal. Null-safe string checks return
     * false early on a mismatch, while the other checks assign e exactly once on each path.
     */
    @Override
    public boolean equals(Object obj) {
        final boolean e;
        if (this == obj) {
            e = true;
        } else if (obj == null) {
            e = false;
        } else if (!(obj instanceof Booking)) {
            e = false;
        } else {
            final Booking b = (Booking) obj;
            if (barcode == null) {
                if (b.barcode != null) {
                    return false;
                }
            } else if (!barcode.equals(b.barcode)) {
                return false;
            }
            if (bookingSource != b.bookingSource) {
                e = false;
            } else {
                if (creationTime == null) {
                    if (b.creationTime != null) {
                        return false;
                    }
                } else if (!creationTime.equals(b.creationTime)) {
                    return false;
                }
                if (id != b.id) {
                    e = false;
                } else {
                    if (loyaltyMemberId == null) {
                        if (b.loyaltyMemberId != null) {
                            return false;
                        }
                    } else if (!loyaltyMemberId.equals(b.loyaltyMemberId)) {
                        return false;
                    }
                    if (totalPurchaseValueCents != b.totalPurchaseValueCents) {
                        e = false;
                    } else {
                        if (vistaBookingId == null) {
                            if (b.vistaBookingId != null) {
                                return false;
                            }
                        } else if (!vistaBookingId.equals(b.vistaBookingId)) {
                            return false;
                        }
                        if (vistaBookingNumber != b.vistaBookingNumber) {
                            e = false;
                        } else if (vistaTransNumber == null && b.vistaTransNumber != null) {
                            e = false;
                        } else {
                            if (vistaTransNumber != null && !vistaTransNumber.equals(b.vistaTransNumber)) {
                                e = false;
                            } else if (Double.valueOf(this.loyaltyPointsRedeemed).equals(b.loyaltyPointsRedeemed) == false) {
                                e = false;
                            } else if (Double.valueOf(this.loyaltyPointsEarned).equals(b.loyaltyPointsEarned) == false) {
                                e = false;
                            } else if (Double.valueOf(this.loyaltyPointsBalance).equals(b.loyaltyPointsBalance) == false) {
                                e = false;
                            } else {
                                e = true;
                            }
                        }
                    }
                }
            }
        }

        return e;
    }

    /**
     * Combines the same fields as equals, so equal bookings get the same hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((barcode == null) ? 0 : barcode.hashCode());
        result = prime * result + bookingSource;
        result = prime * result
                + ((creationTime == null) ? 0 : creationTime.hashCode());
        result = prime * result + id;
        result = prime * result
                + ((loyaltyMemberId == null) ? 0 : loyaltyMemberId.hashCode());
        result = prime * result + totalPurchaseValueCents;
        result = prime * result
                + ((vistaBookingId == null) ? 0 : vistaBookingId.hashCode());
        result = prime * result + vistaBookingNumber;
        result = prime * result
                + ((vistaTransNumber == null) ? 0 : vistaTransNumber.hashCode());
        result = prime * result + Double.valueOf(loyaltyPointsRedeemed).hashCode();
        result = prime * result + Double.valueOf(loyaltyPointsEarned).hashCode();
        result = prime * result + Double.valueOf(loyaltyPointsBalance).hashCode();
        return result;
    }

}
