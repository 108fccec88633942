/*
 * Runs a multi-step wizard in a ViewPager whose pages come from an ordered page list built from
 * the current order. The pager adapter shows pages only up to a cut-off index. That index moves
 * forward when the current page is complete, either when the user starts dragging or through
 * requestNextPage. It is pulled back, and later pages are dropped, when a page is incomplete or
 * asks for a different next page. The current index and cut-off are saved in the bundle, and the
 * last shown index is also kept in OrderState. With no order in progress, saved state is ignored
 * and subclasses send the user to their entry point.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.content;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.eventbus.events.OrderStateResetEvent;
import nz.co.garlerex.android.movie.abc.feature.crashreporting.CrashReporter;
import nz.co.garlerex.android.movie.abc.ui.activities.MainActivity;
import nz.co.garlerex.android.movie.abc.ui.fragments.wizard.VistaWizardFragment;
import nz.co.garlerex.android.movie.abc.ui.utils.RotationManager;
import nz.co.garlerex.android.movie.abc.wizard.adapter.WizardFragmentStatePagerAdapter;
import nz.co.garlerex.android.movie.abc.wizard.interfaces.WizardController;
import nz.co.garlerex.android.movie.abc.wizard.interfaces.WizardPageCallbacks;
import nz.co.garlerex.android.movie.abc.wizard.models.WizardPageList;
import nz.co.garlerex.android.movie.abc.wizard.pages.VistaWizardPage;
import nz.co.garlerex.android.movie.abc.wizard.pages.WizardPageFactory;

import com.squareup.otto.Subscribe;

public abstract class WizardContentFragment extends VistaContentFragment implements WizardController, WizardPageCallbacks {

    /**
     * Reads mCurrentPageSequence straight from this fragment, so the list and the adapter must be
     * changed together.
     */
    protected WizardPagerAdapter mPagerAdapter;
    ViewPager mPager;

    /**
     * Stays null unless onCreateView ran while an order was in progress; the adapter's getCount
     * treats null as zero pages.
     */
    WizardPageList mCurrentPageSequence;

    @Inject
    private RotationManager mRotationManager;

    @Inject
    private CrashReporter mCrashReporter;

    /**
     * A null name means the current page asks for no next page, so callers append nothing.
     */
    private VistaWizardPage buildPageForName(String pageName) {
        if (pageName == null) {
            return null;
        }

        return WizardPageFactory.getPage(pageName, this, getVistaApplication());
    }

    /**
     * Example: current item 2 with cut-off 3 gives true; cut-off 2 gives false.
     */
    private boolean canNavigateToNextPage() {
        return mPagerAdapter.getCutOffPage() > mPager.getCurrentItem();
    }

    private void commitCurrentPageChanges() {
        getCurrentPage().commitChanges();
    }

    protected boolean currentPageComplete() {
        return getCurrentPage().isCompleted();
    }

    protected boolean currentPageHasChanged() {
        return getCurrentPage().hasChanged();
    }

    /**
     * Needs mPager and mCurrentPageSequence, which only exist after onCreateView saw an order in
     * progress.
     */
    protected VistaWizardPage getCurrentPage() {
        return mCurrentPageSequence.get(mPager.getCurrentItem());
    }

    protected abstract String getDefaultPage();

    /**
     * Linear scan that returns the first page with an equal key; a null or unknown key gives null.
     */
    @Override
    public VistaWizardPage getPageForKey(String key) {
        if (key != null) {
            for (VistaWizardPage page : mCurrentPageSequence) {
                if (key.equals(page.getKey())) {
                    return page;
                }
            }
        }

        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Passing null drops any saved state from an earlier session before the entry point is
        // shown.
        if (!OrderState.INSTANCE.orderInProgress()) {
            super.onActivityCreated(null);
            returnToWizardEntryPoint();
        } else {
            super.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public boolean onBackPressed() {
        VistaWizardPage page = getCurrentPage();
        // Precedence: the page's own handling first, then stepping back a page or leaving for the
        // entry point, then the base class, which returns false.
        return page != null && page.onBackPressed() || requestPreviousPage() || super.onBackPressed();
    }

    @Override
    public void cancelPage() {
        // Drops the current page and all later ones, leaving the previous page as the cut-off. On
        // page 0 the index is -1, so every page is removed and setCutOffPage turns -1 into no
        // limit.
        removePagesAfterIndex(mPager.getCurrentItem() - 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!OrderState.INSTANCE.orderInProgress()) {
            super.onCreate(null);
        } else {
            super.onCreate(savedInstanceState);
        }
        // Injection runs after super.onCreate, so the injected fields are usable from onCreateView
        // onward, not before.
        Injection.getInjector().injectMembers(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wizard_content, container, false);
        // Without an order in progress the bare layout is returned, and mPager and mPagerAdapter
        // stay null.
        if (getVistaApplication().getDataProvider().getOrderState().orderInProgress()) {
            mPagerAdapter = new WizardPagerAdapter(this, getChildFragmentManager());
            mPager = (ViewPager) view.findViewById(R.id.wizard_content_view_pager);
            mPager.setAdapter(mPagerAdapter);
            // Tracks the last selected index and whether a scroll preceded the selection, so
            // backward swipes can be told to the page being left.
            mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                int currentState = ViewPager.SCROLL_STATE_IDLE;
                int currentPageIndex = mPager.getCurrentItem();
                boolean scrolled = false;

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Acts only on real state transitions; the start of a drag runs
                    // updateCutoffPage so a completed page unlocks the next one before the swipe
                    // lands.
                    if (state != currentState) {
                        currentState = state;

                        switch (state) {
                            case ViewPager.SCROLL_STATE_IDLE:
                                break;

                            case ViewPager.SCROLL_STATE_SETTLING:
                                break;

                            case ViewPager.SCROLL_STATE_DRAGGING:
                                updateCutoffPage();
                                break;
                        }
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    // Set by any scroll callback and cleared on each selection, so onPageSelected
                    // can tell whether a scroll led to it.
                    scrolled = true;
                }

                @Override
                public void onPageSelected(int position) {
                    // Example: moving from index 3 to 2 after a scroll calls onSwipedBack on page
                    // 3, if the list still has an index 3.
                    if (scrolled) {
                        //User scrolled to some other page
                        if (position < currentPageIndex) {
                            //Scrolling backwards
                            if (currentPageIndex < mCurrentPageSequence.size()) {
                                VistaWizardPage currentPage = (VistaWizardPage) mCurrentPageSequence.get(currentPageIndex);
                                if (currentPage != null) {
                                    currentPage.onSwipedBack();
                                }
                            }
                        }
                    }
                    currentPageIndex = position;
                    scrolled = false;
                }

            });

            // The sequence is built first, then onPageTreeChanged derives a cut-off from page
            // completion. The lines below replace that cut-off with the saved or last-viewed
            // index.
            mCurrentPageSequence = WizardPageList.fromOrderState(getOrderState(), this, getVistaApplication(), getDefaultPage());

            onPageTreeChanged();

            if (savedInstanceState != null) {
                mPagerAdapter.setCutOffPage(savedInstanceState.getInt("mPagerAdapter.cutOffPage"));
            } else {
                mPagerAdapter.setCutOffPage(OrderState.INSTANCE.getLastViewedWizardPageIndex());
            }

            // ViewPager clamps an index past the adapter's count to its last page.
            int pagerIndex = savedInstanceState != null ? savedInstanceState.getInt("mPager.currentItem")
                : OrderState.INSTANCE.getLastViewedWizardPageIndex();
            mPager.setCurrentItem(pagerIndex);

            // Reads the index back from the pager, so the page actually shown is the one reported.
            mCrashReporter.sendPageView(mCurrentPageSequence.nameOfPageAtIndex(mPager.getCurrentItem()));

            mRotationManager.setRequestedOrientationFromSettings(getActivity());
        }
        return view;
    }

    @Subscribe
    public void onOrderStateResetEvent(OrderStateResetEvent event) {
        // An order reset sends the user back to the entry point, whatever page they are on.
        returnToWizardEntryPoint();
    }

    /**
     * This is used to walk through the sequences of pages. We recalculate the cut-off page and we will reset the adapter to pick up any changed page
     * instances
     */
    @Override
    public void onPageTreeChanged() {
        recalculateCutOffPage();
        // setCutOffPage already notifies when the cut-off changes. This second call makes the
        // pager ask again for item positions when only page instances were swapped.
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPager != null) {
            // These keys are the ones onCreateView reads back; the null checks cover screens built
            // without an order.
            outState.putInt("mPager.currentItem", mPager.getCurrentItem());
        }
        if (mPagerAdapter != null) {
            outState.putInt("mPagerAdapter.cutOffPage", mPagerAdapter.getCutOffPage());
        }
    }

    @Override
    public boolean requestNextPage() {
        //Save in data model and bring in any new pages off the tree
        updateCutoffPage();

        return canNavigateToNextPage() && navigateToNextPage();
    }

    @Override
    public boolean requestPreviousPage() {
        // Stepping back within the pager is preferred. At page 0, a MainActivity host goes to the
        // entry point. Only other hosts get false.
        if (mPager != null && mPager.getCurrentItem() > 0) {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            mCrashReporter.sendPageView(mCurrentPageSequence.nameOfPageAtIndex(mPager.getCurrentItem()));
        } else if (getActivity() != null && getActivity() instanceof MainActivity) {
            returnToWizardEntryPoint();
        } else {
            return false;
        }

        return true;
    }

    private boolean navigateToNextPage() {
        // At the last index there is nowhere to go, so it returns false without a page-view
        // report.
        if (mPager.getCurrentItem() >= mCurrentPageSequence.size() - 1) {
            return false;
        }

        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        mCrashReporter.sendPageView(mCurrentPageSequence.nameOfPageAtIndex(mPager.getCurrentItem()));
        return true;
    }

    /**
     * Find at what point the page list should be clipped: the first changed or non completed page
     * @return whether the cut-off page changed
     */
    private boolean recalculateCutOffPage() {

        //Start with everything visible, then find the first required page
        int cutOffPage = mCurrentPageSequence.size();

        for (int i = 0; i < mCurrentPageSequence.size(); i++) {
            VistaWizardPage page = mCurrentPageSequence.get(i);

            if (page.hasChanged() || !page.isCompleted()) {
                cutOffPage = i;
                break;
            }
        }

        if (mPagerAdapter.getCutOffPage() != cutOffPage) {
            mPagerAdapter.setCutOffPage(cutOffPage);
            return true;
        }

        return false;
    }

    private void removePagesAfterIndex(int index) {
        //We are about to change the sequence of the pages, delete all future pages and clear their saved state

        //Delete all pages
        for (int indexToDelete = index + 1; indexToDelete < mCurrentPageSequence.size(); ) {
            VistaWizardPage page = mCurrentPageSequence.get(indexToDelete);
            page.clearSavedState();

            mCurrentPageSequence.remove(indexToDelete);
        }

        //Finally mark the point where we are after the unchanged pages
        mPagerAdapter.setCutOffPage(index);
    }

    /**
     * Brings the page sequence after the current page in line with the page the current one requests next
     */
    final void updateCutoffPage() {
        // When the page is complete there are three cases: on the last page a requested next page
        // is appended; if the next page already matches the request, it is kept; otherwise
        // everything after is replaced. An incomplete page cuts the sequence at itself.
        int currentPageIndex = mPager.getCurrentItem();

        if (currentPageComplete()) {

            //Find the wizard page which requested this
            VistaWizardPage currentWizardPage = getCurrentPage();

            if (currentPageIndex == mCurrentPageSequence.size() - 1) {
                //We are on the last page of our sequence, find out whatever page this might want to add to the end of the sequence

                VistaWizardPage nextWizardPage = buildPageForName(currentWizardPage.getNextPage());
                if (nextWizardPage != null) {
                    mCurrentPageSequence.add(nextWizardPage);
                }
            } else if (mCurrentPageSequence.get(currentPageIndex + 1).getKey().equals(currentWizardPage.getNextPage())) {
                //The next sequenced page matches the next requested page. We do not need to delete any pages. just notify the list
                if (!currentPageHasChanged()) {
                    //The page hasn't changed, we don't have to worry about notifying the pages. Nothing has changed
                    //No need to waste cycles re-reading the page data
                } else {
                    //An item has changed, notify all future pages
                    for (int i = currentPageIndex + 1; i < mCurrentPageSequence.size(); i++) {
                        // The later pages stay in place but are marked dirty because their input
                        // has changed.
                        mCurrentPageSequence.get(i).markDirty();
                    }
                }
            } else {
                //We are somewhere in the middle of our sequence, the adjacent page doesn't match. We need to clear the future pages and replace it all
                removePagesAfterIndex(currentPageIndex);

                //Build a page for the requested name
                VistaWizardPage nextWizardPage = buildPageForName(currentWizardPage.getNextPage());
                if (nextWizardPage != null) {
                    mCurrentPageSequence.add(nextWizardPage);
                }
            }

            // Commit comes after hasChanged has been read above, since that value decides whether
            // later pages are marked dirty.
            commitCurrentPageChanges();

            //Make the next page reachable in the pager
            if (currentPageIndex < mCurrentPageSequence.size() - 1) {
                mPagerAdapter.setCutOffPage(currentPageIndex + 1);
            }

        } else {
            // An incomplete page keeps the user from moving forward: later pages are removed and
            // the cut-off is set to the current index.
            removePagesAfterIndex(currentPageIndex);
        }

    }

    protected abstract void returnToWizardEntryPoint();

    /**
     * Pager adapter whose item count is limited by the cut-off and whose pages come from the host
     * fragment's sequence.
     */
    public static class WizardPagerAdapter extends WizardFragmentStatePagerAdapter {
        protected Fragment mPrimaryItem;
        final WizardContentFragment fragment;

        private int mCutOffPage;

        public WizardPagerAdapter(WizardContentFragment fragment, FragmentManager manager) {
            super(manager);
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            // Example: 5 pages with cut-off 2 give 3 items; cut-off Integer.MAX_VALUE gives 5. An
            // empty list gives min(cutOff, -1) + 1 = 0 for any non-negative cut-off.
            return fragment.mCurrentPageSequence == null
                ? 0
                : Math.min(mCutOffPage, fragment.mCurrentPageSequence.size() - 1) + 1;
        }

        public int getCutOffPage() {
            return mCutOffPage;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call asks the page model for a new fragment and passes this host's tag.
            return fragment.mCurrentPageSequence.get(position).createFragment(fragment.getTag());
        }

        @Override
        public int getItemPosition(Object object) {
            // Fragments whose page is still in the sequence keep that index. Removed pages get
            // POSITION_NONE, so the pager destroys them after notifyDataSetChanged.
            if (object instanceof VistaWizardFragment) {
                String key = ((VistaWizardFragment) object).getKey();
                int index = fragment.mCurrentPageSequence.indexOfPageWithName(key);
                return index != -1 ? index : POSITION_NONE;
            }
            return POSITION_NONE;
        }

        @Override
        public String getTag(int position) {
            // Page names serve as the tags for the adapter's fragments.
            return fragment.mCurrentPageSequence.nameOfPageAtIndex(position);
        }

        public void setCutOffPage(int cutOffPage) {
            // A negative cut-off, such as -1 from cancelPage on the first page, means no limit.
            if (cutOffPage < 0) {
                cutOffPage = Integer.MAX_VALUE;
            }
            mCutOffPage = cutOffPage;
            notifyDataSetChanged();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            // Runs only when the primary fragment changes: the old one is hidden, the new one
            // shown, and its position stored in OrderState for the next onCreateView. Both casts
            // assume every page fragment is a VistaWizardFragment.
            if (mPrimaryItem != object) {
                if (mPrimaryItem != null) {
                    ((VistaWizardFragment)mPrimaryItem).onHidden();
                }

                mPrimaryItem = (Fragment) object;

                if (mPrimaryItem != null) {
                    ((VistaWizardFragment)mPrimaryItem).onShown();
                }

                OrderState orderState = OrderState.INSTANCE;
                orderState.setLastViewedWizardPageIndex(position);
            }
        }
    }

}
