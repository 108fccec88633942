/*
 * Declares what the film detail screen can ask of its presenter: handling rating, share and
 * trailer events, running lifecycle steps, attaching a view, and saving or restoring state through
 * a Parcelable memento.
 */
package nz.co.garlerex.android.movie.abc.feature.ratings;

import android.os.Parcelable;

public interface FilmDetailPresenter {
    Parcelable getMemento();
    void onDownVoteTrailer();
    void onMovieRatingClicked();
    void onPause();
    void onResume();
    void onShareClicked();
    void onTrailerFinishedOrPaused();
    void onTrailerRatingClicked();
    void onTrailerRatingOverlayBackgroundClicked();
    void onUpVoteTrailer();
    void setCurrentView(FilmDetailView view);
    void fetchPeopleInfo();
    void reset();
    void setCurrentView(FilmDetailView view, Parcelable memento);
    void setMemento(Parcelable memento);
}
