/*
 * Base type for the rows in a package-selection list, where each subclass supplies its row kind,
 * inflates its own layout and binds its data. It also provides two shared counts over a package's
 * selected child items. One counts how many times a given alternate has been picked. The other
 * counts how many picks have been made under a given package child item. The row subclasses use
 * these counts to decide the quantity shown and whether plus and minus are offered.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions.adapters.packageitemadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import nz.co.garlerex.android.movie.abc.feature.concessions.ConcessionPackageStringFormatter;

import unnamed.AlternateSaleItem;
import com.google.common.collect.Lists;
import unnamed.OrderProduct;
import com.google.common.base.Function;

public abstract class BaseConcessionPackageListItemAdapter
{
    /**
     * Row kinds returned by getType, so a list can separate the four row kinds without checking
     * classes.
     */
    public enum Types
    {
        Header,
        SectionHeader,
        ItemMultipleSelection,
        ItemSingleSelection
    }

    protected ConcessionPackageStringFormatter mConcessionPackageStringFormatter = new ConcessionPackageStringFormatter();

    public abstract Types getType();

    public abstract View newViewInstance(LayoutInflater inflater, ViewGroup parent);

    public abstract void bindView(View view, Context context);

    /**
     * Maps each selected product to its alternate id and counts how many match, using equals. For
     * example, selections [A1, A1, B, A2] with id A1 give 2.
     */
    protected int getSelectedAlternateItemQuantity(List<OrderProduct> selectedItems, final String alternateItemId)
    {
        return Collections.frequency(
                Lists.transform(selectedItems, new Function<OrderProduct, String>()
                {
                    @Override
                    public String apply(OrderProduct input)
                    {
                        // Entries that are not AlternateSaleItem map to an empty id instead of
                        // null.
                        return input instanceof AlternateSaleItem ? ((AlternateSaleItem) input).getId() : "";
                    }
                }),
                alternateItemId);
    }

    /**
     * Counts the selected alternates whose parent package child item has the given id. For
     * example, two picks under child C1 and one under C2, queried with C1, give 2.
     */
    protected int getSelectedParentSaleQuantity(List<OrderProduct> selectedItems, final String parentSaleId)
    {
        return Collections.frequency(
                Lists.transform(selectedItems, new Function<OrderProduct, String>()
                {
                    @Override
                    public String apply(OrderProduct input)
                    {
                        String parentPackageChildItemId = "";
                        if (input instanceof AlternateSaleItem)
                        {
                            AlternateSaleItem alternateItem = (AlternateSaleItem) input;
                            // An alternate with no parent child item falls back to the empty id,
                            // as non-alternate entries do.
                            if (alternateItem.ParentPackageChildItem != null)
                            {
                                parentPackageChildItemId = alternateItem.ParentPackageChildItem.getId();
                            }
                        }

                        return parentPackageChildItemId;
                    }
                }),
                parentSaleId);
    }
}
