/*
 * Stores selected order products as a map from product to a signed count, with zero counts removed
 * rather than stored. Every change goes through incrementCount(item, quantity), so decrements, add
 * and remove all end there and each change notifies the listeners. Totals are recomputed from the
 * map on every call, and equality and hash depend on the counts alone.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.OrderProduct;

public class SelectedConcessionsImpl implements SelectedConcessions {

    /**
     * An absent key means count 0; decrementing an absent item stores -1.
     */
    private Map<OrderProduct, Integer> mConcessionItemCountMap;
    private List<SelectionChangedListener> mSelectionChangedListeners;

    public SelectedConcessionsImpl() {
        mConcessionItemCountMap = new HashMap<OrderProduct, Integer>();
        mSelectionChangedListeners = new ArrayList<SelectionChangedListener>();
    }

    /**
     * Copies the counts into a new map but not the listeners, so changes to the copy reach neither
     * the source nor its listeners.
     */
    public SelectedConcessionsImpl(SelectedConcessions selectedConcessions) {
        mConcessionItemCountMap = new HashMap<OrderProduct, Integer>(selectedConcessions.getConcessionItemCountMap());
        mSelectionChangedListeners = new ArrayList<SelectionChangedListener>();
    }

    private void notifySelectionChanged() {
        for (SelectionChangedListener listener : mSelectionChangedListeners) {
            listener.onSelectionChanged();
        }
    }

    @Override
    public void add(SelectedConcessions moreConcessions) {
        // An empty argument changes nothing and notifies no one; otherwise each item notifies
        // through incrementCount and one more notification follows at the end.
        if (moreConcessions.getConcessionItems().size() > 0) {
            for (OrderProduct concessionItem : moreConcessions.getConcessionItemCountMap().keySet()) {
                incrementCount(concessionItem, moreConcessions.getCount(concessionItem));
            }
            notifySelectionChanged();
        }
    }

    @Override
    public void addSelectionChangedListener(SelectionChangedListener selectionChangedListener) {
        mSelectionChangedListeners.add(selectionChangedListener);
    }

    @Override
    public void clear() {
       mConcessionItemCountMap.clear();
       notifySelectionChanged();
    }

    @Override
    public void decrementCount(OrderProduct conessionItem) {
        decrementCount(conessionItem, 1);
    }

    @Override
    public void decrementCount(OrderProduct concessionItem, int quantity) {
        incrementCount(concessionItem, -quantity);
    }

    /**
     * Equal when the same class holds equal count maps; listeners are ignored, matching hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SelectedConcessionsImpl that = (SelectedConcessionsImpl) o;

        if (!mConcessionItemCountMap.equals(that.mConcessionItemCountMap)) return false;

        return true;
    }

    /**
     * Returns the backing map itself, not a copy; writes through it notify no listener.
     */
    @Override
    public Map<OrderProduct, Integer> getConcessionItemCountMap() {
        return mConcessionItemCountMap;
    }

    @Override
    public Collection<OrderProduct> getConcessionItems() {
        return mConcessionItemCountMap.keySet();
    }

    /**
     * The containsKey check gives 0 for an absent item instead of unboxing null.
     */
    @Override
    public int getCount(OrderProduct concessionItem) {
        int result = 0;
        if (mConcessionItemCountMap.containsKey(concessionItem)) {
            result = mConcessionItemCountMap.get(concessionItem);
        }
        return result;
    }

    /**
     * Signed: a count of -2 at 350 cents gives -700.
     */
    @Override
    public int getRowCost(OrderProduct key) {
        return key.getPriceInCents() * getCount(key);
    }

    /**
     * The total count of items, with sale and return items contributing their absolute quantities.
     * @return Total changed count (absolute!)
     */
    @Override
    public int getTotalChangedCount()
    {
        int result = 0;
        for (int value : mConcessionItemCountMap.values()) {
            result += Math.abs(value);
        }
        return result;
    }

    @Override
    public int getTotalCostInCents() {
        int result = 0;
        for (Map.Entry<OrderProduct, Integer> entry : mConcessionItemCountMap.entrySet()) {
            OrderProduct orderProduct = entry.getKey();
            int priceInCents = orderProduct.getPriceInCents();
            result += priceInCents * entry.getValue();
        }
        return result;
    }

    /**
     * Signed sum, unlike getTotalChangedCount: counts {a: 3, b: -2} give 1 here and 5 there.
     */
    @Override
    public int getTotalCount() {
        int result = 0;
        for (int value : mConcessionItemCountMap.values()) {
            result += value;
        }
        return result;
    }

    @Override
    public double getTotalPointsCost() {
        double result = 0;
        for (Map.Entry<OrderProduct, Integer> entry : mConcessionItemCountMap.entrySet()) {
            double recognitionPointsCostInCents = entry.getKey().getRecognitionPointsCost();
            result += entry.getValue() * recognitionPointsCostInCents;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return mConcessionItemCountMap.hashCode();
    }


    @Override
    public void incrementCount(OrderProduct concessionItem) {
        incrementCount(concessionItem, 1);
    }

    @Override
    public void incrementCount(OrderProduct concessionItem, int quantity) {
        // When the new count would be zero the entry is dropped, e.g. count 2 with quantity -2;
        // otherwise old count plus quantity is stored. Listeners are notified in both branches.
        if (getCount(concessionItem) == -quantity) {
            mConcessionItemCountMap.remove(concessionItem);
        } else {
            mConcessionItemCountMap.put(concessionItem, getCount(concessionItem) + quantity);
        }
        notifySelectionChanged();
    }

    /**
     * Mirrors add with decrements, so removing a selection that was added returns each item to its
     * earlier count.
     */
    @Override
    public void remove(SelectedConcessions lessConcessions) {
        if (lessConcessions.getConcessionItems().size() > 0) {
            for (OrderProduct concessionItem : lessConcessions.getConcessionItemCountMap().keySet()) {
                decrementCount(concessionItem, lessConcessions.getCount(concessionItem));
            }
            notifySelectionChanged();
        }
    }
}
