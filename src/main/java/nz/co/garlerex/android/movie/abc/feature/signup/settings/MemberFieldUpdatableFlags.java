/*
 * Default edit flags: every field is editable except birthday, which starts locked but can be
 * unlocked by a stored EditFields Birthday value.
 */
package nz.co.garlerex.android.movie.abc.feature.signup.settings;

public class MemberFieldUpdatableFlags extends DynamicMemberFieldFlags {

    @Override
    protected void setDefaults() {
        setFirstName(true);
        setLastName(true);
        setUserName(true);
        setEmail(true);
        setMobileNumber(true);
        setHomeNumber(true);
        setAddress(true);
        setBirthday(false);         // cannot change birthday
        setPreferredCinema(true);
        setFavouriteGenres(true);
    }
}
