/*
 * Fills the activity's toolbar and list view fields with views looked up through the finder, which
 * requires each view to be present. Reset clears both fields again so the activity no longer holds
 * those views.
 */
package nz.co.garlerex.android.movie.abc.feature.filter.cinemas;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class SingleSelectionListActivity$$ViewInjector<T extends SingleSelectionListActivity> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624645, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131624645, "field 'mToolbar'");
    view = finder.findRequiredView(source, android.R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, android.R.id.list, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mListView = null;
  }
}
