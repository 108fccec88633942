/*
 * Declares film rating operations: feature, score and comment switches, queuing and clearing
 * pending ratings with a score and comment, checking for and reading a film's rating, and a
 * switchable average rating returned as text.
 */
package nz.co.garlerex.android.movie.abc.feature.ratings.film;

import nz.co.garlerex.android.movie.abc.models.Film;

import unnamed.FilmRating;

public interface FilmRatingService {

    public boolean isFilmRatingFeatureEnabled();

    public boolean isFilmRatingScoreEnabled();
    public boolean isFilmRatingCommentEnabled();

    public void addPendingFilmRating(Film film, Integer score, String comment);
    public void clearPendingFilmRatings();

    public boolean haveFilmRatingForFilm(Film film);

    public FilmRating getFilmRatingForFilm(Film film);

    public boolean isAverageFilmRatingDisplayEnabled();

    public String getAverageRatingForFilm(Film film);
}
