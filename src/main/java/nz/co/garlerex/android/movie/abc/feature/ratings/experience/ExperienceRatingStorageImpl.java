/*
 * Keeps cinema ratings in memory in a hash map keyed by rating identifier. Adds go through
 * validity checks before the map is written. Lookups by booking first turn the booking into an
 * identifier through the shared utility class and then read the map. A booking's rating is
 * therefore found only if the identifier built from the booking equals the stored key.
 */
package nz.co.garlerex.android.movie.abc.feature.ratings.experience;

import java.util.HashMap;
import java.util.Map;

import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.models.Booking;

import unnamed.CinemaRating;
import unnamed.RatedItemType;
import unnamed.RatingIdentifier;

public class ExperienceRatingStorageImpl implements ExperienceRatingStorage {
    @SuppressWarnings("unused")
    private static final String TAG = ExperienceRatingStorage.class.getSimpleName();

    private Map<RatingIdentifier, CinemaRating> mExperienceRatingsMap;

    public ExperienceRatingStorageImpl() {
        mExperienceRatingsMap = new HashMap<>();
    }

    @Override
    public boolean addOrUpdateRating(CinemaRating rating) {

        // Rejects an invalid rating, and a rating with no identifier of its own, because that
        // identifier becomes the map key.
        if (!rating.isValid() || rating.getIdentifier() == null) {
            return false;
        }

        return addOrUpdateRating(rating.getIdentifier(), rating);
    }

    @Override
    public boolean addOrUpdateRating(RatingIdentifier identifier, CinemaRating rating) {

        // A null rating skips the validity check and is stored. A later lookup for that key then
        // finds the entry and returns null instead of throwing.
        if (rating != null && !rating.isValid()) {
            return false;
        }

        // An existing entry under an equal identifier is replaced, which is what lets this one
        // method both add and update.
        mExperienceRatingsMap.put(identifier, rating);

        return true;
    }

    @Override
    public void clear() {
        mExperienceRatingsMap.clear();
    }

    @Override
    public CinemaRating getExperienceRatingForBooking(Booking booking) throws NoDataAvailableException, ExperienceRatingIdentifierUtils.BookingConversionException {
        return getRatingForBooking(booking, RatedItemType.Experience);
    }

    @Override
    public CinemaRating getFoodRatingForBooking(Booking booking) throws NoDataAvailableException, ExperienceRatingIdentifierUtils.BookingConversionException {
        return getRatingForBooking(booking, RatedItemType.Food);
    }

    @Override
    public CinemaRating getRatingForBooking(Booking booking, RatedItemType ratedItemType) throws NoDataAvailableException, ExperienceRatingIdentifierUtils.BookingConversionException {

        // A booking that fails conversion throws before the map is read, so callers can tell a bad
        // booking apart from a missing rating.
        RatingIdentifier ratingIdentifier = ExperienceRatingIdentifierUtils.getExperienceRatingIdentifierForBooking(booking, ratedItemType);

        return getRatingForIdentifier(ratingIdentifier);
    }

    @Override
    public CinemaRating getRatingForIdentifier(RatingIdentifier identifier) throws NoDataAvailableException {

        // Checking containsKey separates a missing key, reported as an exception, from a key
        // mapped to null, which is returned as null.
        if (!mExperienceRatingsMap.containsKey(identifier)) {
            throw new NoDataAvailableException();
        }

        return mExperienceRatingsMap.get(identifier);
    }

    @Override
    public int size() {
        return mExperienceRatingsMap.size();
    }

}
