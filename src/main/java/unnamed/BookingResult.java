/*
 * Holds the outcome of a booking or payment call: a result code, booking identifiers, payment and
 * balance details, and print output. Value equality compares all twelve fields, with arrays
 * compared element by element. hashCode mixes the same twelve fields, so equal results hash alike.
 * getBarcode prefers a value taken from PrintStream over VistaBookingId, and
 * getDefaultMemberBalance picks one entry from BalanceList.
 */
package unnamed;

import java.util.Arrays;

public class BookingResult {

    public ResultCode Result = null;

    public int ExtendedResultCode = 0;

    public PaymentDetails[] PaymentInfoCollection = null;

    public String VistaTransNumber = null;

    public String VistaBookingNumber = null;

    public String VistaBookingId = null;

    public MemberBalance[] BalanceList = null;

    public PassCollection PassCollection = null;

    public String PrintStream = null;

    public PrintDocument[] PrintStreamCollection = null;

    public String HistoryID = null;

    public String CinemaID = null;

    @Override
    public boolean equals(Object this2) {
        if (this == this2) return true;
        if (this2 == null) return false;
        if (!(this2 instanceof BookingResult)) return false;
        BookingResult other = (BookingResult) this2;
        if (!Arrays.equals(BalanceList, other.BalanceList)) return false;
        if (CinemaID == null) {
            if (other.CinemaID != null) return false;
        } else if (!CinemaID.equals(other.CinemaID)) return false;
        if (ExtendedResultCode != other.ExtendedResultCode) return false;
        if (HistoryID == null) {
            if (other.HistoryID != null) return false;
        } else if (!HistoryID.equals(other.HistoryID)) return false;
        if (PassCollection == null) {
            if (other.PassCollection != null) return false;
        } else if (!PassCollection.equals(other.PassCollection)) return false;
        if (!Arrays.equals(PaymentInfoCollection, other.PaymentInfoCollection)) return false;
        if (PrintStream == null) {
            if (other.PrintStream != null) return false;
        } else if (!PrintStream.equals(other.PrintStream)) return false;
        if (!Arrays.equals(PrintStreamCollection, other.PrintStreamCollection)) return false;
        if (Result != other.Result) return false;
        if (VistaBookingId == null) {
            if (other.VistaBookingId != null) return false;
        } else if (!VistaBookingId.equals(other.VistaBookingId)) return false;
        if (VistaBookingNumber == null) {
            if (other.VistaBookingNumber != null) return false;
        } else if (!VistaBookingNumber.equals(other.VistaBookingNumber)) return false;
        if (VistaTransNumber == null) {
            if (other.VistaTransNumber != null) return false;
        } else if (!VistaTransNumber.equals(other.VistaTransNumber)) return false;
        return true;
    }

    /**
     * Returns what StringUtils2.extractValues yields for the bcdBooking key in PrintStream. Both
     * null and an empty string count as no barcode, and in that case VistaBookingId is returned,
     * which may itself be null.
     */
    public String getBarcode() {
        // prefer the barcode from the print stream, else fall back to VistaBookingId
        final String printStreamBarcode = StringUtils2.extractValues(PrintStream, "bcdBooking");
        return printStreamBarcode == null || printStreamBarcode.length() == 0 ? this.VistaBookingId : printStreamBarcode;
    }

    /**
     * Returns the first BalanceList entry with IsDefault set. The result is null when the list is
     * null, empty or has no default. The length check runs after the scan, so a one-element list
     * always yields its only entry. For example, [A(IsDefault false), B(IsDefault true)] gives B,
     * and [A(IsDefault false)] gives A.
     */
    public MemberBalance getDefaultMemberBalance() {
        MemberBalance pb = null;
        if (BalanceList != null) {
            for (MemberBalance b : BalanceList) {
                if (b.IsDefault) {
                    pb = b;
                    break;
                }
            }

            // a single balance is used even when it is not marked as default
            if (BalanceList.length == 1) {
                pb = BalanceList[0];
            }
        }
        return pb;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(BalanceList);
        result = prime * result + (CinemaID == null ? 0 : CinemaID.hashCode());
        result = prime * result + ExtendedResultCode;
        result = prime * result + (HistoryID == null ? 0 : HistoryID.hashCode());
        result = prime * result
                + (PassCollection == null ? 0 : PassCollection.hashCode());
        result = prime * result + Arrays.hashCode(PaymentInfoCollection);
        result = prime * result + (PrintStream == null ? 0 : PrintStream.hashCode());
        result = prime * result + Arrays.hashCode(PrintStreamCollection);
        result = prime * result + (Result == null ? 0 : Result.hashCode());
        result = prime * result
                + (VistaBookingId == null ? 0 : VistaBookingId.hashCode());
        result = prime * result
                + (VistaBookingNumber == null ? 0 : VistaBookingNumber.hashCode());
        result = prime * result
                + (VistaTransNumber == null ? 0 : VistaTransNumber.hashCode());
        return result;
    }
}
