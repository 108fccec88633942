/*
 * Turns a minus button click on a package row into onDecrease on its adapter's
 * QuantityButtonBoxHandler, passing the adapter, not the view.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions.adapters.tabitemadapters;

import android.view.View;

class MinusClickListener implements View.OnClickListener  {

    final PackageSimpleAdapter adapter;
    MinusClickListener(PackageSimpleAdapter arg) {
        adapter = arg;
    }

    @Override
    public void onClick(View v) {
        adapter.mQuantityButtonBoxHandler.onDecrease(adapter);
    }
}
