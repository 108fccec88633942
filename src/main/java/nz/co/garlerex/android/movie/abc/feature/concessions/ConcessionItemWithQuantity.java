/*
 * Pairs an order product with a mutable count for list rows. Sorting compares product descriptions
 * as plain strings, so it is case-sensitive, and a null description throws.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions;

import unnamed.OrderProduct;

public class ConcessionItemWithQuantity implements Comparable<ConcessionItemWithQuantity>
{
    public OrderProduct concessionItem;
    public Integer quantity;

    public ConcessionItemWithQuantity(OrderProduct item, Integer qty)
    {
        concessionItem = item;
        quantity = qty;
    }

    @Override
    public int compareTo(ConcessionItemWithQuantity another)
    {
        return this.concessionItem.getDescription().compareTo(another.concessionItem.getDescription());
    }
}
