/*
 * Drives the package item selection screen. bindView fetches the package being edited from
 * ConcessionService, builds a header row plus one row per alternate of each child item, and hands
 * them to the view. Three QuantityButtonBoxHandler fields are given to those rows. Each press
 * changes the shared PackageSaleItem's selected children or the package quantity, then calls
 * reloadView, which redraws the list and enables Add only when the selected and required totals
 * match. Add commits the service delta, posts a count-change event, pops the fragment and posts an
 * item-selected event; back resets the delta instead. setView must come before bindView.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions.packageitemcomponent;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.eventbus.events.ConcessionItemSelectionChangedEvent;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.concessions.ConcessionItemSelectedEvent;
import nz.co.garlerex.android.movie.abc.feature.concessions.ConcessionItemWithQuantity;
import nz.co.garlerex.android.movie.abc.feature.concessions.ConcessionService;
import nz.co.garlerex.android.movie.abc.feature.concessions.adapters.packageitemadapters.BaseConcessionPackageListItemAdapter;
import nz.co.garlerex.android.movie.abc.feature.concessions.adapters.packageitemadapters.HeaderAdapter;
import nz.co.garlerex.android.movie.abc.feature.concessions.adapters.packageitemadapters.ItemMultipleSelectionAdapter;
import nz.co.garlerex.android.movie.abc.feature.concessions.adapters.packageitemadapters.ItemSingleSelectionAdapter;
import nz.co.garlerex.android.movie.abc.feature.concessions.adapters.packageitemadapters.SectionHeaderAdapter;
import nz.co.garlerex.android.movie.abc.ui.views.QuantityButtonBoxHandler;

import unnamed.AlternateSaleItem;
import com.squareup.otto.Bus;
import unnamed.OrderProduct;
import unnamed.PackageChildItem;
import unnamed.PackageSaleItem;

public class ConcessionPackageItemsPresenter {

    private ConcessionPackageItemsView mView;

    private OrderState mOrderState;
    private ConcessionService mConcessionService;
    private Bus mBus;
    private ApplicationController mApplicationController;

    /**
     * Both are set by bindView; mPackageItem is the same object as
     * mPackageItemWithQuantity.concessionItem cast to a package, and the row adapters receive this
     * same instance.
     */
    ConcessionItemWithQuantity mPackageItemWithQuantity;
    PackageSaleItem mPackageItem;

    /**
     * Used by the header row; changes the quantity of the whole package rather than any child
     * selection.
     */
    private QuantityButtonBoxHandler mHeaderQuantityHandler = new QuantityButtonBoxHandler() {
        @Override
        public void onDecrease(Object owner) {
            mPackageItemWithQuantity.quantity--;
            reloadView();
        }

        @Override
        public void onIncrease(Object owner) {
            mPackageItemWithQuantity.quantity++;
            reloadView();
        }
    };

    private QuantityButtonBoxHandler mMultipleItemQuantityHandler = new QuantityButtonBoxHandler() {
        @Override
        public void onDecrease(Object owner) {

            // The owner is the adapter of the pressed row, so this cast assumes the handler is
            // given only to ItemMultipleSelectionAdapter rows, as getItemAdaptors does.
            ItemMultipleSelectionAdapter multiItemCast = (ItemMultipleSelectionAdapter)owner;
            mPackageItem.SelectedPackageChildItems.remove(multiItemCast.getConcessionItemAlternate());
            reloadView();
        }

        @Override
        public void onIncrease(Object owner) {
            ItemMultipleSelectionAdapter multiItemCast = (ItemMultipleSelectionAdapter)owner;
            // Each press adds one more entry for this alternate, so the same alternate can count
            // several times toward the child item's quantity.
            mPackageItem.SelectedPackageChildItems.add(multiItemCast.getConcessionItemAlternate());
            reloadView();
        }
    };

    private QuantityButtonBoxHandler mSingleItemQuantityHandler = new QuantityButtonBoxHandler() {
        @Override
        public void onDecrease(Object owner) {
            ItemSingleSelectionAdapter singleItemCast = (ItemSingleSelectionAdapter)owner;
            mPackageItem.SelectedPackageChildItems.remove(singleItemCast.getConcessionItemAlternate());
            reloadView();
        }

        @Override
        public void onIncrease(Object owner) {
            ItemSingleSelectionAdapter singleItemCast = (ItemSingleSelectionAdapter)owner;
            // Removing any earlier pick under the same child item first makes these rows behave
            // like radio buttons: choosing alternate B after A leaves only B selected.
            removePackageChildWithSameAlternateParent(singleItemCast.getConcessionItemAlternate());
            mPackageItem.SelectedPackageChildItems.add(singleItemCast.getConcessionItemAlternate());
            reloadView();
        }
    };

    @Inject
    public ConcessionPackageItemsPresenter(ConcessionService concessionService, Bus bus, ApplicationController applicationController, OrderState orderState){
        mConcessionService = concessionService;
        mBus = bus;
        mApplicationController = applicationController;
        mOrderState = orderState;
    }

    private List<BaseConcessionPackageListItemAdapter> getItemAdaptors(){
        final List<BaseConcessionPackageListItemAdapter> l = new ArrayList<>();

        // The header row always comes first, whatever the child items contain.
        l.add(new HeaderAdapter(mPackageItemWithQuantity, mHeaderQuantityHandler, mOrderState.getCinemaId().getValue()));

        // Child items with a null or empty alternate list get no rows at all.
        for(PackageChildItem p : mPackageItem.PackageChildItems){
            if(p.AlternateItems != null && p.AlternateItems.length > 0){
                // Show the section header when the child item has alternates
                l.add(new SectionHeaderAdapter(mPackageItem, p));

                for(AlternateSaleItem a : p.AlternateItems){
                    // Quantities above 1 allow multiple selection, otherwise only a single selection
                    if(p.Quantity > 1)
                        l.add(new ItemMultipleSelectionAdapter(mPackageItem, p, a, mMultipleItemQuantityHandler));
                    else
                        l.add(new ItemSingleSelectionAdapter(mPackageItem, p, a, mSingleItemQuantityHandler));
                }
            }
        }

        return l;
    }

    private void addItemsToOrderState(){
        // Totals are read before and after the commit so the event carries both, for example 4
        // before and 6 after when the package added two.
        int operationsTickerCount = mOrderState.getLocalSelectedConcessions().getValue().getTotalCount();
        mConcessionService.commitDelta();
        int operationsTickerCountCurrent = mOrderState.getLocalSelectedConcessions().getValue().getTotalCount();
        mBus.post(new ConcessionItemSelectionChangedEvent(operationsTickerCount, operationsTickerCountCurrent));
    }

    private void openOrderSummary() {
        // Leaves this screen before announcing the selection.
        mApplicationController.popFragment();
        mBus.post(new ConcessionItemSelectedEvent());
    }

    public void bindView(){

        mPackageItemWithQuantity = mConcessionService.getDisplayPackageItem();
        mPackageItem = (PackageSaleItem)mPackageItemWithQuantity.concessionItem;

        // Add starts disabled; only reloadView, after a quantity press, can enable it.
        mView.setAddToOrderButtonEnabled(false);
        mView.setItemAdaptors(getItemAdaptors());
    }

    public QuantityButtonBoxHandler getMultipleItemQuantityHandler(){
        return mMultipleItemQuantityHandler;
    }
    public QuantityButtonBoxHandler getSingleItemQuantityHandler(){
        return mSingleItemQuantityHandler;
    }

    public void onAddToOrderPressed(){
        addItemsToOrderState();
        openOrderSummary();
    }

    public void onBackPressed(){
        mConcessionService.resetPackageItemDelta();
    }

    public void onDestroy(){
        // reloadView and bindView both need a view, so setView must be called again before either
        // is used.
        mView = null;
    }

    public void setView(ConcessionPackageItemsView view){
        mView = view;
    }

    final void reloadView(){
        // Needs an exact match: with totalItems 3 and totalSelectedItems 2 the button stays
        // disabled, and it turns on once the selected total reaches 3.
        mView.setAddToOrderButtonEnabled(mPackageItem.totalItems() == mPackageItem.totalSelectedItems());
        mView.reloadTable();
    }

    final void removePackageChildWithSameAlternateParent(AlternateSaleItem alternateSaleItem){

        for (OrderProduct concessionItem : mPackageItem.SelectedPackageChildItems) {
            if(concessionItem instanceof AlternateSaleItem){
                // Compares by reference, so only an entry made for the very same PackageChildItem
                // object matches.
                if(((AlternateSaleItem)concessionItem).ParentPackageChildItem == alternateSaleItem.ParentPackageChildItem){
                    mPackageItem.SelectedPackageChildItems.remove(concessionItem);
                    // Stops right after removing, so at most one entry goes and the for-each loop
                    // does not continue over the list it has just changed.
                    break;
                }
            }
        }
    }
}
