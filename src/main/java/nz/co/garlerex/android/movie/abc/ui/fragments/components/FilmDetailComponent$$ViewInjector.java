/*
 * Binds the FilmDetailComponent view fields from a root view by id, and clears them again. inject
 * looks up the image, title and rating/runtime views as required, so a layout that lacks any of
 * them fails with the given field description. The detail and user-rating views are optional and
 * may be left null. reset nulls every bound field, and FilmDetailComponent calls it from
 * onDestroyView.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.components;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.ui.elements.FilmBadge;

public class FilmDetailComponent$$ViewInjector<T extends nz.co.garlerex.android.movie.abc.ui.fragments.components.FilmDetailComponent> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.mFilmImage = (FilmBadge) finder.castView((View) finder.findRequiredView(source, R.id.filmImage, "field 'mFilmImage'"), R.id.filmImage, "field 'mFilmImage'");
    target.mFilmTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.filmTitle, "field 'mFilmTitle'"), R.id.filmTitle, "field 'mFilmTitle'");
    target.mFilmRatingAndRuntime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.filmRatingAndRuntime, "field 'mFilmRatingAndRuntime'"), R.id.filmRatingAndRuntime, "field 'mFilmRatingAndRuntime'");
    // Optional lookups pass no description and yield null when the layout lacks the id, so these
    // fields can be null after inject.
    target.mFilmDetail = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.filmDetailValue, null), R.id.filmDetailValue, "field 'mFilmDetail'");
    target.mUserRatingView = (View) finder.findOptionalView(source, R.id.filmUserRatingLayout, null);
    target.mUserRatingScore = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.filmUserRatingScore, null), R.id.filmUserRatingScore, "field 'mUserRatingScore'");
    target.mUserRatingMaxScore = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.filmUserRatingMax, null), R.id.filmUserRatingMax, "field 'mUserRatingMaxScore'");
  }

  @Override public void reset(T target) {
    target.mFilmImage = null;
    target.mFilmTitle = null;
    target.mFilmRatingAndRuntime = null;
    target.mFilmDetail = null;
    target.mUserRatingView = null;
    target.mUserRatingScore = null;
    target.mUserRatingMaxScore = null;
  }
}
