/*
 * Declares the rating data operations: pending trailer and film ratings, stored film ratings and
 * per-booking experience and food ratings, fetches that return nothing directly, and one combined
 * submit call. RateMoviePresenterImpl calls a fetch method, waits for a bus notification, then
 * reads the result through the get methods.
 */
package nz.co.garlerex.android.movie.abc.feature.ratings;

import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.feature.ratings.experience.ExperienceRatingIdentifierUtils;
import nz.co.garlerex.android.movie.abc.models.Booking;
import nz.co.garlerex.android.movie.abc.models.Film;

import unnamed.CinemaRating;
import unnamed.FilmRating;

public interface RatingDataService {

    void addPendingTrailerRating(Film film, boolean isPositiveRating);
    @Deprecated
    void addPendingFilmRating(Film film, Integer score, String comment);

    void clearPendingTrailerRatings();
    @Deprecated
    void clearPendingFilmRatings();

    String getAverageRatingForFilm(final Film nullableFilm);

    Boolean getTrailerRatingForFilm(Film film);
    boolean haveTrailerRatingForFilm(Film film);

    void submitFilmRating(FilmRating rating);
    FilmRating getFilmRatingForFilm(Film film);
    boolean haveFilmRatingForFilm(Film film);
    /**
     * Returns nothing; RateMoviePresenterImpl waits for a RetrieveRatingsNotification and then
     * calls getFilmRatingForFilm.
     */
    void fetchFilmRating(Film film);

    /**
     * Both per-booking getters can throw NoDataAvailableException or BookingConversionException,
     * and RateMoviePresenterImpl treats either as no existing rating.
     */
    CinemaRating getExperienceRatingForBooking(Booking booking)
            throws NoDataAvailableException,
            ExperienceRatingIdentifierUtils.BookingConversionException;
    boolean haveExperienceRatingForBooking(Booking booking);
    CinemaRating getFoodRatingForBooking(Booking booking)
            throws NoDataAvailableException,
            ExperienceRatingIdentifierUtils.BookingConversionException;
    void fetchExperienceRatingsForBooking(Booking booking)
            throws ExperienceRatingIdentifierUtils.BookingConversionException;
    /**
     * RateMoviePresenterImpl passes null for each category that has not changed.
     */
    void submitExperienceRating(FilmRating filmRating, CinemaRating experienceRating, CinemaRating foodRating);
}
