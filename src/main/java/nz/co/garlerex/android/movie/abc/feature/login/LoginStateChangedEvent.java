/*
 * Carries the login state just entered; the state is fixed once the event is built.
 */
package nz.co.garlerex.android.movie.abc.feature.login;

public class LoginStateChangedEvent
{
    private final LoginState mNewState;

    public LoginStateChangedEvent(LoginState newState)
    {
        mNewState = newState;
    }

    public LoginState getNewState()
    {
        return mNewState;
    }
}
