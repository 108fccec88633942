/*
 * Wraps a package sale item together with the list of children chosen for it so far. Building from
 * a SaleItem copies its fields and pre-fills the selection with each child that has no alternates,
 * once per unit of its Quantity; children with alternates are not added at that point. totalItems
 * and totalSelectedItems report the number of slots and the number filled. getAddToOrderModel
 * sends the selection along with the package.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import com.google.common.collect.Lists;

public class PackageSaleItem extends SaleItem implements OrderProduct {
    /**
     * Chosen children in order, repeated once per unit. It takes part in equals and hashCode, so
     * changing it while the item sits in a hashed collection changes its hash.
     */
    public List<OrderProduct> SelectedPackageChildItems;

    /**
     * The arrays are assigned by reference, so this item shares AlternateItems and
     * PackageChildItems with saleItem. populateBasicItems must run last because it reads
     * PackageChildItems, which must be non-null by then.
     */
    public PackageSaleItem(SaleItem saleItem) {
        SelectedPackageChildItems = new ArrayList<>();

        Id = saleItem.Id;
        HeadOfficeItemCode = saleItem.HeadOfficeItemCode;
        Description = saleItem.Description;
        DescriptionAlt = saleItem.DescriptionAlt;
        ExtendedDescription = saleItem.ExtendedDescription;
        ExtendedDescriptionAlt = saleItem.ExtendedDescriptionAlt;
        PriceInCents = saleItem.PriceInCents;
        RequiresPickup = saleItem.RequiresPickup;
        CanGetBarcode = saleItem.CanGetBarcode;
        ShippingMethod = saleItem.ShippingMethod;
        RestrictToLoyalty = saleItem.RestrictToLoyalty;
        LoyaltyDiscountCode = saleItem.LoyaltyDiscountCode;
        RecognitionMaxQuantity = saleItem.RecognitionMaxQuantity;
        RecognitionPointsCost = saleItem.RecognitionPointsCost;
        IsRecognitionOnly = saleItem.IsRecognitionOnly;
        RecognitionId = saleItem.RecognitionId;
        RecognitionSequenceNumber = saleItem.RecognitionSequenceNumber;
        RecognitionExpiryDate = saleItem.RecognitionExpiryDate;
        RedeemableType = saleItem.RedeemableType;
        AlternateItems = saleItem.AlternateItems;
        PackageChildItems = saleItem.PackageChildItems;

        populateBasicItems();
    }

    /**
     * Copies fields the same way but gives the copy its own selection list holding the same child
     * objects, so adding to one selection leaves the other alone. populateBasicItems is not called
     * because the copied list already holds the basic children, and copy's list must be non-null.
     */
    public PackageSaleItem(PackageSaleItem copy) {
        Id = copy.Id;
        HeadOfficeItemCode = copy.HeadOfficeItemCode;
        Description = copy.Description;
        DescriptionAlt = copy.DescriptionAlt;
        ExtendedDescription = copy.ExtendedDescription;
        ExtendedDescriptionAlt = copy.ExtendedDescriptionAlt;
        PriceInCents = copy.PriceInCents;
        RequiresPickup = copy.RequiresPickup;
        CanGetBarcode = copy.CanGetBarcode;
        ShippingMethod = copy.ShippingMethod;
        RestrictToLoyalty = copy.RestrictToLoyalty;
        LoyaltyDiscountCode = copy.LoyaltyDiscountCode;
        RecognitionMaxQuantity = copy.RecognitionMaxQuantity;
        RecognitionPointsCost = copy.RecognitionPointsCost;
        IsRecognitionOnly = copy.IsRecognitionOnly;
        RecognitionId = copy.RecognitionId;
        RecognitionSequenceNumber = copy.RecognitionSequenceNumber;
        RecognitionExpiryDate = copy.RecognitionExpiryDate;
        RedeemableType = copy.RedeemableType;
        AlternateItems = copy.AlternateItems;
        PackageChildItems = copy.PackageChildItems;
        SelectedPackageChildItems = new ArrayList<OrderProduct>(copy.SelectedPackageChildItems);
    }

    @Override
    public int compareTo(OrderProduct orderProduct) {
        return getDescription().compareTo(orderProduct.getDescription());
    }

    /**
     * Requires SaleItem's field-by-field equality first, then selection lists equal element by
     * element and in the same order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        PackageSaleItem that = (PackageSaleItem) o;
        if (SelectedPackageChildItems != null ? !SelectedPackageChildItems.equals(that.SelectedPackageChildItems) : that.SelectedPackageChildItems != null) return false;
        return true;
    }

    /**
     * Starts from SaleItem's request, which throws if this package also has top-level alternate
     * items. The selection is attached through a SaleItemMapper bound to this package; Guava's
     * Lists.transform gives a lazy view, so later changes to SelectedPackageChildItems show
     * through in the model.
     */
    @Override
    public AddToOrderModel getAddToOrderModel(Integer quantity) {
        AddToOrderModel addToOrderModel = super.getAddToOrderModel(quantity);
        addToOrderModel.PackageChildItems = Lists.transform(SelectedPackageChildItems, new SaleItemMapper(this));
        return addToOrderModel;
    }

    /**
     * Builds the same request as SaleItem but without its PARENT check, so a package that has
     * top-level alternates can still be removed.
     */
    @Override
    public RemoveFromOrderModel getRemoveFromOrderModel(Integer quantity) {
        RemoveFromOrderModel removeFromOrderModel = new RemoveFromOrderModel();
        removeFromOrderModel.ItemId = Id;
        removeFromOrderModel.Quantity = quantity;
        return removeFromOrderModel;
    }

    /**
     * Always PACKAGE, even where SaleItem's rules would give PACKAGE_SIMPLE or PARENT.
     */
    @Override
    public ItemType getType() {
        return ItemType.PACKAGE;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (SelectedPackageChildItems != null ? SelectedPackageChildItems.hashCode() : 0);
        return result;
    }

    /**
     * Appends each child whose AlternateItems is null or empty Quantity times, and each call
     * appends again, so a second call doubles those entries. Example: child A (Quantity 2, no
     * alternates) and child B (Quantity 1, two alternates) leave the list as [A, A].
     */
    public void populateBasicItems() {
        for (PackageChildItem item : PackageChildItems) {
            if (item.AlternateItems == null || item.AlternateItems.length == 0) {
                for (int i = 0; i < item.Quantity; i++) {
                    SelectedPackageChildItems.add(item);
                }
            }
        }
    }

    /**
     * Counts every unit of every child, with or without alternates; for the example above this is
     * 2 + 1 = 3.
     */
    public int totalItems() {
        int total = 0;
        for (PackageChildItem child : PackageChildItems) {
            total += child.Quantity;
        }

        return total;
    }

    /**
     * Counts filled slots including repeats; [A, A] gives 2 against a total of 3, leaving B's slot
     * unfilled.
     */
    public int totalSelectedItems() {
        return SelectedPackageChildItems.size();
    }
}
