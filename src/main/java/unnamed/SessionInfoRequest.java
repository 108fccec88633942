/*
 * Session info request with a session time, nullable transaction and loyalty cinema numbers, and
 * an array of rated item types.
 */
package unnamed;

import org.joda.time.DateTime;

public class SessionInfoRequest extends ClientRequest {

    public String UserSessionId;

    public DateTime SessionTime;

    public Integer CinemaTransactionNumber;

    public Integer LoyaltyCinemaId;

    public RatedItemType[] RatingTypes;

    public SessionInfoRequest(String optionalClientClass, String optionalClientId) {
        super(optionalClientClass, optionalClientId);
    }
}
