/*
 * Lists what the rating screen must support: showing or hiding the score bar and comment field
 * separately for movie, food and experience, and filling in scores, comments and score text. It
 * also caps comment length, toggles loading and progress indicators, enables the done button, asks
 * before discarding and closes.
 */
package nz.co.garlerex.android.movie.abc.feature.ratings;

public interface UserRatingView {

    void finish();

    void hideExperienceCommentsField();

    void hideExperienceScoreBar();

    void hideFoodCommentsField();

    void hideFoodScoreBar();

    void hideLoading();

    void hideMovieCommentsField();

    void hideMovieScoreBar();

    void hideProgress();

    void setCurrentExperienceScoreText(String score);

    void setCurrentFoodScoreText(String score);

    void setCurrentMovieScoreText(String score);

    void setDoneButtonEnabled(boolean enabled);

    void setExperienceComment(String comment);

    void setExperienceScore(int score);

    void setFilmIdForFilmDetail(String filmId);

    void setFoodComment(String comment);

    void setFoodScore(int score);

    void setMaxCommentLength(int maxCommentLength);

    void setMovieComment(String comment);

    void setMovieScore(int score);

    void showConfirmDiscardDialog();

    void showExperienceCommentsField();

    void showExperienceScoreBar();

    void showFoodCommentsField();

    void showFoodScoreBar();

    void showLoading();

    void showMovieCommentsField();

    void showMovieScoreBar();

    void showProgress();
}
