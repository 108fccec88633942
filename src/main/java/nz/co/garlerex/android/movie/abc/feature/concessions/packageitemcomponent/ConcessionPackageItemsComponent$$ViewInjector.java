/*
 * Binds ConcessionPackageItemsComponent's views from a layout source. inject looks up the list and
 * the add button by id, casts them into the target's fields and sends add-button clicks to
 * buttonClicked. reset clears both fields.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions.packageitemcomponent;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nz.co.garlerex.android.movie.abc.R;

public class ConcessionPackageItemsComponent$$ViewInjector<T extends ConcessionPackageItemsComponent> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.mListView = (ListView) finder.castView(finder.findRequiredView(source, R.id.list, "field 'mListView'"), R.id.list, "field 'mListView'");
    View view;
    // findRequiredView fails with this field description if the id is absent from the source.
    view = finder.findRequiredView(source, R.id.addButton, "field 'mAddToOrderButton' and method 'buttonClicked'");
    target.mAddToOrderButton = (Button) finder.castView(view, R.id.addButton, "field 'mAddToOrderButton'");
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap does not call buttonClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.buttonClicked(p0);
      }
    });
  }

  @Override public void reset(T target) {
    target.mListView = null;
    target.mAddToOrderButton = null;
  }
}
