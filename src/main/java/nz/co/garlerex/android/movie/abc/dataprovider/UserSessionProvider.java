package nz.co.garlerex.android.movie.abc.dataprovider;

/**
 * Gives the id of the user's session with the cinema server.
 */
public interface UserSessionProvider {

    String getUserSessionId();

    void resetUserSession();
}
