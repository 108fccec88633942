/*
 * Request carrying ticket types for a cinema session within a user session. All ten boolean
 * options default to false. BookingFeeOverride and BookingMode are boxed and start as null, so
 * either can be left unset.
 */
package unnamed;

public class SessionTicketsRequest extends ClientRequest {

    public String UserSessionId = null;

    public String CinemaId = null;

    public String SessionId = null;

    public TicketRequest[] TicketTypes = null;

    public boolean ExcludeAreasWithoutTickets;

    public boolean ReorderSessionTickets;

    public boolean IncludeAllSeatPriorities;

    public boolean ReturnSeatData;

    public boolean IncludeSeatNumbers;

    public boolean ReturnDiscountInfo;

    public boolean SkipAutoAllocation;

    public boolean UserSelectedSeatingSupported;

    public boolean ReturnOrder;

    public boolean ProcessOrderValue;

    public Integer BookingFeeOverride = null;

    public Integer BookingMode = null;

    public SessionTicketsRequest(String optionalClientClass, String optionalClientId) {
        super(optionalClientClass, optionalClientId);
    }
}
