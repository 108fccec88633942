/*
 * Declares a store of cinema ratings keyed by rating identifier. A rating is added under an
 * identifier given by the caller or under the one the rating carries. It is read back directly by
 * identifier, or by booking plus rated item type. Lookups by booking can fail in two ways: the
 * booking cannot be converted, or nothing is stored for it.
 */
package nz.co.garlerex.android.movie.abc.feature.ratings.experience;

import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.models.Booking;

import unnamed.CinemaRating;
import unnamed.RatedItemType;
import unnamed.RatingIdentifier;

public interface ExperienceRatingStorage {
    /**
     * Returns whether the rating was accepted into the store.
     */
    boolean addOrUpdateRating(CinemaRating rating);

    boolean addOrUpdateRating(RatingIdentifier identifier, CinemaRating rating);

    void clear();

    CinemaRating getExperienceRatingForBooking(Booking booking) throws NoDataAvailableException, ExperienceRatingIdentifierUtils.BookingConversionException;

    CinemaRating getFoodRatingForBooking(Booking booking) throws NoDataAvailableException, ExperienceRatingIdentifierUtils.BookingConversionException;

    CinemaRating getRatingForBooking(Booking booking, RatedItemType ratedItemType) throws NoDataAvailableException, ExperienceRatingIdentifierUtils.BookingConversionException;

    CinemaRating getRatingForIdentifier(RatingIdentifier identifier) throws NoDataAvailableException;

    int size();
}
