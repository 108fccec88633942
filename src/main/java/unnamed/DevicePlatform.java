/*
 * Platform choices as Gson maps them; None is written to and read from JSON as an empty string.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public enum DevicePlatform {
	@SerializedName("")
	None,

	@SerializedName("Apple")
	Apple,

	@SerializedName("Google")
	Google
}
