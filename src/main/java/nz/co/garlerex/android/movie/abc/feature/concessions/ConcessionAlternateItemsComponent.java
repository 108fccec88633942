/*
 * Lets the user choose quantities of the alternate items for one parent concession item and add
 * them to the order. onActivityCreated reads the parent id from the arguments, loads the
 * alternates from ConcessionService and the parent from ConcessionData, then fills the header and
 * the list. Each add or remove in the list changes that item's quantity and records the change in
 * the service's alternates delta. The button is enabled only while the total quantity is not zero.
 * A click commits the delta into the order state, posts the before and after totals, pops this
 * fragment and posts ConcessionItemSelectedEvent. onCancelled throws the pending delta away
 * instead.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.inject.Inject;
import com.squareup.picasso.Picasso;

import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.data.ConcessionData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.eventbus.events.ConcessionItemSelectionChangedEvent;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.concessions.adapters.SimpleConcessionItemListAdapter;
import nz.co.garlerex.android.movie.abc.formatting.CurrencyDisplayFormatting;
import nz.co.garlerex.android.movie.abc.interfaces.StatefulProgressButton;
import nz.co.garlerex.android.movie.abc.service.cdn.CdnPathFormatter;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaFragment;
import nz.co.garlerex.android.movie.abc.ui.views.ErrorPresenter;

import com.squareup.otto.Bus;
import unnamed.SaleItem;

public class ConcessionAlternateItemsComponent extends VistaFragment implements StatefulProgressButton {

    private static final int NOTIFICATION_TAG = 2;
    /**
     * Argument key for the parent item id. It has the same value, "itemId", as the content
     * fragment's key.
     */
    public static final String PARENT_SALE_ITEM_ID = "itemId";
    /**
     * Alternate items whose quantity fields are edited in place by the list's add and remove
     * callbacks.
     */
    private List<ConcessionItemWithQuantity> mItems;
    private SaleItem mParentSaleItem;

    @Inject private ConcessionData mConcessionData;
    @Inject private ErrorPresenter mErrorPresenter;
    @Inject private ImageLoader mImageLoader;
    @Inject private OrderState mOrderState;
    @Inject ConcessionService mConcessionService;
    @Inject private LoyaltySettings mLoyaltySettings;
    @Inject private ServiceTaskManager mServiceTaskManager;
    @Inject private Bus mBus;
    @Inject private ApplicationController mApplicationController;

    private ListView mListView;
    private Button mAddToOrderButton;

    /** Used to update local alternate selected items to {@link SelectedConcessions} */
    final void commitItemsToOrderState() {
        // The total is read before and after commitDelta so the event carries both. For example,
        // if the total goes from 3 to 5, the event is posted with (3, 5).
        int previousQuantity = getOrderState().getLocalSelectedConcessions().getValue().getTotalCount();
        mConcessionService.commitDelta();
        int newQuantity = getOrderState().getLocalSelectedConcessions().getValue().getTotalCount();
        mBus.post(new ConcessionItemSelectionChangedEvent(previousQuantity, newQuantity));
    }

    /**
     * Calculates total amount of items the user has added to order.
     * @return totalQuantity
     */
    private int getTotalQuantitySelected() {
        // Adds one for each unit of each item's quantity. Quantities 2 and 1 give 3, and an item
        // with a quantity of zero or less adds nothing.
        int totalQuantity = 0;
        for (final ConcessionItemWithQuantity quantity : mItems) {
            for (int i = 0; i < quantity.quantity; i ++) {
                totalQuantity = totalQuantity + 1;
            }
        }
        return totalQuantity;
    }

    /**
     * Creates a new instance of this component for the given parent sale item id.
     * @param parentSaleItem
     * @return ConcessionAlternateItemsComponent
     */
    public static ConcessionAlternateItemsComponent newInstance(String parentSaleItem) {
        final ConcessionAlternateItemsComponent fragment = new ConcessionAlternateItemsComponent();
        Bundle arguments = new Bundle();
        arguments.putString(PARENT_SALE_ITEM_ID, parentSaleItem);
        fragment.setArguments(arguments);
        return fragment;
    }

    /** Calls parent activity to open order summary, dismisses this fragment.*/
    final void openOrderSummary() {
        mApplicationController.popFragment();
        mBus.post(new ConcessionItemSelectedEvent());
    }

    /** Sets header view. */
    private void setupHeaderView() {
        final View view = this.getView();

        final ImageView itemImage = (ImageView) view.findViewById(R.id.concession_item_image);

        // The image URL is built from the parent item and the image view's layout params. Picasso
        // shows the placeholder while loading and on error.
        String resourceName =
                new CdnPathFormatter().getUrlForConcessionImage(mParentSaleItem, itemImage.getLayoutParams());
        Picasso.with(this.getActivity())
                .load(resourceName)
                .placeholder(R.drawable.concession_item_placeholder)
                .error(R.drawable.concession_item_placeholder)
                .into(itemImage);

        ((TextView)view.findViewById(R.id.concession_item_description)).setText(mParentSaleItem.getDescription());

        // Display the price in selected cinema's currency.
        String cinemaId = mOrderState.getCinemaId().getValue();
        CurrencyDisplayFormatting currencyFormatting = new CurrencyDisplayFormatting("");
        final TextView priceView = (TextView) view.findViewById(R.id.concession_item_price);
        // The price is in cents and formatted for the order's cinema. It is shown only when the
        // item's show-price flag is set.
        priceView.setText(currencyFormatting.formatCurrency(cinemaId, mParentSaleItem.getPriceInCents()));
        priceView.setVisibility(mParentSaleItem.getShowPrice() ? View.VISIBLE : View.GONE);

        final TextView pointsCostView = (TextView) view.findViewById(R.id.concession_item_points_cost);
        final Double pointsCost = mParentSaleItem.getRecognitionPointsCost();
        // The points cost is hidden when it is null, zero or negative, and also when it is NaN,
        // since NaN > 0 is false.
        if (pointsCost == null || !(pointsCost > 0)) {
            pointsCostView.setVisibility(View.GONE);
        }
        else {
            pointsCostView.setText(mParentSaleItem.getRecognitionPointsCost().toString());
            pointsCostView.setVisibility(View.VISIBLE);
            // The final text is the loyalty title string filled with the points formatted by the
            // loyalty settings.
            pointsCostView.setText(getString(R.string.loyalty_points_card_title,
                    mLoyaltySettings.getFormattedPoints(pointsCost)));
         }
    }

    /** Updates next button if an item has been added to the order. */
    final void updateNextButtonEnabled() {
        // Recomputed from mItems on every call, so it follows each add and remove.
        mAddToOrderButton.setEnabled(getTotalQuantitySelected() != 0);
    }

    @Override
    public Button getButton() {
        return mAddToOrderButton;
    }

    @Override
    public ProgressBar getProgressBar() {
        // Looked up from the view on each call, so the fragment's view must already exist.
        return (ProgressBar) getView().findViewById(R.id.progress);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            final String itemId  = getArguments().getString(PARENT_SALE_ITEM_ID);
            mItems = mConcessionService.getDisplayAlternateItems(itemId);
            try {
                // The result is cast to SaleItem. If no data is available, the stack trace is
                // printed and setup returns early, leaving the header, list and button handlers
                // unset.
                mParentSaleItem = (SaleItem) mConcessionData.getConcessionItemById(mOrderState.getCinemaId().getValue(), itemId);
            } catch (NoDataAvailableException e) {
                e.printStackTrace();
                return;
            }
        }

        setupHeaderView();

        final SimpleConcessionItemListAdapter adapter = new SimpleConcessionItemListAdapter(this.getActivity(), null, mItems);
        adapter.setHidePrices(mParentSaleItem.getShowPrice());
        adapter.setOnItemActionListener(new SimpleConcessionItemListAdapter.OnItemActionListener() {
            @Override
            public boolean onAddingItem(ConcessionItemWithQuantity concessionItemWithQuantity) {
                // The quantity is updated before the delta and before the button check, so
                // updateNextButtonEnabled sees the new total.
                concessionItemWithQuantity.quantity = concessionItemWithQuantity.quantity + 1;
                mConcessionService.getAlternatesItemDelta().incrementCount(concessionItemWithQuantity.concessionItem);
                updateNextButtonEnabled();
                return true;
            }

            @Override
            public boolean onRemovingItem(ConcessionItemWithQuantity concessionItemWithQuantity) {
                // Mirrors adding: the quantity drops by one, the delta records a decrement and the
                // button state is refreshed.
                concessionItemWithQuantity.quantity = concessionItemWithQuantity.quantity - 1;
                mConcessionService.getAlternatesItemDelta().decrementCount(concessionItemWithQuantity.concessionItem);
                updateNextButtonEnabled();
                return true;
            }
        });

        mListView.setAdapter(adapter);
        // The adapter is attached before it is populated.
        adapter.populateAdapterFromDataProvider();


        mAddToOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delta is committed to the order state before this fragment is popped and the
                // order summary event is posted.
                commitItemsToOrderState();
                openOrderSummary();
            }
        });

        // Sets the button's starting state from the quantities loaded above.
        updateNextButtonEnabled();
    }

    public void onCancelled() {
        // Discards the alternates delta that was never committed.
        // ConcessionAlternateItemsContentFragment calls this on back press.
        mConcessionService.resetAlternateItemDelta();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.component_concession_item_selection, container, false);

        // The list and button are kept here and wired up in onActivityCreated, which runs after
        // onCreateView.
        mListView = (ListView)view.findViewById(R.id.concession_item_list);
        mAddToOrderButton = (Button)view.findViewById(R.id.confirmation_button);

        return view;
    }
}
