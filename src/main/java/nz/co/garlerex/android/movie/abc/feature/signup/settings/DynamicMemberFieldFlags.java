/*
 * Holds one boolean per member form field, covering names, username, contact numbers, email,
 * address, birthday, cinema and genres, each with its own getter and setter. The constructor calls
 * the overridable setDefaults, which does nothing here. Subclasses override it to seed their
 * defaults, and callers then overwrite single flags through the setters.
 */
package nz.co.garlerex.android.movie.abc.feature.signup.settings;

public class DynamicMemberFieldFlags implements MemberFieldFlags {

    private boolean mFirstName;
    private boolean mLastName;
    private boolean mUserName;
    private boolean mEmail;
    private boolean mMobileNumber;
    private boolean mHomeNumber;
    private boolean mAddress;
    private boolean mBirthday;
    private boolean mPreferredCinema;
    private boolean mFavouriteGenres;

    /**
     * setDefaults runs inside this constructor, before any subclass constructor body or field
     * initialiser, so an override should only call these setters and not depend on subclass state.
     */
    public DynamicMemberFieldFlags() {
        // initialise default flags
        setDefaults();
    }

    public boolean address() {
        return mAddress;
    }

    public boolean birthday() {
        return mBirthday;
    }

    public boolean email() {
        return mEmail;
    }

    public boolean favouriteGenres() {
        return mFavouriteGenres;
    }

    public boolean firstName() {
        return mFirstName;
    }

    public boolean homeNumber() {
        return mHomeNumber;
    }

    public boolean lastName() {
        return mLastName;
    }

    public boolean mobileNumber() {
        return mMobileNumber;
    }

    public boolean preferredCinema() {
        return mPreferredCinema;
    }

    public void setAddress(boolean value) {
        mAddress = value;
    }

    public void setBirthday(boolean value) {
        mBirthday = value;
    }

    /**
     * This is the hook for subclasses. Left empty here, it gives a plain instance every flag
     * false.
     */
    protected void setDefaults() {
    }

    public void setEmail(boolean value) {
        mEmail = value;
    }

    public void setFavouriteGenres(boolean value) {
        mFavouriteGenres = value;
    }

    public void setFirstName(boolean value) {
        mFirstName = value;
    }

    public void setHomeNumber(boolean value) {
        mHomeNumber = value;
    }

    public void setLastName(boolean value) {
        mLastName = value;
    }

    public void setMobileNumber(boolean value) {
        mMobileNumber = value;
    }

    public void setPreferredCinema(boolean value) {
        mPreferredCinema = value;
    }

    public void setUserName(boolean value) {
        mUserName = value;
    }

    public boolean userName() {
        return mUserName;
    }
}
