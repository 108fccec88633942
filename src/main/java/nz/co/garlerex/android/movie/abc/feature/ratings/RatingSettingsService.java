/*
 * Exposes rating settings: the comment length and score limits, and whether average ratings,
 * experience rating for a booking, each rating type, and each type's score and comment inputs are
 * enabled.
 */
package nz.co.garlerex.android.movie.abc.feature.ratings;

import nz.co.garlerex.android.movie.abc.models.Booking;

import unnamed.RatedItemType;

/**
 * Provides the user rating settings.
 */
public interface RatingSettingsService {

    int getMaxRatingCommentLength();

    int getMaxRatingScore();

    boolean isAverageFilmRatingDisplayEnabled();

    boolean isExperienceRatingFeatureEnabledForBooking(Booking booking);

    boolean isFeatureEnabled(RatedItemType ratingType);

    boolean isRatingCommentEnabled(RatedItemType ratingType);

    boolean isRatingScoreEnabled(RatedItemType ratingType);
}
