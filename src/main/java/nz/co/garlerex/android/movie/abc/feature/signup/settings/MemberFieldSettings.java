package nz.co.garlerex.android.movie.abc.feature.signup.settings;

/**
 * Which member fields are shown, required and editable.
 */
public interface MemberFieldSettings {

    public MemberFieldFlags getDisplayFields();

    public MemberFieldFlags getEditFields();

    public MemberFieldFlags getRequiredFields();
}
