/*
 * Shows the concession items for the current order as an expandable list, one group per concession
 * tab, with an optional film header and a footer of cost and loyalty-point totals. onCreateView
 * finds the list and its empty view, then onActivityCreated adds header and footer, installs the
 * adapter, wires click handling and reopens the tab index remembered by the concession service.
 * Bus events drive later updates: a finished concession load adds the footer if it was missing,
 * and order changes recompute the totals. The adapter is registered on the bus while it is
 * installed and unregistered on detach.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.DataProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.eventbus.events.OrderStateChangedEvent;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.concessions.adapters.ExpandableConcessionTabsAdapter;
import nz.co.garlerex.android.movie.abc.formatting.CurrencyDisplayFormatting;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetConcessionsNotification;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.FilmTicketDetailComponent;
import nz.co.garlerex.android.movie.abc.ui.views.AnimatedExpandableListView;

import unnamed.ItemType;
import com.squareup.otto.Bus;
import unnamed.StringUtils;
import com.squareup.otto.Subscribe;

public class ConcessionItemListComponent extends VistaFragment {
    final private static String TAG = ConcessionItemListComponent.class.getSimpleName();

    @Inject
    private DataProvider mDataProvider;
    @Inject
    private OrderState mOrderState;
    @Inject
    ConcessionService mConcessionService;
    @Inject
    ApplicationController mApplicationController;
    @Inject
    private Bus mBus;
    @Inject
    private LoyaltySettings mLoyaltySettings;

    ExpandableConcessionTabsAdapter mAdapter;
    AnimatedExpandableListView mListView;
    private ViewGroup mEmptyViewContainer;
    private CurrencyDisplayFormatting mCurrencyDisplayFormatter;
    private TextView mTotalsText;
    private TextView mTotalPointsText;

    /**
     * Wrapper built by setOrderUpdatedListener; it is handed to the adapter in onActivityCreated,
     * so it must be set before then or the adapter receives null.
     */
    private OrderUpdatedListener mOrderUpdatedListener;
    /**
     * Guards the lazy creation in getCurrencyDisplayFormatter.
     */
    private Object currencyFormatterLock = new Object();

    /**
     * Non-null once the totals footer has been added; onNewConcessions checks it so the footer is
     * never added twice.
     */
    private View footerView;
    private View headerView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is cleared first because older ListView versions reject header and footer
        // views added after an adapter has been set.
        mListView.setAdapter((ExpandableConcessionTabsAdapter)null);

        // The film header appears only when the order already has a film; its content is a child
        // FilmTicketDetailComponent.
        if (!StringUtils.isEmpty(mOrderState.getFilmId().getValue())) {
            headerView = View.inflate(getActivity(), R.layout.component_booking_film_detail_header, null);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.viewFilmDetailContainer, FilmTicketDetailComponent.newInstance(false));
            transaction.commit();
            mListView.addHeaderView(headerView);
        }

        // If concession data for the cinema is not yet available, the footer is deferred until
        // onNewConcessions sees the load finish.
        if (haveConcessionsLoaded()) {
            addTotalsFooter();
        }

        setListAdapter(new ExpandableConcessionTabsAdapter(getActivity(),
                mEmptyViewContainer,
                getVistaApplication(),
                mDataProvider,
                mConcessionService,
                mOrderState.getCinemaId().getValue(),
                mOrderUpdatedListener)
        );

        // Makes the list behave as an accordion: tapping an open group collapses it, tapping a
        // closed one closes all others first. Returning true stops the default expand from running
        // on top of the animated one.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupIndex,
                                        long l) {
                if (mListView.isGroupExpanded(groupIndex)) {
                    mListView.collapseGroupWithAnimation(groupIndex);
                } else {
                    collapseAllGroups();
                    expandConcessionGroup(groupIndex);
                }
                return true;
            }
        });

        // Only PARENT and PACKAGE children open a detail screen and consume the click; every other
        // type returns false and is left to default handling.
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupIndex, int childIndex, long l) {
                boolean result = false;
                ConcessionItemWithQuantity item = mAdapter.getChild(groupIndex, childIndex);

                ItemType type = item.concessionItem.getType();

                if (type.equals(ItemType.PARENT)) {
                    result = true;
                    // Alternate-item choices are reset before the alternates screen opens, while
                    // the package screen starts from a delta seeded with the package's id.
                    mConcessionService.resetAlternateItemDelta();
                    ConcessionAlternateItemsContentFragment fragment = ConcessionAlternateItemsContentFragment.newInstance(item.concessionItem.getId());
                    mApplicationController.pushFragment(fragment, "ConcessionAlternateItemsContentFragment");
                } else if (type.equals(ItemType.PACKAGE)) {
                    result = true;
                    mConcessionService.initPackageItemDelta(item.concessionItem.getId());
                    ConcessionPackageItemsContentFragment fragment = ConcessionPackageItemsContentFragment.newInstance(item.concessionItem.getId());
                    mApplicationController.pushFragment(fragment, "ConcessionPackageItemsContentFragment");
                }

                return result;
            }
        });

        // Reopens the tab recorded by expandConcessionGroup, so re-creating the fragment keeps the
        // user's place.
        expandConcessionGroup(mConcessionService.getCurrentConcessionTabIndex());
    }

    final void expandConcessionGroup(int groupIndex) {
        mListView.expandGroupWithAnimation(groupIndex);
        mConcessionService.setCurrentConcessionTabIndex(groupIndex);
    }

    final void collapseAllGroups() {
        // Checks every group rather than tracking one open index, since groups can also be opened
        // elsewhere.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            if (mListView.isGroupExpanded(i)) {
                mListView.collapseGroupWithAnimation(i);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_concession_listview, container, false);
        mEmptyViewContainer = (ViewGroup)view.findViewById(R.id.container_empty_view);
        mListView = (AnimatedExpandableListView)view.findViewById(android.R.id.list);
        mListView.setEmptyView(mEmptyViewContainer);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering here stops the bus from delivering events to an adapter whose fragment is
        // gone.
        unregisterAdapterFromEventBus();
    }

    @Subscribe
    public void onNewConcessions(GetConcessionsNotification notification) {
        // Only the Finished state is acted on; other load states are ignored.
        switch (notification.getState().state) {
            case Finished:
                if (footerView == null) {
                    mListView.setAdapter((ExpandableConcessionTabsAdapter)null);
                    addTotalsFooter();
                    mListView.setAdapter(mAdapter);
                    expandConcessionGroup(0);		// auto-expand the first tab
                }
                break;
        }
    }

    @Subscribe
    public void onOrderStateChanged(OrderStateChangedEvent orderStateChangedEvent) {
        updateTotals();
    }

    public void refreshListView() {
        if (mAdapter != null) {
            mAdapter.populateAdapterFromDataProvider();
        }
    }

    /**
     * Order matters: the old adapter is unregistered before the field is replaced, then the new
     * one is registered and filled. Passing null clears the list and leaves no adapter on the bus.
     */
    public void setListAdapter(ExpandableConcessionTabsAdapter adapter) {
        mListView.setAdapter(adapter);
        unregisterAdapterFromEventBus();
        mAdapter = adapter;
        if (mAdapter != null) {
            registerAdapterWithEventBus();
            mAdapter.populateAdapterFromDataProvider();
        }
    }

    /**
     * Totals are recomputed before the caller's listener runs; the given listener must not be null
     * when an update fires. Adapters created before this call keep the earlier listener.
     */
    public void setOrderUpdatedListener(final OrderUpdatedListener listener) {
        mOrderUpdatedListener = new OrderUpdatedListener() {
            @Override
            public void onOrderUpdated() {
                updateTotals();
                listener.onOrderUpdated();
            }
        };
    }

    /**
     * The shown total is the order total plus the pending basic-item delta, e.g. 1500 cents plus
     * 450 cents gives 1950, formatted in the cinema's currency. A points total of zero or less
     * hides the points line.
     */
    public void updateTotals() {
        int orderTotalCents = mOrderState.getOrderTotalCents();
        int concessionTotal = mConcessionService.getBasicItemDelta().getTotalCostInCents() + orderTotalCents;

        String cost = getCurrencyDisplayFormatter().formatCurrency(mOrderState.getCinemaId().getValue(), concessionTotal);
        String text = getString(R.string.concession_final_total, cost);
        setTotalText(text);

        int totalPoints = mOrderState.getOrderTotalPoints();
        if (totalPoints > 0) {
            String pointsString = mLoyaltySettings.getFormattedPoints(totalPoints);
            setPointsTotalText(getString(R.string.loyalty_points, pointsString));
        } else {
            setPointsTotalText(null);
        }
    }


    /**
     * The text views are looked up on every call, so the fields stay valid after the footer is
     * reused, and totals are filled at once.
     */
    private void addTotalsFooter() {
        if (footerView == null) {
            footerView = View.inflate(getActivity(), R.layout.footer_concession_components, null);
            mListView.addFooterView(footerView, null, false);
        }

        mTotalsText = (TextView)footerView.findViewById(R.id.totalCost);
        mTotalPointsText = (TextView)footerView.findViewById(R.id.totalPoints);
        updateTotals();
    }

    /**
     * Created lazily on first use and then shared.
     */
    private CurrencyDisplayFormatting getCurrencyDisplayFormatter() {
        synchronized (currencyFormatterLock) {
            if (mCurrencyDisplayFormatter == null) {
                mCurrencyDisplayFormatter = new CurrencyDisplayFormatting();
            }
            return mCurrencyDisplayFormatter;
        }
    }

    /**
     * Availability is tested by fetching the cinema's items and discarding them; only the absence
     * of NoDataAvailableException matters.
     */
    private boolean haveConcessionsLoaded() {
        boolean loaded = false;

        try {
            String cinemaId = mOrderState.getCinemaId().getValue();
            mDataProvider.getConcessionData().getConcessionItemsForCinema(cinemaId);
            loaded = true;
        } catch (NoDataAvailableException e) {
            loaded = false;
        }

        return loaded;
    }

    private void registerAdapterWithEventBus() {
        if (mAdapter != null) {
            mBus.register(mAdapter);
        }
    }

    /**
     * Null hides the points line; does nothing until the footer exists.
     */
    private void setPointsTotalText(String text) {
        if (mTotalPointsText != null) {
            if (text == null) {
                mTotalPointsText.setVisibility(View.GONE);
            } else {
                mTotalPointsText.setVisibility(View.VISIBLE);
                mTotalPointsText.setText(text);
            }
        }
    }

    /**
     * Does nothing until addTotalsFooter has found the text view.
     */
    private void setTotalText(String text) {
        if (mTotalsText != null) {
            mTotalsText.setText(text);
        }
    }

    private void unregisterAdapterFromEventBus() {
        if (mAdapter != null) {
            mBus.unregister(mAdapter);
        }
    }
}
