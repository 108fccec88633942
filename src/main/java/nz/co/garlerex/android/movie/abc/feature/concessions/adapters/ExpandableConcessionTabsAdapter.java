/*
 * Builds the grouped rows of an expandable concessions list for one cinema: one group per
 * concession tab, one child row per sale item. Tabs come from the DataProvider. When that data is
 * not available, a service task fetch is started, and its progress arrives as
 * GetConcessionsNotification events. Those events swap the empty-view container between loading,
 * error-with-retry and empty-text layouts, and rebuild the list once the fetch has finished.
 * SIMPLE and PACKAGE_SIMPLE rows get quantity handlers. These change the ConcessionService's basic
 * item delta, rebuild every group so the shown counts are read again, and then tell the
 * OrderUpdatedListener.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.DataProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.feature.concessions.ConcessionItemWithQuantity;
import nz.co.garlerex.android.movie.abc.feature.concessions.ConcessionService;
import nz.co.garlerex.android.movie.abc.feature.concessions.OrderUpdatedListener;
import nz.co.garlerex.android.movie.abc.feature.concessions.adapters.tabitemadapters.AlternateParentAdapter;
import nz.co.garlerex.android.movie.abc.feature.concessions.adapters.tabitemadapters.BaseConcessionTabListItemAdapter;
import nz.co.garlerex.android.movie.abc.feature.concessions.adapters.tabitemadapters.PackageAdapter;
import nz.co.garlerex.android.movie.abc.feature.concessions.adapters.tabitemadapters.PackageSimpleAdapter;
import nz.co.garlerex.android.movie.abc.feature.concessions.adapters.tabitemadapters.RegularAdapter;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetConcessionsNotification;
import nz.co.garlerex.android.movie.abc.ui.views.AnimatedExpandableListView;
import nz.co.garlerex.android.movie.abc.ui.views.QuantityButtonBoxHandler;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.google.inject.Inject;
import unnamed.ItemType;
import unnamed.OrderProduct;
import unnamed.PackageSaleItem;
import unnamed.SaleItem;
import unnamed.Concession;

public class ExpandableConcessionTabsAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private final VistaApplication mVistaApplication;
    /**
     * Fixed at construction; every tab lookup and every fetch request is made for this cinema.
     */
    private final String mSelectedCinemaId;

    /**
     * Filled by the injector call in the constructor, not by a constructor argument.
     */
    @Inject
    private Bus mBus;

    private ConcessionService mConcessionService;
    private DataProvider mDataProvider;
    /**
     * Replaced with a new list on each rebuild rather than edited in place; all group and child
     * accessors index into it.
     */
    private List<ConcessionTabGroupItem> mItems;
    private Context mContext;

    /**
     * Holds at most one status view at a time; when it or the context is null, no status view is
     * ever shown.
     */
    private ViewGroup mEmptyViewContainer;
    private LayoutInflater inflater;
    private OrderUpdatedListener mOrderUpdatedListener;

    public ExpandableConcessionTabsAdapter(Context context, ViewGroup emptyViewContainer, VistaApplication vistaApplication,
                                            DataProvider dataProvider, ConcessionService concessionService, String cinemaId,
                                            OrderUpdatedListener orderUpdatedListener) {

        this.mContext = context;
        this.mEmptyViewContainer = emptyViewContainer;

        // Injection runs before the other fields are set, so mBus is in place by the end of
        // construction.
        Injection.getInjector().injectMembers(this);
        inflater = LayoutInflater.from(context);

        mVistaApplication = vistaApplication;
        mConcessionService = concessionService;
        mDataProvider = dataProvider;
        mSelectedCinemaId = cinemaId;
        mDataProvider = dataProvider;
        mOrderUpdatedListener = orderUpdatedListener;

        // Kept last because the rebuild reads the data provider, cinema id and concession service,
        // and a failed lookup uses the application to start a fetch.
        populateAdapterFromDataProvider();
    }

    /**
     * The Object passed in is the row adapter that owns the quantity box; the cast holds because
     * only RegularAdapter rows are given this handler. Increase adds 1 to the delta and decrease
     * adds -1.
     */
    private QuantityButtonBoxHandler mRegularItemQuantityButtonBoxHandler = new QuantityButtonBoxHandler() {

        @Override
        public void onIncrease(Object context) {
            RegularAdapter adapter = (RegularAdapter) context;

            ConcessionItemWithQuantity displayItem = adapter.getDisplayItem();

            adjustBasicItemInOrder(displayItem.concessionItem, 1);
        }

        @Override
        public void onDecrease(Object context) {
            RegularAdapter adapter = (RegularAdapter) context;

            ConcessionItemWithQuantity displayItem = adapter.getDisplayItem();

            adjustBasicItemInOrder(displayItem.concessionItem, -1);
        }
    };

    /**
     * Same as the regular handler, but it is only given to PackageSimpleAdapter rows and records
     * the change in package form.
     */
    private QuantityButtonBoxHandler mPackageSimpleItemQuantityButtonBoxHandler = new QuantityButtonBoxHandler() {

        @Override
        public void onIncrease(Object context) {
            PackageSimpleAdapter adapter = (PackageSimpleAdapter) context;

            ConcessionItemWithQuantity displayItem = adapter.getDisplayItem();

            adjustPackageBasicItemInOrder(displayItem.concessionItem, 1);
        }

        @Override
        public void onDecrease(Object context) {
            PackageSimpleAdapter adapter = (PackageSimpleAdapter) context;
            ConcessionItemWithQuantity displayItem = adapter.getDisplayItem();
            adjustPackageBasicItemInOrder(displayItem.concessionItem, -1);
        }
    };

    /**
     * The quantity is a signed step added to the service's basic item delta. The full rebuild then
     * reads each row's count back from the service, so the list shows the change before the
     * listener is told.
     */
    final void adjustBasicItemInOrder(OrderProduct concessionItem, int quantity) {

        mConcessionService.getBasicItemDelta().incrementCount(concessionItem, quantity);
        populateAdapterFromDataProvider();

        onOrderUpdated();
    }

    final void adjustPackageBasicItemInOrder(OrderProduct concessionItem, int quantity) {

        // The item is wrapped as a PackageSaleItem so the delta uses the same form as the lookup
        // made during rebuild; concessionItem must be a SaleItem for the cast.
        PackageSaleItem packageItem = new PackageSaleItem((SaleItem) concessionItem);
        mConcessionService.getBasicItemDelta().incrementCount(packageItem, quantity);
        populateAdapterFromDataProvider();

        onOrderUpdated();
    }

    private Context getContext() {
        return mContext;
    }

    private void onOrderUpdated() {
        mOrderUpdatedListener.onOrderUpdated();
    }

    /**
     * mItems is reset before the lookup, so if the lookup throws, the adapter is left with no
     * groups rather than stale ones.
     */
    private void rebuildDisplayItemsFromDataProvider() throws NoDataAvailableException {

        mItems = new ArrayList<>();

        // Copies the returned tabs into a new list before iterating them.
        List<Concession> concessions = new ArrayList<>(mDataProvider.getConcessionData().getConcessionTabsForCinema(mSelectedCinemaId));

        for (Concession concession : concessions) {

            ConcessionTabGroupItem groupItem = new ConcessionTabGroupItem();
            groupItem.title = concession.Name;

            // For example, a tab with three sale items gives three rows, each starting at quantity
            // 0.
            List<ConcessionItemWithQuantity> items = new ArrayList<>(concession.ConcessionItems.length);

            for (SaleItem item : concession.ConcessionItems) {
                items.add(new ConcessionItemWithQuantity(item, 0));
            }

            for (ConcessionItemWithQuantity item : items) {

                // There is no default case: PARENT and PACKAGE rows keep quantity 0, and only the
                // two basic kinds ask the service for a count.
                switch (item.concessionItem.getType()) {

                    case SIMPLE:
                        item.quantity = mConcessionService.getDisplayBasicItemCount(item.concessionItem);
                        break;

                    case PACKAGE_SIMPLE:
                        PackageSaleItem packageItem = new PackageSaleItem((SaleItem) item.concessionItem);
                        item.quantity = mConcessionService.getDisplayBasicItemCount(packageItem);
                        break;
                }
            }

            // Rows are ordered by ConcessionItemWithQuantity's own Comparable ordering, so
            // positions can change after quantities are rebuilt.
            Collections.sort(items);

            groupItem.items = items;

            mItems.add(groupItem);
        }

        // Called once, after every group is built, so the list redraws a single time per rebuild.
        notifyDataSetChanged();
    }

    /**
     * Expects the root of the inflated layout to be a TextView; it does nothing when no empty view
     * could be created.
     */
    private void setEmptyText(int resourceID) {

        View emptyView = setEmptyView(R.layout.text_view_empty_concessions);

        if (emptyView != null) {
            ((TextView)emptyView).setText(resourceID);
        }
    }

    /**
     * Fills the loading layout's text field with the given message; it is skipped when
     * setEmptyView returns null.
     */
    private void showLoadingView(int messageResourceId) {

        View loadingView = setEmptyView(R.layout.concession_loading_view);

        if (loadingView != null) {
            TextView textField = (TextView) loadingView.findViewById(R.id.loading_list_item_text);
            textField.setText(messageResourceId);
        }
    }

    /**
     * Cached in the group view's tag so recycled group views skip findViewById.
     */
    static class GroupHolder {
        TextView title;
    }

    @Override
    public ConcessionItemWithQuantity getChild(int groupPosition, int childPosition) {
        return mItems.get(groupPosition).items.get(childPosition);
    }

    /**
     * Ids are just positions, which matches hasStableIds returning false, since rebuilds and
     * sorting move rows.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public ConcessionTabGroupItem getGroup(int groupPosition) {
        return mItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupHolder holder;

        ConcessionTabGroupItem item = getGroup(groupPosition);
        // A recycled view is expected to carry a GroupHolder tag, which holds when every group
        // view comes from this method.
        if (view == null) {
            holder = new GroupHolder();
            view = inflater.inflate(R.layout.expandable_list_item_concession_group, parent, false);
            holder.title = (TextView) view.findViewById(R.id.expandable_concession_list_item_text);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }

        holder.title.setText(item.title);

        return view;
    }

    /**
     * Each ItemType ordinal is its own view type, and the type count is the number of ItemType
     * values, so every ordinal falls in range.
     */
    @Override
    public int getRealChildType(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).concessionItem.getType().ordinal();
    }

    @Override
    public int getRealChildTypeCount() {
        return ItemType.values().length;
    }

    /**
     * A fresh item adapter is built for each bind. It inflates a view only when none is recycled,
     * then binds the row data onto the view.
     */
    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {

        ConcessionItemWithQuantity item = getChild(groupPosition, childPosition);

        BaseConcessionTabListItemAdapter adapter = null;

        // Every ItemType needs a case here, because adapter is dereferenced below with
        // no default.
        switch (item.concessionItem.getType()) {
            case SIMPLE:
                adapter = new RegularAdapter(item, mRegularItemQuantityButtonBoxHandler);
                break;
            case PACKAGE_SIMPLE:
                adapter = new PackageSimpleAdapter(item, mPackageSimpleItemQuantityButtonBoxHandler);
                break;
            case PARENT:
                adapter = new AlternateParentAdapter(item);
                break;
            case PACKAGE:
                adapter = new PackageAdapter(item);
                break;
        }

        // A recycled view is reused as is, which depends on views being recycled per
        // getRealChildType so the layout matches this adapter's kind.
        if (view == null) {
            view = adapter.newViewInstance(inflater, parent);
        }

        adapter.bindView(view, getContext());

        return view;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return mItems.get(groupPosition).items.size();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Otto subscriber for fetch progress. On Finished, the empty text is set before the rebuild,
     * so an empty result shows the empty message. Failures show the retry view wired to
     * retryClickListener, and Started or Running show the loading view.
     */
    @Subscribe
    public void onNewConcessions(final GetConcessionsNotification notification) {
        switch (notification.getState().state) {
            case Finished:
                setEmptyText(R.string.concession_item_list_empty_message);
                populateAdapterFromDataProvider();
                break;
            case FailedNetworkError:
                showCheckNetworkEmptyMessage(retryClickListener);
                break;
            case FailedBadData:
            case FailedServerError:
                showServerErrorEmptyMessage(retryClickListener);
                break;
            case Started:
            case Running:
                showLoadingView(R.string.concessions_loading_message);
                break;
        }
    }

    /**
     * A NoDataAvailableException is not passed on: it starts a fetch, and the result comes back
     * later through onNewConcessions.
     */
    public void populateAdapterFromDataProvider() {
        try {
            rebuildDisplayItemsFromDataProvider();
        }
        catch (NoDataAvailableException e) {
            retrieveConcessionData();
        }
    }

    /**
     * Starts the concessions fetch for the selected cinema through the application's service task
     * manager.
     */
    public void retrieveConcessionData() {
        mVistaApplication.getServiceTaskManager().getConcessionsForCinemaId(mSelectedCinemaId);
    }

    /**
     * Returns null unless both context and container exist, and callers skip their setup in that
     * case.
     */
    protected View setEmptyView(int emptyMessageResource) {

        View emptyView = null;

        if (getContext() != null && mEmptyViewContainer != null) {
            // inflate empty view
            emptyView = LayoutInflater.from(getContext()).inflate(emptyMessageResource, mEmptyViewContainer, false);

            // Clears the container first, so a new status view replaces the previous one rather
            // than stacking on it.
            mEmptyViewContainer.removeAllViews();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mEmptyViewContainer.addView(emptyView, 0, layoutParams);
        }

        return emptyView;
    }

    protected void showCheckNetworkEmptyMessage(View.OnClickListener listener) {
        showRetryableEmptyMessage(R.string.paymentmethod_error_check_network_select_again, listener);
    }

    /**
     * A null listener hides the retry button. A layout lacking the message or the button is
     * tolerated, because each lookup is null-checked.
     */
    protected void showRetryableEmptyMessage(int messageResourceId, View.OnClickListener retryListener) {

        View errorView = setEmptyView(R.layout.concession_empty_view_retryable);

        if (errorView != null) {

            TextView message = (TextView) errorView.findViewById(R.id.empty_list_view_message);

            if (message != null) {
                message.setText(messageResourceId);
            }

            Button retryButton = (Button) errorView.findViewById(R.id.empty_list_view_retry_button);
            if (retryButton != null) {
                if (retryListener == null) {
                    retryButton.setVisibility(View.GONE);
                } else {
                    retryButton.setVisibility(View.VISIBLE);
                    retryButton.setOnClickListener(retryListener);
                }
            }
        }
    }

    /**
     * Shows the retryable error view with the given listener for bad-data and server failures.
     */
    protected void showServerErrorEmptyMessage(View.OnClickListener listener) {
        showRetryableEmptyMessage(R.string.paymentmethod_error_check_network_select_again, listener);
    }

    /**
     * Retrying only requests the data again; the view is updated when the next notification
     * arrives.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            retrieveConcessionData();
        }
    };

    /**
     * Title comes from the tab's Name, and items holds the sorted rows built for that tab.
     */
    public static class ConcessionTabGroupItem {

        public List<ConcessionItemWithQuantity> items = new ArrayList<>();
        public String title;
    }
}
