/*
 * Applies per-field settings to sign-up and edit-details form views. Each configure method sets a
 * view's visibility, whether its hint ends with "*", and whether it is enabled and clickable.
 * Display and required states come straight from the display and required flags. A field is
 * editable when no member was given, when its edit flag allows it, or when the member's current
 * value for it is empty, so missing data can still be filled in. Address, city, postcode and
 * suburb share the address flags, but each checks its own member value.
 */
package nz.co.garlerex.android.movie.abc.feature.signup;

import android.view.View;
import android.widget.EditText;

import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.feature.signup.settings.MemberFieldFlags;
import nz.co.garlerex.android.movie.abc.feature.signup.settings.MemberFieldSettings;
import nz.co.garlerex.android.movie.abc.ui.views.AdvancedSpinner;

import unnamed.StringUtils;
import unnamed.Member;

public class MemberFieldConfigurator {

    /**
     * Null only through the two-argument constructor, which makes every configured field editable.
     */
    private final Member mLoyaltyMember;

    private final MemberFieldFlags mDisplayFields;
    private final MemberFieldFlags mRequiredFields;
    private final MemberFieldFlags mEditFields;

    private final LoyaltySettings mLoyaltySettings;


    public MemberFieldConfigurator(MemberFieldSettings memberFieldSettings, Member loyaltyMember
            , LoyaltySettings loyaltySettings) {
        // This constructor rejects a null member; use the other constructor when there is no
        // member.
        if (loyaltyMember == null) {
            throw new IllegalArgumentException("Loyalty member must be supplied");
        }

        mLoyaltyMember = loyaltyMember;

        mDisplayFields = memberFieldSettings.getDisplayFields();
        mRequiredFields = memberFieldSettings.getRequiredFields();
        mEditFields = memberFieldSettings.getEditFields();

        mLoyaltySettings = loyaltySettings;
    }

    public MemberFieldConfigurator(final MemberFieldSettings memberFieldsSettings
            , LoyaltySettings loyaltySettings) {
        mLoyaltyMember = null;

        mDisplayFields = memberFieldsSettings.getDisplayFields();
        mRequiredFields = memberFieldsSettings.getRequiredFields();
        mEditFields = memberFieldsSettings.getEditFields();

        mLoyaltySettings = loyaltySettings;
    }

    private void configureView(final View view, final boolean display, final boolean required, final boolean editable) {
        // Each call sets all three properties, so running a configure method again on the same
        // view overwrites its earlier state instead of stacking it.
        markViewRequired(view, required);
        setViewDisplayed(view, display);
        setViewEditable(view, editable);
    }

    private void markViewRequired(final View view, final boolean required) {
        // A null EditText hint is treated as empty, so a required field gets just "*". Views that
        // are neither EditText nor AdvancedSpinner keep their hint.
        if (view instanceof EditText) {
            final EditText editText = (EditText) view;
            editText.setHint(setSuffix(editText.getHint() != null ? editText.getHint().toString() : "", "*", required));
        } else if (view instanceof AdvancedSpinner) {
            final AdvancedSpinner advancedSpinner = (AdvancedSpinner) view;
            advancedSpinner.setHint(setSuffix(advancedSpinner.getHint(), "*", required));
        }
    }

    private String setSuffix(final String string, final String suffix, final boolean add) {
        String result = string;

        // "Email" with add true becomes "Email*", and "Email*" stays as it is. "Email*" with add
        // false goes back to "Email", while "Email" with add false is unchanged, so repeated calls
        // never stack stars.
        if (result.endsWith(suffix)) {
            if (!add) {
                result = result.substring(0, result.length() - suffix.length());
            }
        } else {
            if (add) {
                result += suffix;
            }
        }

        return result;
    }

