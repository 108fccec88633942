/*
 * Seat selection request for a cinema session, carrying seat data and an array of seat addresses.
 * String and array fields start as null and ReturnOrder as false.
 */
package unnamed;

public class SeatSelectionRequest extends ClientRequest {
    public String CinemaId = null;

    public String SessionId = null;

    public String UserSessionId = null;

    public String SeatData = null;

    public SeatAddress[] SelectedSeats = null;

    public boolean ReturnOrder;

    public SeatSelectionRequest(String optionalClientClass, String optionalClientId) {
        super(optionalClientClass, optionalClientId);
    }
}
