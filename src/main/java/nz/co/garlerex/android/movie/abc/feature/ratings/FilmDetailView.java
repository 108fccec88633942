/*
 * Lists what the film detail presenter can do to its screen: give the Activity Context and the
 * Film being shown, fill in rating scores, review count and cast/crew text, and show or hide each
 * rating element. The boolean parameters on several show and hide methods choose whether the
 * change is animated.
 */
package nz.co.garlerex.android.movie.abc.feature.ratings;

import android.content.Context;

import nz.co.garlerex.android.movie.abc.models.Film;

public interface FilmDetailView {
    Context getActivityContext();
    Film getFilm();
    void hideAverageMovieRating();
    void hideRateMovieButton();
    void hideRateMoviePrompt();
    void hideRateTrailerOverlay(boolean withAnimation);
    void hideRatingSection(boolean withAnimation);
    void hideTrailerRating(boolean withAnimation);
    void hideUserMovieRatingDetails();
    void setAverageMovieRatingScore(String score);
    void setAverageRatingScoreMax(String score);
    void setPeopleInfo(String actors, String directors);
    void setTotalReviewCount(String count);
    void setUserMovieRatingScore(String score);
    void setUserRatingScoreMax(String score);
    void showAverageMovieRating();
    void showRateMovieButton();
    void showRateMoviePrompt();
    void showRateTrailerOverlay(boolean withAnimation);
    void showRatingSection(boolean withAnimation);
    /**
     * isUpvote carries the user's stored trailer vote, true for an up vote and false for a down
     * vote.
     */
    void showTrailerRating(boolean isUpvote, boolean withAnimation);
    void showUserMovieRatingDetails();
}
