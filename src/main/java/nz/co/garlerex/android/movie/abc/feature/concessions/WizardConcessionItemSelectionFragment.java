/*
 * Runs a wizard page where the user picks concession items. A child ConcessionItemListComponent is
 * either added or found again after recreation, and its order-updated callback clears the
 * completed flag and refreshes the Next button. Pressing Next advances at once when the concession
 * service has no changed items. Otherwise it commits the delta, posts a selection-changed event
 * with before and after counts, and advances with hasChanged raised. mIsCompleted survives
 * recreation through the saved-state bundle, and updateViews sets the button label and enabled
 * state from the concession mode, the wizard type and any uncommitted changes.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.FilmService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.eventbus.events.ConcessionItemSelectionChangedEvent;
import nz.co.garlerex.android.movie.abc.interfaces.StatefulProgressButton;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.ui.fragments.wizard.VistaWizardFragment;
import nz.co.garlerex.android.movie.abc.utils.FilmUtils;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class WizardConcessionItemSelectionFragment extends VistaWizardFragment implements StatefulProgressButton
{
    /**
     * The same tag is used to add the child list component and to find it again after the fragment
     * is recreated.
     */
    private static final String TAG_ITEM_LIST_COMPONENT = "tag_Item_List_Component";
    private static final String IS_COMPLETED = "isCompleted";

    private Button mNextButton;
    private ProgressBar mNextButtonSpinner;

    @Inject
    ConcessionService mConcessionService;

    @Inject
    private ServiceTaskManager mServiceTaskManager;

    @Inject
    private Bus mBus;

    @Inject
    private FilmService mFilmService;

    @Inject
    private OrderState mOrderState;

    @Inject
    private SessionData mSessionData;

    /**
     * Set only in createComponents, so the runnable posted by onShown skips its refresh while this
     * is still null.
     */
    ConcessionItemListComponent mItemListFragment;

    // Indicates if the fragment has been completed (i.e, user has gone to the next page)
    boolean mIsCompleted;

    /**
     * True only while requestNextPageAfterContentIsUpdated runs, so hasChanged reports true just
     * for checks made synchronously inside that requestNextPage call.
     */
    private boolean mHasChanged;

    /**
     * Any order change marks the page not completed again until requestNextPage sets it back to
     * true.
     */
    private OrderUpdatedListener mOrderUpdatedListener = new OrderUpdatedListener()
    {
        @Override
        public void onOrderUpdated()
        {
            mIsCompleted = false;

            updateViews();
        }
    };

    public static WizardConcessionItemSelectionFragment newInstance(String title, String description)
    {
        WizardConcessionItemSelectionFragment instance = new WizardConcessionItemSelectionFragment();
        instance.setArguments(getNewInstanceArgs(title, description));
        return instance;
    }

    @Override
    public void commitChanges()
    {
    }

    @Override
    protected void createComponents(Bundle savedInstanceState)
    {
        // On first creation the component is built, injected and added. On recreation the child
        // manager has already restored it, so it is looked up by tag rather than added a second
        // time.
        if (savedInstanceState == null)
        {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            mItemListFragment = new ConcessionItemListComponent();
            // Built with new rather than by the injector, so its members are injected here by
            // hand.
            Injection.getInjector().injectMembers(mItemListFragment);
            transaction.replace(R.id.concession_fragment_container, mItemListFragment, TAG_ITEM_LIST_COMPONENT);
            mItemListFragment.setOrderUpdatedListener(mOrderUpdatedListener);

            transaction.commit();
        }
        else
        {
            mItemListFragment =
                    (ConcessionItemListComponent) getChildFragmentManager().findFragmentByTag(TAG_ITEM_LIST_COMPONENT);
            // The restored component is a new object without the listener, so the listener is
            // attached in both branches.
            mItemListFragment.setOrderUpdatedListener(mOrderUpdatedListener);
        }
    }

    @Override
    public Button getButton()
    {
        return mNextButton;
    }

    @Override
    public String getNextPage()
    {
        // Skip the summary page when no concessions are selected outside the food and drink only wizard
        if (!getOrderState().isFoodAndDrinkWizardOnly() &&
                getOrderState().getLocalSelectedConcessions().getValue().getTotalCount() == 0 &&
                        getOrderState().getRemoteSelectedConcessions().getTotalCount() == 0)
        {
            // For example, a normal wizard with zero local and zero remote selections goes here,
            // while one item in either list, or any food-and-drink-only wizard, goes to the
            // summary page.
            return "CustomerDetailsPage";
        }
        else
        {
            return "ConcessionItemSummaryPage";
        }
    }

    @Override
    public ProgressBar getProgressBar()
    {
        return mNextButtonSpinner;
    }

    @Override
    public boolean hasChanged()
    {
        return mHasChanged;
    }

    final void commitItemsToOrderState()
    {
        // Counts are read on both sides of commitDelta, so a total that goes from 2 to 3 posts an
        // event carrying (2, 3).
        int oldRecentCount = getOrderState().getLocalSelectedConcessions().getValue().getTotalCount();
        mConcessionService.commitDelta();
        int newRecentCount = getOrderState().getLocalSelectedConcessions().getValue().getTotalCount();

        mBus.post(new ConcessionItemSelectionChangedEvent(oldRecentCount, newRecentCount));
    }

    @Override
    public boolean isCompleted()
    {
        return mIsCompleted;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Components are created here, after the activity exists, and savedInstanceState decides
        // between a new and a restored child.
        createComponents(savedInstanceState);
    }

    @Override
    public boolean onBackPressed()
    {
        // In Addition mode with locally selected items, Back moves forward instead and consumes
        // the press by returning true.
        if (mConcessionService.getConcessionMode() == ConcessionService.ConcessionMode.Addition &&
                        getOrderState().getLocalSelectedConcessions().getValue().getTotalCount() > 0)
        {
            requestNextPage();
            return true;
        }

        return super.onBackPressed();
    }

    @Subscribe
    public void onConcessionItemSelected(ConcessionItemSelectedEvent eventArgs)
    {
        requestNextPageAfterContentIsUpdated();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            mIsCompleted = savedInstanceState.getBoolean(IS_COMPLETED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootInflatedLayout = inflater.inflate(R.layout.fragment_concession_menu, container, false);

        mNextButton = (Button) rootInflatedLayout.findViewById(R.id.button_Next);
        mNextButtonSpinner = (ProgressBar) rootInflatedLayout.findViewById(R.id.button_Spinner);

        mNextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no uncommitted changes the page just advances. Otherwise the changes are
                // committed first and the advance runs with hasChanged true.
                if (mConcessionService.getBasicItemDelta().getTotalChangedCount() == 0)
                {
                    requestNextPage();
                }
                else
                {
                    commitItemsToOrderState();
                    requestNextPageAfterContentIsUpdated();
                }
            }
        });

        // This must follow the findViewById calls, because updateViews dereferences mNextButton.
        updateViews();

        return rootInflatedLayout;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        FilmUtils.show3DGlassesMessageIfApplicable(getActivity(), mFilmService,mOrderState, mSessionData);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putBoolean(IS_COMPLETED, mIsCompleted);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onShown()
    {
        super.onShown();

        // In Addition mode the page starts incomplete until Next is pressed, while other modes
        // count as complete as soon as the page is shown.
        if (mConcessionService.getConcessionMode() == ConcessionService.ConcessionMode.Addition)
        {
            mIsCompleted = false;
        }
        else
        {
            mIsCompleted = true;
        }

        // Refresh the item list and the button once the page has been shown
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mItemListFragment != null)
                {
                    mItemListFragment.refreshListView();
                    mItemListFragment.updateTotals();
                    updateViews();
                }
            }
        });
    }

    @Override
    public void requestNextPage()
    {
        // The page is marked complete before the base class moves on, so isCompleted reads true
        // during the transition.
        mIsCompleted = true;
        super.requestNextPage();
    }

    final void requestNextPageAfterContentIsUpdated()
    {
        mHasChanged = true;
        requestNextPage();
        mHasChanged = false;
    }


    final void updateViews()
    {
        // True when the service holds item changes that have not yet been committed.
        boolean hasItemsForCommit = mConcessionService.getBasicItemDelta().getTotalChangedCount() != 0;

        if (getOrderState().isFoodAndDrinkWizardOnly())
        {
            // In a food-and-drink-only wizard, MaintainExisting mode enables the button when any
            // item is displayed. Other modes enable it only when changes are pending.
            if (mConcessionService.getConcessionMode() == ConcessionService.ConcessionMode.MaintainExisting)
            {
                mNextButton.setText(R.string.concession_menu_confirm_changes);
                mNextButton.setEnabled(mConcessionService.getTotalDisplayItemCount() > 0);
            }
            else
            {
                mNextButton.setEnabled(hasItemsForCommit);
                mNextButton.setText(R.string.concession_menu_add_to_bookings);
            }
        }
        else
        {
            // In a normal wizard the button is always enabled. For example, one pending change
            // labels it add to bookings, and zero labels it confirm changes.
            if (hasItemsForCommit)
            {
                mNextButton.setText(R.string.concession_menu_add_to_bookings);
            }
            else
            {
                mNextButton.setText(R.string.concession_menu_confirm_changes);
            }

            mNextButton.setEnabled(true);
        }
    }
}
