package nz.co.garlerex.android.movie.abc.feature.login;

/**
 * Where the user stands in the loyalty login flow; LoginStateController allows the changes
 * between them.
 */
public enum LoginState
{
    INITIAL,
    NOT_LOGGED_IN,
    LOGIN_ATTEMPT,
    SIGN_UP_ATTEMPT,
    LOGGED_IN
}
