/*
 * Default flag set for getDisplayFields: every field starts visible, and stored settings may
 * switch some of them off.
 */
package nz.co.garlerex.android.movie.abc.feature.signup.settings;

public class MemberFieldDisplayFlags extends DynamicMemberFieldFlags {

    @Override
    protected void setDefaults() {
        setFirstName(true);
        setLastName(true);
        setUserName(true);
        setEmail(true);
        setMobileNumber(true);
        setHomeNumber(true);
        setAddress(true);
        setBirthday(true);
        setPreferredCinema(true);
        setFavouriteGenres(true);
    }
}
