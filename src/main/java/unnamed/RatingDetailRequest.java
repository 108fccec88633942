/*
 * Client request carrying film feedback as its Rating, together with a user session id.
 */
package unnamed;

public class RatingDetailRequest extends ClientRequest {

    public String UserSessionId;

    public FilmFeedback Rating;

    public RatingDetailRequest(String optionalClientClass, String optionalClientId) {
        super(optionalClientClass, optionalClientId);
    }
}
