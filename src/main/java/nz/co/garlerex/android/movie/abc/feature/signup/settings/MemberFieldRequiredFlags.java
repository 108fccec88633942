/*
 * Default required flags: names, username, email, mobile, preferred cinema and genres are
 * required, while home number, address and birthday start optional.
 */
package nz.co.garlerex.android.movie.abc.feature.signup.settings;

public class MemberFieldRequiredFlags extends DynamicMemberFieldFlags {

    @Override
    protected void setDefaults() {
        setFirstName(true);
        setLastName(true);
        setUserName(true);
        setEmail(true);
        setMobileNumber(true);
        setHomeNumber(false);
        setAddress(false);
        setBirthday(false);
        setPreferredCinema(true);
        setFavouriteGenres(true);
    }
}
