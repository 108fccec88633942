package nz.co.garlerex.android.movie.abc.feature.login;

/**
 * A content fragment that moves the login state while it is shown.
 */
public interface ChangesLoginState
{
    LoginState getNewState();
}
