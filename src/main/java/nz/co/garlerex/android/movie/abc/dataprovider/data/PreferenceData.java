/*
 * Holds the loyalty preference data that callers store through the setters: settings, preference
 * types, genres, cinemas and member field settings, each null until its setter runs. Both lookups
 * scan their list in order and return the first entry whose ID matches. They return null when the
 * list is unset or nothing matches. hasData checks only genres, cinemas and member field settings,
 * so settings and preference types may still be null when it returns true.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.data;

import java.util.List;

import unnamed.LoyaltyCinema;
import unnamed.LoyaltyGenrePreference;
import unnamed.LoyaltySettings2;
import unnamed.MemberFieldSettings2;
import unnamed.PreferenceType;
import com.google.common.base.Preconditions;

public class PreferenceData {
    /* Non Static Members */
    private LoyaltySettings2 mSettings;
    private List<PreferenceType> mPreferenceTypes = null;
    private List<LoyaltyGenrePreference> mLoyaltyGenres = null;
    private List<LoyaltyCinema> mLoyaltyCinemas = null;
    private MemberFieldSettings2 mMemberFieldSettings;

    /* C'tor */
    public PreferenceData() {
    }

    /* Getters */
    public LoyaltySettings2 getSettings() {
        return mSettings;
    }

    public List<PreferenceType> getPreferenceTypes() {
        return mPreferenceTypes;
    }

    public PreferenceType getPreferenceTypeById(String id) {
        // A null id throws NullPointerException here instead of matching nothing. Because the
        // comparison is id.equals(preference.ID), a preference whose ID is null is skipped.
        Preconditions.checkNotNull(id);
        if (mPreferenceTypes != null) {
            for (PreferenceType preference : mPreferenceTypes) {
                if (id.equals(preference.ID)) {
                    return preference;
                }
            }
        }
        return null;
    }

    public List<LoyaltyCinema> getLoyaltyCinemas() {
        return mLoyaltyCinemas;
    }

    public List<LoyaltyGenrePreference> getLoyaltyGenres() {
        return mLoyaltyGenres;
    }

    /**
     * Unlike getPreferenceTypeById, a null id is accepted and matches nothing, since the stored
     * ID's equals is called with it.
     */
    public LoyaltyGenrePreference getGenreById(String id) {
        if (mLoyaltyGenres != null) {
            for (LoyaltyGenrePreference genre : mLoyaltyGenres) {
                if (genre.ID.equals(id)) {
                    return genre;
                }
            }
        }
        return null;
    }

    public MemberFieldSettings2 getMemberFieldSettings() {
        return mMemberFieldSettings;
    }

    /* Setters */
    public void setLoyaltySettings(LoyaltySettings2 settings) {
        mSettings = settings;
    }

    public void setPreferenceTypes(List<PreferenceType> types) {
        mPreferenceTypes = types;
    }

    public void setLoyaltyCinemas(List<LoyaltyCinema> cinemas) {
        mLoyaltyCinemas = cinemas;
    }

    public void setLoyaltyGenres(List<LoyaltyGenrePreference> genres) {
        mLoyaltyGenres = genres;
    }

    public void setMemberFieldSettings(MemberFieldSettings2 settings) {
        mMemberFieldSettings = settings;
    }

    public boolean hasData() {
        return mLoyaltyGenres != null &&
                mLoyaltyCinemas != null &&
                mMemberFieldSettings != null;
    }
}
