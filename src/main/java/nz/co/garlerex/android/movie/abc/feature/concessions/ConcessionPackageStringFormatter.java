/*
 * Builds comma-separated "quantity and description" strings for concession items, packages and the
 * current selection. Each Context overload reads the format resource and delegates to a String
 * overload, which passes quantity as the first format argument and description as the second. The
 * lists from Lists.transform are lazy views, so formatting runs while Joiner walks them.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.utils.CollectionGroupCounter;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import unnamed.SaleItem;
import unnamed.PackageSaleItem;
import unnamed.PackageChildItem;
import unnamed.OrderProduct;
import com.google.common.base.Function;

public class ConcessionPackageStringFormatter {

    private String getConcessionDescriptionFormatString(Context context) {
        return context.getString(R.string.concession_description_qty_format);
    }

    private String joinWithCommas(List<String> stringItems) {
        return Joiner.on(", ").join(stringItems);
    }

    public String formatConcession(String itemDescription, int quantity, Context context) {
        return formatConcession(itemDescription, quantity, getConcessionDescriptionFormatString(context));
    }

    public String formatConcession(String itemDescription, int quantity, final String descriptionFormatString) {
        // A null description is formatted as an empty string rather than the text "null".
        String description = itemDescription == null ? "" : itemDescription;
        return String.format(descriptionFormatString, quantity, description);
    }

    public String formatConcessionPackage(SaleItem packageItem, Context context) {
        return formatConcessionPackage(packageItem, getConcessionDescriptionFormatString(context));
    }

    public String formatConcessionPackage(SaleItem packageItem, final String descriptionFormatString) {
        // Uses each child's own fixed Quantity; this overload applies no multiplier.
        List<PackageChildItem> childItems = Arrays.asList(packageItem.PackageChildItems);
        List<String> stringItems = Lists.transform(childItems,
                new Function<PackageChildItem, String>() {
                    @Override
                    public String apply(PackageChildItem item) {
                        return formatConcession(item.getDescription(), item.Quantity, descriptionFormatString);
                    }
                });
        return joinWithCommas(stringItems);
    }

    public String formatConcessionPackage(PackageSaleItem packageItem, int multiplier, Context context) {
        return formatConcessionPackage(packageItem, multiplier, getConcessionDescriptionFormatString(context));
    }

    public String formatConcessionPackage(PackageSaleItem packageItem, final int multiplier, final String descriptionFormatString)
    {
        // Groups duplicate selected children so that each product appears once with its count.
        final CollectionGroupCounter<OrderProduct> childItemGroups = new CollectionGroupCounter<>(packageItem.SelectedPackageChildItems);
        List<OrderProduct> uniqueItems = new ArrayList<>(childItemGroups.getUniqueItems());

        List<String> stringItems = Lists.transform(uniqueItems,
                new Function<OrderProduct, String>() {
                    @Override
                    public String apply(OrderProduct item)
                    {
                        // The group count is scaled by the package quantity; selected children [A,
                        // A, B] with a multiplier of 2 give A as 4 and B as 2.
                        int count = childItemGroups.getCount(item) * multiplier;
                        return formatConcession(item.getDescription(), count, descriptionFormatString);
                    }
                });

        return joinWithCommas(stringItems);
    }

    public String formatSelectedConcessions(SelectedConcessions concessions, Context context)
    {
        return formatSelectedConcessions(concessions, getConcessionDescriptionFormatString(context));
    }

    public String formatSelectedConcessions(final SelectedConcessions concessions, final String descriptionFormatString)
    {
        // A null selection yields an empty string instead of throwing.
        if (concessions == null)
        {
            return "";
        }

        // Copies the items into a list so that Lists.transform can be used; each entry's count
        // comes from the selection itself.
        List<OrderProduct> concessionItems = new ArrayList<>(concessions.getConcessionItems());

        List<String> stringItems = Lists.transform(concessionItems,
                new Function<OrderProduct, String>() {
                    @Override
                    public String apply(OrderProduct item)
                    {
                        int count = concessions.getCount(item);
                        return formatConcession(item.getDescription(), count, descriptionFormatString);
                    }
                });

        return joinWithCommas(stringItems);
    }
}
