/*
 * Holds an extended result code and an array of session ticket types, with equality and hash that
 * cover both.
 */
package unnamed;

import java.util.Arrays;

import nz.co.garlerex.android.framework.model.SessionTicketType;

public class TicketResponse {
    public ExtendedResultCode ResponseCode = null;
    public SessionTicketType[] Tickets = null;
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // instanceof lets subclasses compare equal to this class.
        if (!(o instanceof TicketResponse)) {
            return false;
        }
        TicketResponse other = (TicketResponse) o;
            // The code is compared by reference. The tickets are compared element by element, and
            // two null arrays match.
            if (ResponseCode != other.ResponseCode) {
                return false;
            }
            if (!Arrays.equals(Tickets, other.Tickets)) {
                return false;
            }

        return true;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        
        result = prime * result + ((ResponseCode == null) ? 0 : ResponseCode.hashCode());
        // Arrays.hashCode gives 0 for a null array, so Tickets needs no separate null check.
        result = prime * result + Arrays.hashCode(Tickets);
        
        return result;
    }
}
