/*
 * Tracks login state as a small state machine and posts a LoginStateChangedEvent on the bus
 * whenever the state actually changes. It starts as LOGGED_IN if a loyalty member is stored, and
 * INITIAL otherwise. State moves come from login and logout bus events and from pushed fragments
 * that implement ChangesLoginState. setCurrent accepts only the transitions in its table, ignores
 * the rest, and returns the state in effect afterwards.
 */
package nz.co.garlerex.android.movie.abc.feature.login;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.eventbus.events.LoyaltyMemberLoggedInEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.LoyaltyMemberLoggedOutEvent;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.VistaContentFragment;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class LoginStateController
{
    private Bus mBus;

    private LoginState mCurrent = LoginState.INITIAL;
    /**
     * Set when a ChangesLoginState fragment is pushed; while set, pushing any other fragment
     * reverts to NOT_LOGGED_IN. Cleared on login.
     */
    private boolean mLastPushedFragmentChangedLoginState;

    @Inject
    public LoginStateController(Bus bus, LoyaltyMemberStorage loyaltyMemberStorage)
    {
        mBus = bus;
        // Registering in the constructor means bus events are received from construction onwards.
        mBus.register(this);

        // Assigning mCurrent directly bypasses setCurrent, so no event is posted for the starting
        // state.
        if (loyaltyMemberStorage.getLoyaltyMember() != null)
        {
            mCurrent = LoginState.LOGGED_IN;
        }
    }

    public LoginState getCurrent()
    {
        return mCurrent;
    }

    public void onFragmentPushed(VistaContentFragment fragment)
    {
        if (fragment instanceof ChangesLoginState)
        {
            mLastPushedFragmentChangedLoginState = true;

            ChangesLoginState loginStateChangingFragment = (ChangesLoginState) fragment;
            LoginState newState = loginStateChangingFragment.getNewState();

            // The fragment's requested state still passes through setCurrent's table and may be
            // ignored.
            setCurrent(newState);
        }
        else if (mLastPushedFragmentChangedLoginState)
        {
            // For example, a user on a login screen (LOGIN_ATTEMPT) who moves to an ordinary
            // fragment without logging in ends up NOT_LOGGED_IN. The flag is not cleared here, so
            // later ordinary pushes call setCurrent(NOT_LOGGED_IN) again, and those post nothing
            // because the state is unchanged.
            setCurrent(LoginState.NOT_LOGGED_IN);
        }
    }

    @Subscribe
    public void onLoyaltyMemberLoggedInEvent(LoyaltyMemberLoggedInEvent event)
    {
        setCurrent(LoginState.LOGGED_IN);
        // Clearing the flag stops the next ordinary fragment push from moving LOGGED_IN back to
        // NOT_LOGGED_IN, a transition the table allows.
        mLastPushedFragmentChangedLoginState = false;
    }

    @Subscribe
    public void onLoyaltyMemberLoggedOutEvent(LoyaltyMemberLoggedOutEvent event)
    {
        setCurrent(LoginState.NOT_LOGGED_IN);
    }

    /**
     * Allowed moves: INITIAL only to INITIAL or LOGIN_ATTEMPT. LOGIN_ATTEMPT and SIGN_UP_ATTEMPT
     * to LOGIN_ATTEMPT, SIGN_UP_ATTEMPT, NOT_LOGGED_IN or LOGGED_IN. NOT_LOGGED_IN only to
     * LOGIN_ATTEMPT or itself. LOGGED_IN only to NOT_LOGGED_IN or itself. For example, a login
     * event while still INITIAL leaves the state at INITIAL.
     */
    public LoginState setCurrent(LoginState newState)
    {
        LoginState previousState = mCurrent;

        boolean stateChanged = false;

        switch (mCurrent)
        {
            case INITIAL:
                switch (newState)
                {
                    case INITIAL:
                    case LOGIN_ATTEMPT:
                        stateChanged = true;
                        break;
                }
                break;
            case LOGIN_ATTEMPT:
                switch (newState)
                {
                    case LOGIN_ATTEMPT:
                    case SIGN_UP_ATTEMPT:
                    case NOT_LOGGED_IN:
                    case LOGGED_IN:
                        stateChanged = true;
                        break;
                }
                break;
            case SIGN_UP_ATTEMPT:
                switch (newState)
                {
                    case LOGIN_ATTEMPT:
                    case SIGN_UP_ATTEMPT:
                    case NOT_LOGGED_IN:
                    case LOGGED_IN:
                        stateChanged = true;
                        break;
                }
                break;
            case NOT_LOGGED_IN:
                switch (newState)
                {
                    case LOGIN_ATTEMPT:
                    case NOT_LOGGED_IN:
                        stateChanged = true;
                        break;
                }
                break;
            case LOGGED_IN:
                switch (newState)
                {
                    case NOT_LOGGED_IN:
                    case LOGGED_IN:
                        stateChanged = true;
                        break;
                }
                break;
        }

        if (stateChanged)
        {
            mCurrent = newState;
        }

        // Comparing with the previous state means an accepted move to the same state posts no
        // event.
        if (mCurrent != previousState)
        {
            mBus.post(new LoginStateChangedEvent(mCurrent));
        }

        return mCurrent;
    }
}
