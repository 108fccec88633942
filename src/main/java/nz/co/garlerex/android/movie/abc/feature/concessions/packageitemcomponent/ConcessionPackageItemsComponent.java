/*
 * Hosts the package item selection screen as a fragment and acts as the passive view for
 * ConcessionPackageItemsPresenter. onCreateView inflates the layout, binds the views, registers
 * itself with the presenter and asks it to bind. The presenter then pushes row adapters, button
 * state and reload requests back through the ConcessionPackageItemsView methods. User actions, add
 * to order and back, are passed to the presenter unchanged.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions.packageitemcomponent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.inject.Inject;

import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.feature.concessions.adapters.ConcessionPackageListAdapter;
import nz.co.garlerex.android.movie.abc.feature.concessions.adapters.packageitemadapters.BaseConcessionPackageListItemAdapter;
import nz.co.garlerex.android.movie.abc.interfaces.StatefulProgressButton;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaFragment;

public class ConcessionPackageItemsComponent extends VistaFragment implements ConcessionPackageItemsView, StatefulProgressButton {
    private static final int NOTIFICATION_TAG = 4;

    @Inject ConcessionPackageItemsPresenter mPresenter;

    @InjectView(R.id.list)      ListView mListView;
    @InjectView(R.id.addButton) Button mAddToOrderButton;

    /**
     * Created in setItemAdaptors; reloadTable assumes that has already happened.
     */
    private BaseAdapter mAdapter;

    public static ConcessionPackageItemsComponent newInstance() {
        return new ConcessionPackageItemsComponent();
    }

    @OnClick(R.id.addButton)
    void buttonClicked(View view) {
        mPresenter.onAddToOrderPressed();
    }

    @Override public Button getButton() {
        return mAddToOrderButton;
    }

    @Override public ProgressBar getProgressBar() {
        // Looks the bar up on every call; getView is non-null only once onCreateView has returned
        // a view.
        return (ProgressBar) getView().findViewById(R.id.progress);
    }

    /**
     * Not a Fragment callback, so the hosting code must call it; it asks the presenter to reset
     * the package delta.
     */
    public void onBackPressed() {
        mPresenter.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.concession_package_list, container, false);

        // Views must be injected before the presenter binds, because bindView at once calls
        // setAddToOrderButtonEnabled and setItemAdaptors, which use mAddToOrderButton and
        // mListView.
        ButterKnife.inject(this, view);
        mPresenter.setView(this);
        mPresenter.bindView();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the presenter's reference to this fragment once it is destroyed.
        mPresenter.onDestroy();
    }

    @Override
    public void reloadTable(){
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setAddToOrderButtonEnabled(boolean enabled) {
        mAddToOrderButton.setEnabled(enabled);
    }

    @Override
    public void setItemAdaptors(List<BaseConcessionPackageListItemAdapter> adapters){
        // Each call replaces the list adapter, so earlier row adapters are dropped; getActivity
        // must be non-null here.
        mAdapter = new ConcessionPackageListAdapter(getActivity(), adapters);
        mListView.setAdapter(mAdapter);
    }
}
