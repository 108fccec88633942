/*
 * Lets the presenter drive the package item screen: set the row adapters, toggle the Add button
 * and ask for a redraw.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions.packageitemcomponent;

import java.util.List;

import nz.co.garlerex.android.movie.abc.feature.concessions.adapters.packageitemadapters.BaseConcessionPackageListItemAdapter;

public interface ConcessionPackageItemsView {

    void setItemAdaptors(List<BaseConcessionPackageListItemAdapter> adapters);
    void setAddToOrderButtonEnabled(boolean enabled);
    void reloadTable();

}
