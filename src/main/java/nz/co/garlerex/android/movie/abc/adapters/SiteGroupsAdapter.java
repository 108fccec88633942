/*
 * Lists site groups, with an extra show-all entry always first, and switches the empty view
 * between loading, empty and error layouts. populateAdapterFromDataProvider reads the stored site
 * groups. When none exist yet, it asks the service task manager to fetch them. onNewSiteGroups
 * receives the resulting GetSiteGroupsNotification. On Finished it repopulates, and on a failure
 * it shows an error message whose retry button repeats the request.
 */
package nz.co.garlerex.android.movie.abc.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.eventbus.events.SettingsUpdatedEvent;
import nz.co.garlerex.android.movie.abc.models.SiteGroup;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetSiteGroupsNotification;

import com.squareup.otto.Subscribe;

public class SiteGroupsAdapter extends VistaAdapter<SiteGroup> {

    public SiteGroupsAdapter(Activity activity, ViewGroup mainView) {
        super(activity, mainView);

        // The loading layout stays as the empty view until the first populate or notification
        // replaces it.
        setEmptyView(R.layout.site_groups_loading_view);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final SiteGroup siteGroup = getItem(position);

        if (siteGroup == null) {
            return null;
        }

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)getActivityContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.site_groups_list_item, parent, false);

            SiteGroupsViewHolder viewHolder = new SiteGroupsViewHolder();
            viewHolder.name = (TextView)view.findViewById(R.id.cinema_name);
            view.setTag(viewHolder);
        }

        SiteGroupsViewHolder viewHolder = (SiteGroupsViewHolder)view.getTag();
        viewHolder.name.setText(siteGroup.getName());

        return view;
    }

    // region Event Handlers

    @Subscribe
    @SuppressWarnings("unused")
    public void onNewSiteGroups(GetSiteGroupsNotification notificationEvent) {

        // Started and Running show loading; server and bad-data failures share one message,
        // network failure another, and both offer retry; any other state leaves the view
        // unchanged.
        switch (notificationEvent.getState().state) {
            case Finished:
                setEmptyView(R.layout.site_groups_empty_view);
                populateAdapterFromDataProvider();
                break;

            case Started:
            case Running:
                setEmptyView(R.layout.site_groups_loading_view);
                break;

            case FailedServerError:
            case FailedBadData:
                showServerErrorEmptyMessage(retryClickListener);
                break;

            case FailedNetworkError:
                showCheckNetworkEmptyMessage(retryClickListener);
                break;

            default:
                break;
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onSettingsUpdatedEvent(SettingsUpdatedEvent event) {
        populateAdapterFromDataProvider();
    }


    // endregion


    // region Data Management

    @Override
    public void populateAdapterFromDataProvider() {
        try {

            List<SiteGroup> siteGroupList = new ArrayList<>();

            // The prepended entry has a null first argument and the localized show-all text, so
            // position 0 is that entry whenever data loads.
            siteGroupList.add(new SiteGroup(null, getActivityContext().getResources().getString(R.string.site_groups_choose_dialog_show_all_text)));
            siteGroupList.addAll(this.getVistaApplication().getDataProvider().getSiteGroupData().getData());

            setUnfilteredData(siteGroupList);

            setEmptyView(R.layout.site_groups_empty_view);

        } catch (NoDataAvailableException e) {
            // No stored data yet: a fetch is started and the list is left as it was; the Finished
            // notification then calls this method again.
            retrieveNewData();
        }
    }

    protected void retrieveNewData() {
        getVistaApplication().getServiceTaskManager().getSiteGroups();
    }

    // endregion

    class SiteGroupsViewHolder  {
        TextView name;
    }

    /**
     * Retry only re-issues the fetch; its outcome arrives through onNewSiteGroups like the first
     * request.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            retrieveNewData();
        }
    };

}
