/*
 * Binds the views of the film info layout to the matching fields of a FilmInfoComponent and wires
 * five of them to its click handler methods. ButterKnife.inject(target, view) reaches inject with
 * the inflated layout as the source, so every lookup searches that view tree. reset nulls all 22
 * bound fields again.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.components;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nz.co.garlerex.android.movie.abc.R;

/**
 * The generic bound lets this one injector serve FilmInfoComponent and any subclass of it.
 */
public class FilmInfoComponent$$ViewInjector<T extends nz.co.garlerex.android.movie.abc.ui.fragments.components.FilmInfoComponent> implements ButterKnife.Injector<T> {
  /**
   * Views are looked up one after another and assigned straight to package-private fields of the
   * target; a failed lookup or cast stops the method, and the fields handled before it stay set.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source tree. The quoted description
    // only feeds the error message, so it names the field that could not be bound.
    view = finder.findRequiredView(source, R.id.film_synopsis, "field 'mFilmSynopsis'");
    // castView turns the View into the field's declared type, here TextView, and fails with the
    // same description if the layout holds a different widget class.
    target.mFilmSynopsis = finder.castView(view, R.id.film_synopsis, "field 'mFilmSynopsis'");
    view = finder.findRequiredView(source, R.id.filminfo_people, "field 'mFilmPeople'");
    target.mFilmPeople = finder.castView(view, R.id.filminfo_people, "field 'mFilmPeople'");
    view = finder.findRequiredView(source, R.id.filminfo_directors_row, "field 'mFilmDirectorsRow'");
    target.mFilmDirectorsRow = finder.castView(view, R.id.filminfo_directors_row, "field 'mFilmDirectorsRow'");
    view = finder.findRequiredView(source, R.id.filminfo_directors, "field 'mFilmDirectors'");
    target.mFilmDirectors = finder.castView(view, R.id.filminfo_directors, "field 'mFilmDirectors'");
    view = finder.findRequiredView(source, R.id.filminfo_actors_row, "field 'mFilmActorsRow'");
    target.mFilmActorsRow = finder.castView(view, R.id.filminfo_actors_row, "field 'mFilmActorsRow'");
    view = finder.findRequiredView(source, R.id.filminfo_actors, "field 'mFilmActors'");
    target.mFilmActors = finder.castView(view, R.id.filminfo_actors, "field 'mFilmActors'");
    // mScrollView is declared as a plain View, so no castView step is needed.
    view = finder.findRequiredView(source, R.id.rating_scroll_view, "field 'mScrollView'");
    target.mScrollView = view;
    // The description names both the field and the click method, because this single lookup serves
    // both bindings.
    view = finder.findRequiredView(source, R.id.filminfo_trailer_rating_overlay, "field 'mFilmTrailerRatingOverlay' and method 'onTrailerRatingOverlayBackgroundClick'");
    target.mFilmTrailerRatingOverlay = view;
    // The anonymous listener captures the final target and forwards each click to the component's
    // handler. DebouncingOnClickListener drops repeat clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onTrailerRatingOverlayBackgroundClick();
      }
    });
    // The thumbs-up button is cast to ImageButton for the field, while the listener is set on the
    // same view object.
    view = finder.findRequiredView(source, R.id.filminfo_trailer_rating_thumbs_up_button, "field 'mFilmTrailerThumbsUpButton' and method 'onThumbsUpClicked'");
    target.mFilmTrailerThumbsUpButton = finder.castView(view, R.id.filminfo_trailer_rating_thumbs_up_button, "field 'mFilmTrailerThumbsUpButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onThumbsUpClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.filminfo_trailer_rating_thumbs_down_button, "field 'mFilmTrailerThumbsDownButton' and method 'onThumbsDownClicked'");
    target.mFilmTrailerThumbsDownButton = finder.castView(view, R.id.filminfo_trailer_rating_thumbs_down_button, "field 'mFilmTrailerThumbsDownButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onThumbsDownClicked();
      }
    });
    // The rating bar stays a plain View; the component only toggles its visibility.
    view = finder.findRequiredView(source, R.id.filminfo_rating_bar, "field 'mFilmRatingBar'");
    target.mFilmRatingBar = view;
    view = finder.findRequiredView(source, R.id.filminfo_trailer_rating_icon, "field 'mFilmTrailerRatingIcon'");
    target.mFilmTrailerRatingIcon = finder.castView(view, R.id.filminfo_trailer_rating_icon, "field 'mFilmTrailerRatingIcon'");
    // The rate-movie and rate-trailer buttons are bound as plain Views, because only visibility
    // and clicks are used on them.
    view = finder.findRequiredView(source, R.id.filminfo_rate_movie_button, "field 'mRateMovieButton' and method 'onMovieRatingButtonClick'");
    target.mRateMovieButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMovieRatingButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.filminfo_rate_trailer_button, "field 'mRateTrailerButton' and method 'onTrailerRatingButtonClick'");
    target.mRateTrailerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onTrailerRatingButtonClick();
      }
    });
    // The next three layouts are containers whose visibility the presenter switches through the
    // component's show and hide methods.
    view = finder.findRequiredView(source, R.id.filminfo_average_rating_layout, "field 'mAverageRating'");
    target.mAverageRating = view;
    view = finder.findRequiredView(source, R.id.filminfo_rate_movie_prompt_layout, "field 'mUserRatingPrompt'");
    target.mUserRatingPrompt = view;
    view = finder.findRequiredView(source, R.id.filminfo_user_rating_details_layout, "field 'mUserRatingDetails'");
    target.mUserRatingDetails = view;
    // Score, max score and review count fields are TextViews that the presenter fills with
    // preformatted strings.
    view = finder.findRequiredView(source, R.id.filminfo_average_rating_score, "field 'mAverageRatingScore'");
    target.mAverageRatingScore = finder.castView(view, R.id.filminfo_average_rating_score, "field 'mAverageRatingScore'");
    view = finder.findRequiredView(source, R.id.filminfo_average_rating_max_score, "field 'mAverageRatingMaxScore'");
    target.mAverageRatingMaxScore = finder.castView(view, R.id.filminfo_average_rating_max_score, "field 'mAverageRatingMaxScore'");
    view = finder.findRequiredView(source, R.id.filminfo_rating_total_number_of_reviews, "field 'mTotalNumberOfReviews'");
    target.mTotalNumberOfReviews = finder.castView(view, R.id.filminfo_rating_total_number_of_reviews, "field 'mTotalNumberOfReviews'");
    view = finder.findRequiredView(source, R.id.filminfo_user_rating_score, "field 'mUserRatingScore'");
    target.mUserRatingScore = finder.castView(view, R.id.filminfo_user_rating_score, "field 'mUserRatingScore'");
    view = finder.findRequiredView(source, R.id.filminfo_user_rating_max_score, "field 'mUserRatingMaxScore'");
    target.mUserRatingMaxScore = finder.castView(view, R.id.filminfo_user_rating_max_score, "field 'mUserRatingMaxScore'");
  }

  /**
   * reset only clears the field references, in the same order as inject binds them; click
   * listeners already set on the views are not removed here.
   */
  @Override public void reset(final T target) {
    target.mFilmSynopsis = null;
    target.mFilmPeople = null;
    target.mFilmDirectorsRow = null;
    target.mFilmDirectors = null;
    target.mFilmActorsRow = null;
    target.mFilmActors = null;
    target.mScrollView = null;
    target.mFilmTrailerRatingOverlay = null;
    target.mFilmTrailerThumbsUpButton = null;
    target.mFilmTrailerThumbsDownButton = null;
    target.mFilmRatingBar = null;
    target.mFilmTrailerRatingIcon = null;
    target.mRateMovieButton = null;
    target.mRateTrailerButton = null;
    target.mAverageRating = null;
    target.mUserRatingPrompt = null;
    target.mUserRatingDetails = null;
    target.mAverageRatingScore = null;
    target.mAverageRatingMaxScore = null;
    target.mTotalNumberOfReviews = null;
    target.mUserRatingScore = null;
    target.mUserRatingMaxScore = null;
  }
}
