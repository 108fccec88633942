/*
 * Client request carrying a user session id and an array of film identifiers to look up.
 */
package unnamed;

public class FilmLookupRequest extends ClientRequest {
    public String UserSessionId;

    public FilmIdentifier[] FilmIdentifiers;

    public FilmLookupRequest(String optionalClientClass, String optionalClientId) {
        super(optionalClientClass, optionalClientId);
    }
}
