/*
 * Contract for a collection of order products with a quantity each, giving per-item and total
 * counts, cost in cents and in points, merging with another selection through add and remove, and
 * listeners told of changes.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions;

import java.util.Collection;
import java.util.Map;

import unnamed.OrderProduct;

public interface SelectedConcessions {
    void add(SelectedConcessions moreConcessions);

    void addSelectionChangedListener(SelectionChangedListener selectionChangedListener);

    void clear();

    void decrementCount(OrderProduct concessionItem);

    void decrementCount(OrderProduct concessionItem, int quantity);

    Map<OrderProduct, Integer> getConcessionItemCountMap();

    Collection<OrderProduct> getConcessionItems();

    int getCount(OrderProduct concessionItem);

    int getRowCost(OrderProduct key);

    int getTotalChangedCount();

    int getTotalCostInCents();

    int getTotalCount();

    double getTotalPointsCost();

    void incrementCount(OrderProduct concessionItem);

    void incrementCount(OrderProduct concessionItem, int quantity);

    void remove(SelectedConcessions lessConcessions);

    /**
     * Called with no details, so a listener must re-read the counts it needs.
     */
    interface SelectionChangedListener {
        void onSelectionChanged();
    }
}
