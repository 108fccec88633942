/*
 * Turns a plus button click on a package row into onIncrease on its adapter's
 * QuantityButtonBoxHandler, passing the adapter and ignoring the clicked view.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions.adapters.tabitemadapters;

import android.view.View;

class PlusClickListener implements View.OnClickListener {

    final PackageSimpleAdapter adapter;
    PlusClickListener(PackageSimpleAdapter arg) {
        adapter = arg;
    }

    @Override
    public void onClick(View v) {
        adapter.mQuantityButtonBoxHandler.onIncrease(adapter);
    }
}
