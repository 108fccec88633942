/*
 * Declares what the app needs for cinema experience and food ratings. There are feature, score and
 * comment switches for each kind, a per-booking enablement check, checks and lookups for a
 * booking's ratings, and a call that asks for a booking's ratings to be fetched.
 */
package nz.co.garlerex.android.movie.abc.feature.ratings.experience;

import nz.co.garlerex.android.movie.abc.models.Booking;

import unnamed.CinemaRating;

public interface ExperienceRatingService {

    public boolean isExperienceRatingFeatureEnabled();
    public boolean isExperienceRatingScoreEnabled();
    public boolean isExperienceRatingCommentEnabled();
    public boolean isFoodRatingFeatureEnabled();
    public boolean isFoodRatingScoreEnabled();
    public boolean isFoodRatingCommentEnabled();

    public boolean isExperienceRatingFeatureEnabledForBooking(Booking booking);

    public boolean haveExperienceRatingForBooking(Booking booking);
    public boolean haveFoodRatingForBooking(Booking booking);

    /**
     * Returns nothing, so any fetched ratings have to be read afterwards through the have and get
     * methods.
     */
    public void fetchExperienceRatingsForBooking(Booking booking);

    public CinemaRating getExperienceRatingForBooking(Booking booking);
    public CinemaRating getFoodRatingForBooking(Booking booking);

}
