/*
 * Builds the display, edit and required field flag sets from the member field settings held in
 * preference data. Each getter starts from a subclass with hard-coded defaults and then overlays
 * every non-null flag from the matching section of the stored settings. Missing settings or absent
 * flags therefore fall back to those defaults. Settings are read from PreferenceData on every call
 * and each call returns a new object, so callers see stored changes only by calling again.
 */
package nz.co.garlerex.android.movie.abc.feature.signup.settings;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.dataprovider.data.PreferenceData;

import unnamed.MemberFieldFlags2;
import unnamed.MemberFieldSettings2;

public class LoyaltyMemberFieldsSettings implements MemberFieldSettings {

    /**
     * This is the source of the stored settings. It is read on every getter call and not cached
     * here.
     */
    private PreferenceData mPreferenceData;

    @Inject
    public LoyaltyMemberFieldsSettings(PreferenceData preferenceData) {
        mPreferenceData = preferenceData;
    }

    /**
     * Only six flags are copied. Username, home number, preferred cinema and favourite genres keep
     * the subclass defaults, and Phone maps to the mobile number flag. A null section or a null
     * Boolean leaves the default in place: a null Birthday on the required flags stays false.
     */
    private void copySettings(MemberFieldFlags2 memberFieldFlags, DynamicMemberFieldFlags settingsToCopy) {
        if (memberFieldFlags != null) {
            if (memberFieldFlags.FirstName != null) {
                settingsToCopy.setFirstName(memberFieldFlags.FirstName);
            }

            if (memberFieldFlags.LastName != null) {
                settingsToCopy.setLastName(memberFieldFlags.LastName);
            }

            if (memberFieldFlags.Phone != null) {
                settingsToCopy.setMobileNumber(memberFieldFlags.Phone);
            }

            if (memberFieldFlags.Address != null) {
                settingsToCopy.setAddress(memberFieldFlags.Address);
            }

            if (memberFieldFlags.Email != null) {
                settingsToCopy.setEmail(memberFieldFlags.Email);
            }

            if (memberFieldFlags.Birthday != null) {
                settingsToCopy.setBirthday(memberFieldFlags.Birthday);
            }
        }
    }

    private MemberFieldSettings2 getSettings() {
        return mPreferenceData.getMemberFieldSettings();
    }

    @Override
    public MemberFieldFlags getDisplayFields() {
        MemberFieldDisplayFlags displayFlags = new MemberFieldDisplayFlags();
        MemberFieldSettings2 settings = getSettings();
        // With no stored settings, the display defaults are returned unchanged, with all ten flags
        // true.
        if (settings != null) {
            copySettings(settings.DisplayFields, displayFlags);
        }
        return displayFlags;
    }

    @Override
    public MemberFieldFlags getEditFields() {
        MemberFieldUpdatableFlags updatableFlags = new MemberFieldUpdatableFlags();
        MemberFieldSettings2 settings = getSettings();
        // Edit flags come from the EditFields section, so a stored Birthday of true there
        // overrides the default of false.
        if (settings != null) {
            copySettings(settings.EditFields, updatableFlags);
        }
        return updatableFlags;
    }

    @Override
    public MemberFieldFlags getRequiredFields() {
        MemberFieldRequiredFlags requiredFlags = new MemberFieldRequiredFlags();
        MemberFieldSettings2 settings = getSettings();
        // With no stored settings, the required flags keep their defaults, with home number,
        // address and birthday optional.
        if (settings != null) {
            copySettings(settings.RequiredFields, requiredFlags);
        }
        return requiredFlags;
    }
}
