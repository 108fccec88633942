/*
 * Builds a rating identifier for a booking after checking, in a fixed order, that the booking has
 * a session, a cinema with a numeric loyalty code, a showtime already passed and a film with a
 * known opening date. It then passes the cinema code, transaction number, first session's showtime
 * and rated item type to the identifier constructor. Every failed check, including a failure
 * raised by that constructor, surfaces as one checked exception that carries the reason.
 */
package nz.co.garlerex.android.movie.abc.feature.ratings.experience;

import nz.co.garlerex.android.movie.abc.models.Booking;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.utils.Now;

import unnamed.RatedItemType;
import unnamed.RatingIdentifier;
import unnamed.RatingIdentifierException;

public class ExperienceRatingIdentifierUtils {

    /**
     * Thrown when a booking cannot be turned into a rating identifier; the message tells why.
     */
    public static class BookingConversionException extends Exception {
        public BookingConversionException(String message) {
            super(message);
        }
    }

    public static RatingIdentifier getExperienceRatingIdentifierForBooking(Booking booking, RatedItemType ratedItemType) throws BookingConversionException {

        if (booking.sessions == null || booking.sessions.size() < 1) {
            throw new BookingConversionException("booking needs at least one session");
        }
        if (booking.cinema == null || booking.cinema.getLoyaltyCode() == null) {
            throw new BookingConversionException("booking missing cinema or cinema loyalty code");
        }

        // Only the first session is used, so later sessions of a booking never change the
        // identifier.
        Session session = booking.sessions.get(0);

        Integer cinemaLoyaltyCode;
        try {
            // A code such as "12a" fails to parse here and is rethrown as a conversion exception.
            cinemaLoyaltyCode = Integer.valueOf(booking.cinema.getLoyaltyCode());
        } catch (NumberFormatException e) {
            throw new BookingConversionException("cinema loyalty code is not an integer");
        }

        if (!Now.get().isAfter(session.getShowtime())) {
            throw new BookingConversionException("booking must be a past booking to be rated");
        }

        if (session.getFilm().getOpeningDate() == null) {
            throw new BookingConversionException("Cannot rate an unknown film");
        }

        try {
            return new RatingIdentifier(cinemaLoyaltyCode, booking.vistaTransNumber, session.getShowtime(), ratedItemType);
        } catch (RatingIdentifierException e) {
            throw new BookingConversionException(e.getMessage());
        }
    }

}
