/*
 * Declares what the movie rating screen can ask of its presenter: score and comment changes for
 * movie, food and experience, done, back and dialog choices, resume, reset and attaching a
 * UserRatingView for one film.
 */
package nz.co.garlerex.android.movie.abc.feature.ratings;

public interface RateMoviePresenter {
    boolean onBackPressed();
    void onDialogCancelClicked();
    void onDialogDiscardClicked();
    void onDialogSaveClicked();
    void onDonePressed();
    void onExperienceCommentChanged(String comment);
    void onExperienceScoreChanged(Integer score);
    void onFoodCommentChanged(String comment);
    void onFoodScoreChanged(Integer score);
    void onMovieCommentChanged(String s);
    void onMovieScoreChanged(Integer score);
    void onResume();
    void reset();
    void setView(UserRatingView view, String filmId, String filmTitle, boolean addWatermark);
}
