/*
 * Read-only view with one boolean per member form field, implemented by DynamicMemberFieldFlags
 * and returned by the field settings getters.
 */
package nz.co.garlerex.android.movie.abc.feature.signup.settings;

public interface MemberFieldFlags {

    public boolean address();

    public boolean birthday();

    public boolean email();

    public boolean favouriteGenres();

    public boolean firstName();

    public boolean homeNumber();

    public boolean lastName();

    public boolean mobileNumber();

    public boolean preferredCinema();

    public boolean userName();
}
