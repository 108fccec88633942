/*
 * Declares per-film trailer like ratings: a feature switch, queuing and clearing pending ratings,
 * and checking for and reading a film's rating as a boxed Boolean.
 */
package nz.co.garlerex.android.movie.abc.feature.ratings.trailer;

import nz.co.garlerex.android.movie.abc.models.Film;

public interface TrailerRatingService {

    public boolean isTrailerRatingFeatureEnabled();

    public void addPendingTrailerRating(Film film, boolean like);
    public void clearPendingTrailerRatings();

    public boolean haveTrailerRatingForFilm(Film film);

    public Boolean getTrailerRatingForFilm(Film film);

}
