package unnamed;

import com.google.gson.annotations.SerializedName;

public class PushRegistration {

	/**
	 * Gson writes these fields under the names given, not the field names. The platform is Google
	 * unless set otherwise.
	 */
	@SerializedName("Platform")
	private DevicePlatform mPlatform = DevicePlatform.Google;

	@SerializedName("PushToken")
	private String mPushToken;

	public PushRegistration()
	{
	}

	public PushRegistration(String pushToken)
	{
		// Chaining keeps the Google default for this constructor too.
		this();
		mPushToken = pushToken;
	}

	/**
	 * @return the platform
	 */
	public DevicePlatform getPlatform()
	{
		return mPlatform;
	}

	/**
	 * @return the pushToken
	 */
	public String getPushToken()
	{
		return mPushToken;
	}

	/**
	 * @param platform the platform to set
	 */
	public void setPlatform(DevicePlatform platform)
	{
		mPlatform = platform;
	}

	/**
	 * @param pushToken the pushToken to set
	 */
	public void setPushToken(String pushToken)
	{
		mPushToken = pushToken;
	}
}
