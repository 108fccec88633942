/*
 * Keeps the application payment in progress: its lifecycle stage, the title and description used
 * for the order summary, the initiate reply, an app ID, a tag and a bank reference.
 * InitiateApplicationPaymentServiceOperation reads the title and description and writes the reply
 * through setResult.
 */
package nz.co.garlerex.android.movie.abc.feature.apppayment.service;

import nz.co.garlerex.android.movie.abc.feature.apppayment.repository.InitiateApplicationPaymentResponse;

public class AppPaymentState
{
    /**
     * Stop is the idle and starting value; each later step has an in-progress, a failed and a
     * succeeded value, authorising also has a cancelled one, and the steps end at Completed.
     */
    public enum State
    {
        Stop,
        Initiating,
        Initiated,
        InitiateFailed,
        Authorising,
        AuthoriseFailed,
        AuthoriseCancelled,
        Authorised,
        Verifying,
        VerifyFailed,
        Verified,
        Completing,
        CompleteFailed,
        Completed;
    }

    private InitiateApplicationPaymentResponse mInitiateResult;
    private String mAppId;
    private String mTag;
    private String mDescription;
    private String mTitle;
    private State mState = State.Stop;
    public String mBankReference;

    public String getAppId()
    {
        return mAppId;
    }
    public String getBankReference()
    {
        return mBankReference;
    }
    public String getDescription()
    {
        return mDescription;
    }
    public InitiateApplicationPaymentResponse getResult()
    {
        return mInitiateResult;
    }
    public State getState()
    {
        return mState;
    }
    public String getTag()
    {
        return mTag;
    }
    public String getTitle()
    {
        return mTitle;
    }
    /**
     * Returns to Stop and clears the reply, title, description, app ID and bank reference; the tag
     * keeps its value.
     */
    public void reset()
    {
        setState(State.Stop);

        mInitiateResult = null;
        mTitle = null;
        mDescription = null;
        mAppId = null;
        mBankReference = null;
    }
    public void setAppId( String appId )
    {
        mAppId = appId;
    }
    public void setBankReference( String bankReference )
    {
        mBankReference = bankReference;
    }
    public void setDescription( String description )
    {
        mDescription = description;
    }
    public void setResult( InitiateApplicationPaymentResponse result )
    {
        mInitiateResult = result;
    }
    public void setState( State state )
    {
        String.format("AppPaymentState moved from %s to %s", mState, state);
        mState = state;
    }
    public void setTag( String tag )
    {
        mTag = tag;
    }
    public void setTitle( String title )
    {
        mTitle = title;
    }
}
