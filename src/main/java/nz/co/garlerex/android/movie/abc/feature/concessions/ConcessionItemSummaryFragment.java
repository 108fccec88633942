/*
 * Shows the food-and-drink summary page of the order wizard. It builds a list of the order's
 * locally selected concession items, sorted by description, and lets the user raise or lower each
 * count, keeping the order state, the row and the footer totals in step. Next sends the selection
 * to the server through the task manager under NOTIFICATION_TAG. The bus subscriber then drives
 * the Next button spinner and the Add Food button, shows an error on failure, and on Finished
 * commits the local selection and advances to the next page. Add Food sets mIsAdding before going
 * back, and onSwipedBack reads that flag to choose the concession mode.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.FilmService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.eventbus.events.ConcessionItemSelectionChangedEvent;
import nz.co.garlerex.android.movie.abc.feature.concessions.adapters.SimpleConcessionItemListAdapter;
import nz.co.garlerex.android.movie.abc.formatting.CurrencyDisplayFormatting;
import nz.co.garlerex.android.movie.abc.interfaces.StatefulProgressButton;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.SetConcessionsForOrderNotification;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.FilmTicketDetailComponent;
import nz.co.garlerex.android.movie.abc.ui.fragments.wizard.VistaWizardFragment;
import nz.co.garlerex.android.movie.abc.ui.views.ErrorPresenter;
import nz.co.garlerex.android.movie.abc.utils.FilmUtils;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import unnamed.OrderProduct;

public class ConcessionItemSummaryFragment extends VistaWizardFragment implements StatefulProgressButton
{
    /**
     * Tags this fragment's setConcessionsForOrder request so that the subscriber can ignore
     * notifications raised for other requests.
     */
    private static final int NOTIFICATION_TAG = 3;

    @Inject
    Bus mBus;

    @Inject
    private ErrorPresenter mErrorPresenter;

    @Inject
    private ConcessionService mConcessionService;

    @Inject
    private FilmService mFilmService;

    @Inject
    private OrderState mOrderState;

    @Inject
    private SessionData mSessionData;

    @Inject
    private LoyaltySettings mLoyaltySettings;

    private Button mAddFoodButton;
    private Button mNextButton;
    private ProgressBar mNextButtonSpinner;
    private ListView mListView;
    private CurrencyDisplayFormatting mCurrencyDisplayFormatter;
    private View mFooterView;
    private List<ConcessionItemWithQuantity> mItems;

    @Inject
    private ServiceTaskManager mServiceTaskManager;

    public static ConcessionItemSummaryFragment newInstance(String termsPrinted, String termLink)
    {
        ConcessionItemSummaryFragment f = new ConcessionItemSummaryFragment();
        f.setArguments(getNewInstanceArgs(termsPrinted, termLink));
        return f;
    }

    /**
     * Set to true only by the Add Food button and reset to false in onShown, so it is true only
     * while leaving this page through that button.
     */
    boolean mIsAdding;

    @Override
    public void onSwipedBack()
    {
        // Leaving through Add Food puts the shared singleton service into Addition mode; any other
        // swipe back uses MaintainExisting.
        mConcessionService.setConcessionMode(mIsAdding ? ConcessionService.ConcessionMode.Addition : ConcessionService.ConcessionMode.MaintainExisting);
        super.onSwipedBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_food_page, container, false);
        assert v != null;
        mAddFoodButton = v.findViewById(R.id.add_food_button);
        mNextButton = v.findViewById(R.id.buttonNext);
        mNextButtonSpinner = v.findViewById(R.id.buttonNextProgressSpinner);
        mListView = v.findViewById(R.id.listView);
        mAddFoodButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mIsAdding = true;
                requestPreviousPage();
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updateConcessionsInServerOrder();
            }
        });

        //add the footer
        mFooterView = View.inflate(getActivity(),R.layout.footer_payment_price_component,null);
        // Added before createComponents sets the adapter; updateTotal later finds the cost text
        // views inside this footer.
        mListView.addFooterView(mFooterView);

        return v;
    }

    final void updateConcessionsInServerOrder()
    {
        // Returns at once; progress and result arrive later as SetConcessionsForOrderNotification
        // events carrying this tag, handled in onSetConcessionsForOrderNotification.
        mServiceTaskManager.setConcessionsForOrder(OrderState.INSTANCE, NOTIFICATION_TAG);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Must exist before createComponents runs, because createComponents calls updateTotal,
        // which uses this formatter.
        mCurrencyDisplayFormatter = new CurrencyDisplayFormatting();

        createComponents(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Recomputes the footer each time the page starts, so totals reflect selection changes
        // made while the page was stopped.
        updateTotal();
    }

    final void updateNextButtonEnabled()
    {
        // Next is blocked only for a food-and-drink-only order with no items. A food-only order
        // with count 0 is disabled, while a ticket order with count 0 is enabled.
        mNextButton.setEnabled(!getOrderState().isFoodAndDrinkWizardOnly() || getOrderState().getLocalSelectedConcessions().getValue().getTotalCount() != 0);
    }

    final void updateTotal()
    {
        TextView totalCostTextView = mFooterView.findViewById(R.id.total_cost_textview);
        // The total is formatted from the order's cents value using the order's cinema id.
        String totalCost = getString(R.string.total_cost,mCurrencyDisplayFormatter.formatCurrency(mOrderState.getCinemaId().getValue(),getOrderState().getOrderTotalCents()));
        totalCostTextView.setText(totalCost);

        TextView loyaltyCost = mFooterView.findViewById(R.id.loyalty_cost_textview);
        double totalPoints = getOrderState().getOrderTotalPoints();

        // The loyalty line appears only for a positive points total; zero hides it with GONE, so
        // it takes no space.
        if (totalPoints > 0)
        {
            loyaltyCost.setVisibility(View.VISIBLE);
            loyaltyCost.setText(getString(R.string.loyalty_cost, mLoyaltySettings.getFormattedPoints(totalPoints)));
        }
        else
        {
            loyaltyCost.setVisibility(View.GONE);
        }
    }

    @Override
    protected void createComponents(Bundle savedInstanceState)
    {
        // Each distinct product in the local selection becomes one row that holds a copy of its
        // current count.
        SelectedConcessions selected = getOrderState().getLocalSelectedConcessions().getValue();
        Collection<OrderProduct> products = selected.getConcessionItems();
        mItems = new ArrayList<ConcessionItemWithQuantity>(products.size());

        for (OrderProduct item : products)
        {
            ConcessionItemWithQuantity i = new ConcessionItemWithQuantity(item, selected.getCount(item));
            mItems.add(i);
        }

        // Sorts rows by product description through ConcessionItemWithQuantity.compareTo.
        Collections.sort(mItems);

        SimpleConcessionItemListAdapter adapter = new SimpleConcessionItemListAdapter(getActivity(), null, mItems);
        adapter.setOnItemActionListener(new SimpleConcessionItemListAdapter.OnItemActionListener()
        {
            @Override
            public boolean onAddingItem(ConcessionItemWithQuantity item)
            {
                // The total is read before the change, so the event carries the old and new
                // totals; for example, 2 becomes 3.
                int prevTotalCount = getOrderState().getLocalSelectedConcessions().getValue().getTotalCount();

                // The shared selection and the row's own quantity are both updated, so the list
                // and the order state show the same count.
                getOrderState().getLocalSelectedConcessions().getValue().incrementCount(item.concessionItem);
                item.quantity++;

                ConcessionItemSelectionChangedEvent event = new ConcessionItemSelectionChangedEvent(prevTotalCount, prevTotalCount + 1);
                mBus.post(event);

                updateTotal();
                updateNextButtonEnabled();
                return true;
            }

            @Override
            public boolean onRemovingItem(ConcessionItemWithQuantity item)
            {
                int prevTotalCount = getOrderState().getLocalSelectedConcessions().getValue().getTotalCount();

                // Mirrors onAddingItem; for example, a previous total of 3 posts an event for 3 to
                // 2.
                getOrderState().getLocalSelectedConcessions().getValue().decrementCount(item.concessionItem);
                item.quantity--;

                ConcessionItemSelectionChangedEvent event = new ConcessionItemSelectionChangedEvent(prevTotalCount, prevTotalCount - 1);
                mBus.post(event);

                updateTotal();
                updateNextButtonEnabled();
                return true;
            }
        });
        mListView.setAdapter(adapter);

        // Runs after the listener is attached, so populated rows already report add and remove
        // actions.
        adapter.populateAdapterFromDataProvider();

        // The ticket detail component is added only on first creation; after a restore, the child
        // fragment manager brings back the existing one, so no second copy is added.
        if (savedInstanceState == null)
        {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.detailsContainer, FilmTicketDetailComponent.newInstance(false));
            ft.commit();
        }

        updateTotal();
        updateNextButtonEnabled();
    }

    @Override
    public void onShown()
    {
        // Clears the Add Food flag each time the page is shown, so a later ordinary swipe back
        // uses MaintainExisting.
        mIsAdding = false;
        super.onShown();
    }

    @Override
    public String getNextPage()
    {
        return "CustomerDetailsPage";
    }

    @Override
    public void commitChanges()
    {
        // Changes are committed when the SetConcessionsForOrderNotification finishes
    }

    @Override
    public boolean isCompleted()
    {
        // The page counts as complete when the local selection has no uncommitted modifications;
        // hasChanged returns the opposite.
        return !getOrderState().getLocalSelectedConcessions().modified();
    }

    @Override
    public boolean hasChanged()
    {
        return getOrderState().getLocalSelectedConcessions().modified();
    }

    @Override
    public ProgressBar getProgressBar()
    {
        return mNextButtonSpinner;
    }

    @Override
    public Button getButton()
    {
        return mNextButton;
    }


    @Override
    public void onResume()
    {
        super.onResume();
        FilmUtils.show3DGlassesMessageIfApplicable(getActivity(), mFilmService, mOrderState, mSessionData);
    }

    @Subscribe
    public void onSetConcessionsForOrderNotification(SetConcessionsForOrderNotification notification)
    {
        if (notification.getTag() != NOTIFICATION_TAG)
        {
            return;
        }

        switch (notification.getState().state)
        {
            case Started:
            case Running:
                // While the request is started or running, the Next button shows its spinner and
                // checking label, and Add Food stays hidden.
                showProgress(R.string.checking_next_button_label);
                mAddFoodButton.setVisibility(View.GONE);
                break;
            // Any failure restores the button and Add Food and shows an error; the selection stays
            // uncommitted, so the user can press Next again.
            case FailedBadData:
            case FailedNetworkError:
            case FailedServerError:
                hideProgress(R.string.next_button_label);
                mAddFoodButton.setVisibility(View.VISIBLE);

                mErrorPresenter.showError(
                        getActivity(),
                        R.string.next_button_connection_error_prompt_message);
                break;
            case Finished:
                hideProgress(R.string.next_button_label);
                mAddFoodButton.setVisibility(View.VISIBLE);

                // Commit our changes now that they've been pushed to the server
                getOrderState().getLocalSelectedConcessions().commit(new SelectedConcessionsImpl(getOrderState().getLocalSelectedConcessions().getValue()));
                // The next page is requested only after the local selection has been committed
                // with a copy of its current value.
                requestNextPage();
                break;
            default:
                break;
        }
    }
}
