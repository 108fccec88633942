/*
 * Lists site groups in a dialog and reports the tapped group to an optional listener before
 * closing. onCreateView builds the adapter, wires the list and registers the adapter on the event
 * bus. onActivityCreated fills the adapter, and onDestroy unregisters it from the bus. This class
 * extends the framework DialogFragment, not the support one, and has no show helper, so callers
 * use TAG and newInstance themselves.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.adapters.SiteGroupsAdapter;
import nz.co.garlerex.android.movie.abc.eventbus.VistaEventBus;
import nz.co.garlerex.android.movie.abc.models.SiteGroup;

public class SiteGroupsChooserDialog  extends DialogFragment {
    public static final String TAG = "siteGroupsChooserDialog";
    /**
     * Created in onCreateView; onActivityCreated depends on that having run first.
     */
    private SiteGroupsAdapter mAdapter;

    public static SiteGroupsChooserDialog newInstance() {
        return new SiteGroupsChooserDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Populate the adapater
        mAdapter.populateAdapterFromDataProvider();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.menu_organisations);

        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_sites_groups_list, container, false);

        final ListView listView = (ListView) layout.findViewById(R.id.listView);
        // The list's empty view is handed to the adapter as a ViewGroup.
        mAdapter = new SiteGroupsAdapter(getActivity(), (ViewGroup) listView.getEmptyView());

        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener the tap still closes the dialog.
                if (mListener != null) {
                    SiteGroup siteGroup = (SiteGroup) listView.getItemAtPosition(position);
                    // Treat a SiteGroup without an id as a null SiteGroup
                    if (siteGroup.getId() == null) {
                        siteGroup = null;
                    }

                    mListener.onSiteGroupSelected(siteGroup);
                }

                SiteGroupsChooserDialog.this.dismiss();
            }
        });

        // Registered here and unregistered in onDestroy, so the adapter receives bus events while
        // the dialog exists.
        VistaEventBus.INSTANCE.getBus().register(mAdapter);
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VistaEventBus.INSTANCE.getBus().unregister(mAdapter);
    }

    /**
     * Optional and set by the caller through the setter below; stays null if never set.
     */
    OnSiteGroupSelectedListener mListener;

    public void setOnSiteGroupSelectedListener(OnSiteGroupSelectedListener listener) {
        mListener = listener;
    }

    public interface OnSiteGroupSelectedListener {
        /**
         * Receives null when the tapped entry has no id.
         */
        void onSiteGroupSelected(SiteGroup newSiteGroup);
    }


}
