/*
 * Client request carrying a cinema rating and the user session id.
 */
package unnamed;

public class RatingQueryRequest extends ClientRequest {

    public String UserSessionId;
    public CinemaRating Rating;

    public RatingQueryRequest(String optionalClientClass, String optionalClientId) {
        super(optionalClientClass, optionalClientId);
    }
}
