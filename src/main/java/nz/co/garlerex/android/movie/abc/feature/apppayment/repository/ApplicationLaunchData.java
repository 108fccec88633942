package nz.co.garlerex.android.movie.abc.feature.apppayment.repository;

import com.google.gson.annotations.SerializedName;

/**
 * One key and value that the payment app is launched with, e.g. "AppId" or "Package". Filled by
 * Gson from the reply.
 */
public class ApplicationLaunchData
{
    @SerializedName("Key")
    private String mKey;
    @SerializedName("Value")
    private String mValue;

    public String getKey()
    {
        return mKey;
    }

    public String getValue()
    {
        return mValue;
    }
}
