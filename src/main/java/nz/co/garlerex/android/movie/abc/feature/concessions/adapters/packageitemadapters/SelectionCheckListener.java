/*
 * Forwards checkbox changes on a single-selection row to that row's QuantityButtonBoxHandler:
 * checking calls onIncrease and unchecking calls onDecrease, each passing the owning adapter
 * rather than the clicked view.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions.adapters.packageitemadapters;

import android.widget.CompoundButton;

class SelectionCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ItemSingleSelectionAdapter adapter;
    SelectionCheckListener(ItemSingleSelectionAdapter arg) {
        adapter = arg;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            adapter.mQuantityButtonBoxHandler.onIncrease(adapter);
        } else {
            adapter.mQuantityButtonBoxHandler.onDecrease(adapter);
        }
    }
}