    private void setViewDisplayed(final View view, final boolean display) {
        // GONE rather than INVISIBLE, so a hidden field takes no layout space.
        view.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    private void setViewEditable(final View view, final boolean editable) {
        // Both flags are set, so a non-editable view is disabled and also ignores clicks.
        view.setEnabled(editable);
        view.setClickable(editable);
    }

    public void configureAddress(final View view) {
        configureView(view,
                mDisplayFields.address(),
                mRequiredFields.address(),
                mLoyaltyMember == null || mEditFields.address() || StringUtils.isEmpty(mLoyaltyMember.Address1));
    }

    public void configureBirthday(final View view) {
        configureView(view,
                mDisplayFields.birthday(),
                mRequiredFields.birthday(),
                mLoyaltyMember == null ||
                        mEditFields.birthday() ||
                        mLoyaltyMember.DateOfBirth == null || mLoyaltyMember.DateOfBirth.getYear() < 1900);
    }

    public void configureCity(final View view) {
        configureView(view,
                mDisplayFields.address(),
                mRequiredFields.address(),
                mLoyaltyMember == null || mEditFields.address() || StringUtils.isEmpty(mLoyaltyMember.City));
    }

    public void configureConfirmPassword(final View view) {
        // Confirm-password is only starred as required; its visibility and enabled state are left
        // alone.
        markViewRequired(view, true);
    }

    /**
     * For an existing member with Email set and the email edit flag off, the field is shown but
     * disabled. If Email is empty, the field becomes editable.
     */
    public void configureEmail(final View view) {
        configureView(view,
                mDisplayFields.email(),
                mRequiredFields.email(),
                mLoyaltyMember == null || mEditFields.email() || StringUtils.isEmpty(mLoyaltyMember.Email));
    }

    public void configureFavouriteGenres(final View view) {
        configureView(view,
                mDisplayFields.favouriteGenres(),
                mRequiredFields.favouriteGenres(),
                mLoyaltyMember == null ||
                        mEditFields.favouriteGenres() ||
                        mLoyaltyMember.PreferredGenres == null || mLoyaltyMember.PreferredGenres.length == 0);
    }

    public void configureFirstName(final View view) {
        configureView(view,
                mDisplayFields.firstName(),
                mRequiredFields.firstName(),
                mLoyaltyMember == null || mEditFields.firstName() || StringUtils.isEmpty(mLoyaltyMember.FirstName));
    }

    public void configureHomeNumber(final View view) {
        configureView(view,
                mDisplayFields.homeNumber(),
                mRequiredFields.homeNumber(),
                mLoyaltyMember == null || mEditFields.homeNumber() || StringUtils.isEmpty(mLoyaltyMember.HomePhone));
    }

    public void configureLastName(final View view) {
        configureView(view,
                mDisplayFields.lastName(),
                mRequiredFields.lastName(),
                mLoyaltyMember == null || mEditFields.lastName() || StringUtils.isEmpty(mLoyaltyMember.LastName));
    }

    public void configureMobileNumber(final View view) {
        configureView(view,
                mDisplayFields.mobileNumber(),
                mRequiredFields.mobileNumber(),
                mLoyaltyMember == null || mEditFields.mobileNumber() || StringUtils.isEmpty(mLoyaltyMember.MobilePhone));
    }

    public void configurePassword(final View view) {
        // Password is only starred as required; its visibility and enabled state are left alone.
        markViewRequired(view, true);
    }

    public void configurePostcode(final View view) {
        configureView(view,
                mDisplayFields.address(),
                mRequiredFields.address(),
                mLoyaltyMember == null || mEditFields.address() || StringUtils.isEmpty(mLoyaltyMember.ZipCode));
    }

    public void configurePreferredCinema(final View view) {
        configureView(view,
                mDisplayFields.preferredCinema(),
                mRequiredFields.preferredCinema(),
                mLoyaltyMember == null || mEditFields.preferredCinema() || mLoyaltyMember.PreferredComplex == 0);
    }

    public void configureSuburb(final View view) {
        configureView(view,
                mDisplayFields.address(),
                mRequiredFields.address(),
                mLoyaltyMember == null || mEditFields.address() || StringUtils.isEmpty(mLoyaltyMember.Suburb));
    }

    public void configureUserName(final View view) {
        // When members sign in by email, the user-name field is hidden, not required and disabled,
        // whatever its flags say.
        if (mLoyaltySettings.getSignInUsingEmail()) {
            configureView(view,
                    false,
                    false,
                    false
            );
        } else {
            configureView(view,
                    mDisplayFields.userName(),
                    mRequiredFields.userName(),
                    mLoyaltyMember == null || mEditFields.userName() || StringUtils.isEmpty(mLoyaltyMember.UserName));
        }
    }

}
