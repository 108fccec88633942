/*
 * Client request carrying a film rating together with the user session id.
 */
package unnamed;

public class RatingTypeRequest extends ClientRequest {
    public String UserSessionId;
    public FilmRating Rating;

    public RatingTypeRequest(String optionalClientClass, String optionalClientId) {
        super(optionalClientClass, optionalClientId);
    }
}
