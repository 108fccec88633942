/*
 * Shows the ticket types for the session being ordered as a list, under a header that holds a film
 * detail child fragment and an optional wheelchair-access link, with a footer of order totals.
 * onActivityCreated builds the header and adds the footer if the data provider already has tickets
 * for the session. It then creates the adapter with voucher state carried over from the saved
 * bundle and wires up its listeners. The adapter is null until then, so reloadTickets, setFilters,
 * updateFilters and getItem must only run afterwards. A bus notification of finished price
 * retrieval adds the footer if it was not added earlier, and setTotals fills it from amounts
 * supplied by the caller.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.components;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.inject.Inject;

import java.util.List;

import nz.co.garlerex.android.framework.model.SessionTicketType;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.adapters.TicketListAdapter;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UiFlowSettings;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.formatting.CurrencyDisplayFormatting;
import nz.co.garlerex.android.movie.abc.models.TicketTracker;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetTicketPricesNotification;
import nz.co.garlerex.android.movie.abc.ui.elements.filmdetail.SessionTimeDetailProvider;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaListFragment;

import com.google.common.base.Predicate;
import unnamed.StringUtils;
import com.squareup.otto.Subscribe;

public class TicketListComponent extends VistaListFragment<TicketTracker> {

    /**
     * Created in onActivityCreated and null before it, which is why onSaveInstanceState and
     * setTicketSelectionChangeListener check it.
     */
    TicketListAdapter mTicketListAdapter;
    private TextView mTotalsText;
    private TextView mTotalPointsText;
    private TextView mTotalSavingsText;

    @Inject
    private OrderState mOrderState;

    @Inject
    private LoyaltySettings mLoyaltySettings;

    @Inject
    ApplicationController mApplicationController;

    @Inject
    private UiFlowSettings mUiFlowSettings;

    /**
     * Kept here so that a listener set before the adapter exists is still handed to it once
     * onActivityCreated creates it.
     */
    private TicketListAdapter.TicketSelectionChangeListener mTicketSelectionChangeListener;

    public TicketListComponent(){
        super();
    }


    public static TicketListComponent newInstance() {
        return new TicketListComponent();
    }

    @Override
    protected String getContentDescription() {
        return "Tickets List";
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String indexingSessionId = mOrderState.getIndexingSessionId().getValue();

        // The header and its child fragment transaction are only built while the inherited
        // headerView is null, so a second pass through onActivityCreated reuses the existing
        // header instead of adding another film detail fragment.
        if (headerView == null) {
            headerView = View.inflate(getActivity(), R.layout.component_film_header, null);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            FilmDetailComponent filmDetailComponent = FilmDetailComponent.newInstance(OrderState.INSTANCE.getFilmId().getValue(), true, false);
            filmDetailComponent.setFilmDetailProvider(new SessionTimeDetailProvider());
            transaction.replace(R.id.film_detail_fragment_container, filmDetailComponent);
            transaction.commit();

            View wheelchairInfoView = headerView.findViewById(R.id.wheelchair_accessible_info);
            final String wheelchairAccessibleInfoUrl = mUiFlowSettings.getWheelchairAccessibleInfoUrl();

            // A null or empty URL hides the link entirely, so no click can open an empty web view.
            if (StringUtils.isNullOrEmpty(wheelchairAccessibleInfoUrl)) {
                wheelchairInfoView.setVisibility(View.GONE);
            } else {
                wheelchairInfoView.setVisibility(View.VISIBLE);
                wheelchairInfoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mApplicationController.showWebView(wheelchairAccessibleInfoUrl);
                    }
                });
            }
        }

        // ListView on older platform versions rejects addHeaderView once an adapter is set, so the
        // adapter is cleared first and the real one is set as the last step.
        setListAdapter(null);
        getListView().addHeaderView(headerView);

        // The footer is added here only when tickets for the session are already loaded; if no
        // data is available the exception is printed and onNewTickets adds the footer when prices
        // arrive.
        try {
            VistaApplication application = (VistaApplication) (getActivity().getApplication());
            List<SessionTicketType> tickets = application.getDataProvider().getTicketData().getTicketsForSession((String) mOrderState.getIndexingSessionId().getValue());

            if (tickets.size() > 0) {
                addTotalsFooter();
            }
        } catch (NoDataAvailableException e) {
            e.printStackTrace();
        }



        // Voucher state written by onSaveInstanceState is passed back in, so expanded or entered
        // vouchers survive recreation of the fragment.
        mTicketListAdapter = new TicketListAdapter(getActivity(), getEmptyViewContainer(), indexingSessionId, TicketListAdapter.VoucherStateData.restoreFromBundle(savedInstanceState));
        mTicketListAdapter.setTicketSelectionChangeListener(mTicketSelectionChangeListener);

        TicketListAdapter.TicketVisualChangeListener visualChangeListener = new TicketListAdapter.TicketVisualChangeListener() {

            @Override
            public void vouchersExpanded() {
                // The ListView count includes the header and footer rows, so this scrolls to the
                // very bottom, where the expanded vouchers appear.
                getListView().smoothScrollToPosition(getListView().getCount() - 1);
            }

            @Override
            public void vouchersCollapsed() {
            }
        };
        mTicketListAdapter.setTicketVisualChangeListener(visualChangeListener);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The raw ListView position is passed on unchanged, so it still counts the header
                // row.
                mTicketListAdapter.handleItemClick(view, position);
            }
        });

        setListAdapter(mTicketListAdapter);
    }

    /**
     * The footer is inflated and attached once, but the text views are looked up on every call;
     * totals start at zero, which shows a zero price and hides the savings and points lines.
     */
    private void addTotalsFooter() {
        if (footerView == null) {
            footerView = View.inflate(getActivity(), R.layout.list_footer, null);
            getListView().addFooterView(footerView);
        }

        mTotalsText = (TextView) footerView.findViewById(R.id.totals_text);
        mTotalSavingsText = (TextView) footerView.findViewById(R.id.total_savings_text);
        mTotalPointsText = (TextView) footerView.findViewById(R.id.total_points_text);

        setTotals(0, 0, 0);
    }

    @Subscribe
    public void onNewTickets(GetTicketPricesNotification notification) {
        // Only the Finished state matters; other states are ignored.
        switch (notification.getState().state) {
            case Finished:
                // Skipped when the footer already exists, so totals already shown are not reset to
                // zero.
                if (footerView == null) {
                    addTotalsFooter();
                }
                break;

            default:
                // do nothing
                break;
        }
    }

    @Override
    protected TicketTracker getItem(int position) {
        return mTicketListAdapter.getItem(position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State can be saved before onActivityCreated has created the adapter, in which case there
        // is no voucher state to save.
        if (mTicketListAdapter != null){
            mTicketListAdapter.getVoucherStateData().saveToBundle(outState);
        }
    }

    /**
     * Ticket data is fetched again first so the filters are then applied to the fresh list.
     */
    public void reloadTickets() {
        mTicketListAdapter.retrieveTicketData();
        updateFilters();
    }

    @Override
    public void setFilters(List<Predicate<TicketTracker>> filter) {
        mTicketListAdapter.setFilter(filter);
    }

    public void setTicketSelectionChangeListener(TicketListAdapter.TicketSelectionChangeListener listener) {
        mTicketSelectionChangeListener = listener;
        if (mTicketListAdapter != null) {
            mTicketListAdapter.setTicketSelectionChangeListener(listener);
        }
    }

    /**
     * Amounts are in hundredths of the currency unit, formatted for the current cinema; each text
     * view is null until addTotalsFooter runs, and null views are skipped, so calling this early
     * does nothing.
     */
    public void setTotals(int totalPriceInHundreths, int totalSavingsInHundreths, int totalPoints) {
        CurrencyDisplayFormatting format = new CurrencyDisplayFormatting();

        String cinemaId = null;
        // If order state has not been injected, cinemaId stays null and is passed to the formatter
        // as is.
        if (mOrderState != null) {
            cinemaId = mOrderState.getCinemaId().getValue();
        }
        if (mTotalsText != null) {
            mTotalsText.setText(getString(R.string.total_value, format.formatCurrency(cinemaId, totalPriceInHundreths)));
        }

        if (mTotalSavingsText != null) {
            // Savings show only when positive; for example 350 is shown as the cinema currency's
            // formatting of 3.50, while 0 hides the line.
            if (totalSavingsInHundreths > 0) {
                mTotalSavingsText.setText(String.format("%s: %s", getString(R.string.total_savings_label),
                        format.formatCurrency(cinemaId, totalSavingsInHundreths)));
                mTotalSavingsText.setVisibility(View.VISIBLE);
            } else {
                mTotalSavingsText.setVisibility(View.GONE);
            }
        }

        if (mTotalPointsText != null) {
            mTotalPointsText = (TextView) footerView.findViewById(R.id.total_points_text);

            // Points show only when positive and are formatted by the loyalty settings before
            // being placed into the estimated points string.
            if (totalPoints > 0) {
                String formattedPoints = mLoyaltySettings.getFormattedPoints(totalPoints);
                String s = getString(R.string.estimated_points_text, formattedPoints);
                mTotalPointsText.setText(s);
                mTotalPointsText.setVisibility(View.VISIBLE);
            } else {
                mTotalPointsText.setVisibility(View.GONE);
            }
        }
    }


    public void updateFilters() {
        mTicketListAdapter.updateFilters();
    }
}
