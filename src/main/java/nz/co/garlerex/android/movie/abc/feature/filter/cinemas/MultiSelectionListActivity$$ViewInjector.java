/*
 * Binds the toolbar and the list view found in the source into MultiSelectionListActivity's
 * mToolbar and mListView fields, using required lookups that name the field in their error
 * message. reset clears both references to null.
 */
package nz.co.garlerex.android.movie.abc.feature.filter.cinemas;

import android.view.View;

import butterknife.ButterKnife;

public class MultiSelectionListActivity$$ViewInjector<T extends nz.co.garlerex.android.movie.abc.feature.filter.cinemas.MultiSelectionListActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131624645, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, 2131624645, "field 'mToolbar'");
        view = finder.findRequiredView(source, android.R.id.list, "field 'mListView'");
        target.mListView = finder.castView(view, android.R.id.list, "field 'mListView'");
    }

    /**
     * Drops the view references so the target no longer holds them.
     */
    @Override public void reset(T target) {
        target.mToolbar = null;
        target.mListView = null;
    }
}
