/*
 * Keeps the user's pending concession changes apart from the committed selection held in
 * OrderState, as three deltas: basic items, alternate items, and one package swap (an entry to
 * remove and an entry to add). The display methods merge a delta with the committed selection
 * according to the mode: Addition shows the delta alone, MaintainExisting shows committed plus
 * delta. commitDelta folds every delta into the local selection and then empties them.
 * setConcessionMode must run before the display methods and initPackageItemDelta, since a switch
 * on a null mode throws NullPointerException.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nz.co.garlerex.android.movie.abc.dataprovider.data.ConcessionData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;

import unnamed.AlternateSaleItem;
import unnamed.OrderProduct;
import unnamed.PackageSaleItem;
import unnamed.SaleItem;

public class ConcessionService {
    /**
     * Pending counts not yet in the committed selection; a removal shows up as a negative count,
     * because decrements add a negative quantity.
     */
    private SelectedConcessions mBasicItemDelta;
    private SelectedConcessions mAlternatesItemDelta;

    /**
     * Package swap: null means nothing to add or remove, and commitDelta decrements the removed
     * entry and increments the added one.
     */
    private ConcessionItemWithQuantity mPackageItemAdded;
    private ConcessionItemWithQuantity mPackageItemRemoved;

    /**
     * Null until setConcessionMode runs; it decides how the display getters combine delta and
     * committed counts.
     */
    private ConcessionMode mConcessionMode;
    private OrderState mOrderState;
    private ConcessionData mConcessionData;

    /**
     * Only stored here: set by setCurrentConcessionTabIndex and put back to 0 by resetConcessions
     * and when Addition mode starts.
     */
    private int mCurrentConcessionTabIndex;

    @Inject
    public ConcessionService(ConcessionData concessionData, OrderState orderState) {
        this.mConcessionData = concessionData;
        this.mOrderState = orderState;

        // Deltas start empty so commitDelta and the getters never meet a null selection.
        resetBasicItemDelta();
        resetAlternateItemDelta();
        resetPackageItemDelta();
    }

    /**
     * Linear scan of the committed local selection for a PackageSaleItem whose id matches; returns
     * null when none does, which initPackageItemDelta treats as having no existing package.
     */
    private OrderProduct findFirstPackageItem(String packageItemId) {
        OrderProduct result = null;
        for (OrderProduct orderProduct : mOrderState.getLocalSelectedConcessions().getValue().getConcessionItems()) {
            if (orderProduct instanceof PackageSaleItem && orderProduct.getId().equals(packageItemId)) {
                result = orderProduct;
                break;
            }
        }
        return result;
    }

    /**
     * Looks the package up by id for the current cinema; when the data is unavailable the whole
     * package delta is cleared rather than left partly set.
     */
    private void setupDeltaWithDefaultPackage(String packageItemId) {
        SaleItem saleItem = null;
        try {
            saleItem = (SaleItem) mConcessionData.getConcessionItemById(mOrderState.getCinemaId().getValue(), packageItemId);
        } catch (NoDataAvailableException e) {
            e.printStackTrace();
            resetPackageItemDelta();
            return;
        }
        // Add default package (should have exactly one quantity...)
        mPackageItemAdded = new ConcessionItemWithQuantity(new PackageSaleItem(saleItem), 1);
        mPackageItemRemoved = null;
    }

    /**
     * Basic and alternate deltas are merged first, then the package swap is applied as a decrement
     * of the removed entry and an increment of the added one.
     */
    public void commitDelta() {
        mOrderState.getLocalSelectedConcessions().getValue().add(mBasicItemDelta);
        mOrderState.getLocalSelectedConcessions().getValue().add(mAlternatesItemDelta);
        if (mPackageItemRemoved != null) {
            mOrderState.getLocalSelectedConcessions().getValue().decrementCount(mPackageItemRemoved.concessionItem, mPackageItemRemoved.quantity);
        }
        if (mPackageItemAdded != null) {
            mOrderState.getLocalSelectedConcessions().getValue().incrementCount(mPackageItemAdded.concessionItem, mPackageItemAdded.quantity);
        }

        // Emptying the deltas after merging keeps a second commit from applying the same changes
        // twice.
        resetBasicItemDelta();
        resetAlternateItemDelta();
        resetPackageItemDelta();
    }

    public SelectedConcessions getAlternatesItemDelta() {
        return mAlternatesItemDelta;
    }

    public SelectedConcessions getBasicItemDelta() {
        return mBasicItemDelta;
    }

    public ConcessionMode getConcessionMode() {
        return mConcessionMode;
    }

    public int getCurrentConcessionTabIndex() {
        return mCurrentConcessionTabIndex;
    }

    /**
     * Returns every alternate of the given basic item with the count to show; an unavailable
     * lookup yields an empty list.
     */
    public List<ConcessionItemWithQuantity> getDisplayAlternateItems(String basicItemId) {
        SaleItem basicSaleItem = null;
        try {
            basicSaleItem = (SaleItem) mConcessionData.getConcessionItemById(mOrderState.getCinemaId().getValue(), basicItemId);
        } catch (NoDataAvailableException e) {
            e.printStackTrace();
            return new ArrayList<ConcessionItemWithQuantity>();
        }

        SelectedConcessions existingSelectedConcessions = mOrderState.getLocalSelectedConcessions().getValue();

        List<ConcessionItemWithQuantity> result = new ArrayList<ConcessionItemWithQuantity>();

        // Example: committed count 2 and delta count -1 show as 1 in MaintainExisting but as -1 in
        // Addition.
        switch (mConcessionMode) {
            case Addition: {
                for (AlternateSaleItem alternateItem : basicSaleItem.AlternateItems) {
                    result.add(new ConcessionItemWithQuantity(alternateItem, mAlternatesItemDelta.getCount(alternateItem)));
                }
                break;
            }
            case MaintainExisting: {
                for (AlternateSaleItem alternateItem : basicSaleItem.AlternateItems) {
                    result.add(new ConcessionItemWithQuantity(alternateItem,
                            existingSelectedConcessions.getCount(alternateItem) + mAlternatesItemDelta.getCount(alternateItem)
                    ));
                }
                break;
            }
        }
        // Requires ConcessionItemWithQuantity to be Comparable; the order comes from its
        // compareTo.
        Collections.sort(result);
        return result;
    }

    /**
     * Same mode rule as the alternates: Addition counts only the delta, MaintainExisting adds the
     * committed count to it.
     */
    public int getDisplayBasicItemCount(OrderProduct basicSaleItem) {
        int result = 0;
        switch (mConcessionMode) {
            case Addition: {
                result = mBasicItemDelta.getCount(basicSaleItem);
                break;
            }
            case MaintainExisting: {
                result = mOrderState.getLocalSelectedConcessions().getValue().getCount(basicSaleItem) + mBasicItemDelta.getCount(basicSaleItem);
                break;
            }
        }
        return result;
    }

    /**
     * Both modes return the pending added package, or null when none is set.
     */
    public ConcessionItemWithQuantity getDisplayPackageItem() {
        ConcessionItemWithQuantity result = null;
        switch (mConcessionMode) {
            case Addition: {
                result = mPackageItemAdded;
                break;
            }
            case MaintainExisting: {
                result = mPackageItemAdded;
                break;
            }
        }

        return result;
    }

    public ConcessionItemWithQuantity getPackageItemAdded() {
        return mPackageItemAdded;
    }

    public ConcessionItemWithQuantity getPackageItemRemoved() {
        return mPackageItemRemoved;
    }

    /**
     * Works on a copy, so the committed selection is not modified and its listeners are not
     * called. Example: committed {popcorn: 2}, basic delta {popcorn: 1}, an added package of
     * quantity 1 and nothing removed give the signed total 2 + 1 + 1 = 4.
     */
    public int getTotalDisplayItemCount() {
        SelectedConcessions totalSelection = new SelectedConcessionsImpl(mOrderState.getLocalSelectedConcessions().getValue());
        totalSelection.add(mAlternatesItemDelta);
        totalSelection.add(mBasicItemDelta);

        if (mPackageItemAdded != null) {
            totalSelection.incrementCount(mPackageItemAdded.concessionItem, mPackageItemAdded.quantity);
        }

        if (mPackageItemRemoved != null) {
            totalSelection.decrementCount(mPackageItemRemoved.concessionItem, mPackageItemRemoved.quantity);
        }

        return totalSelection.getTotalCount();
    }

    /**
     * Addition always starts from a fresh package of quantity 1. In MaintainExisting a matching
     * committed package of count n is queued for removal and a copy with the same n is queued for
     * adding, so committing it unchanged leaves the total count as it was; with no match it falls
     * back to the default package.
     */
    public void initPackageItemDelta(String originalPackageItemId) {
        switch (mConcessionMode) {
            case Addition: {
                setupDeltaWithDefaultPackage(originalPackageItemId);
                break;
            }
            case MaintainExisting: {
                OrderProduct existingPackage = findFirstPackageItem(originalPackageItemId);
                if (existingPackage == null) {
                    setupDeltaWithDefaultPackage(originalPackageItemId);
                } else {
                    SelectedConcessions selectedConcessions = mOrderState.getLocalSelectedConcessions().getValue();
                    mPackageItemRemoved = new ConcessionItemWithQuantity(existingPackage, selectedConcessions.getCount(existingPackage));
                    mPackageItemAdded = new ConcessionItemWithQuantity(new PackageSaleItem((PackageSaleItem) existingPackage),
                            selectedConcessions.getCount(existingPackage));
                }
                break;
            }
        }
    }

    public void resetAlternateItemDelta() {
        mAlternatesItemDelta = new SelectedConcessionsImpl();
    }

    public void resetBasicItemDelta() {
        mBasicItemDelta = new SelectedConcessionsImpl();
    }

    /**
     * Clears the deltas and both the local and remote selections in OrderState, and returns to the
     * first tab.
     */
    public void resetConcessions() {
        resetBasicItemDelta();
        resetAlternateItemDelta();
        resetPackageItemDelta();
        mOrderState.resetLocalSelectedConcessions();
        mOrderState.clearRemoteSelectedConcessions();
        mCurrentConcessionTabIndex = 0;
    }

    public void resetPackageItemDelta() {
        mPackageItemAdded = null;
        mPackageItemRemoved = null;
    }

    /**
     * Changing mode discards the pending basic and alternate counts but keeps the package delta.
     */
    public void setConcessionMode(ConcessionMode mode) {
        if (mode == ConcessionMode.Addition) {
            //Always reset the current tab index when starting addition mode.
            mCurrentConcessionTabIndex = 0;
        }

        mConcessionMode = mode;
        resetBasicItemDelta();
        resetAlternateItemDelta();
    }

    public void setCurrentConcessionTabIndex(int page) {
        this.mCurrentConcessionTabIndex = page;
    }

    /**
     * These replace the package swap as a whole; commitDelta and getTotalDisplayItemCount then
     * apply whatever is set.
     */
    public void setPackageItemAdded(ConcessionItemWithQuantity item) {
        this.mPackageItemAdded = item;
    }

    public void setPackageItemRemoved(ConcessionItemWithQuantity item) {
        this.mPackageItemRemoved = item;
    }

    public enum ConcessionMode {
        Addition,
        MaintainExisting
    }
}
