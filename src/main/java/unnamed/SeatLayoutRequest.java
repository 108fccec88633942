/*
 * Seat layout request for a cinema session within a user session. Every Include or Exclude flag
 * and ReturnOrder default to false, so each option is off unless the caller sets it.
 */
package unnamed;

public class SeatLayoutRequest extends ClientRequest {

    public String CinemaId = null;

    public String SessionId = null;

    public String UserSessionId = null;

    public boolean ExcludeAreasWithoutTickets;

    public boolean IncludeBrokenSeats;

    public boolean IncludeGreyAndSofaSeats;

    public boolean IncludeHouseSpecialSeats;

    public boolean IncludeSeatNumbers;

    public boolean IncludeCompanionSeats;

    public boolean IncludeAllSeatPriorities;

    public boolean ReturnOrder;

    public SeatLayoutRequest(String optionalClientClass, String optionalClientId) {
        super(optionalClientClass, optionalClientId);
    }
}
