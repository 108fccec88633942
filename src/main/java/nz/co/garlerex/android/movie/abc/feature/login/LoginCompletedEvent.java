package nz.co.garlerex.android.movie.abc.feature.login;

/**
 * Posted when a login or sign-up finishes; the source is the request code of the page that asked
 * for the login.
 */
public class LoginCompletedEvent
{
    private final int mSource;

    public LoginCompletedEvent(int source)
    {
        mSource = source;
    }

    public int getSource()
    {
        return mSource;
    }
}
