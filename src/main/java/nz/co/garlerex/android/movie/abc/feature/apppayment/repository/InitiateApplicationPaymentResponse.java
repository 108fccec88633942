/*
 * Receives the reply to the initiate call: Gson fills the launch data list and the token from the
 * ApplicationLaunchData and Token keys, and the operation stores this object in AppPaymentState.
 */
package nz.co.garlerex.android.movie.abc.feature.apppayment.repository;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InitiateApplicationPaymentResponse
{
    @SerializedName("ApplicationLaunchData")
    private List<ApplicationLaunchData> mApplicationLaunchData;
    @SerializedName("Token")
    private String mToken;

    public List<ApplicationLaunchData> getApplicationLaunchData()
    {
        return mApplicationLaunchData;
    }

    public String getToken()
    {
        return mToken;
    }
}
