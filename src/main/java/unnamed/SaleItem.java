/*
 * Models a sellable item and decides how it enters an order. getType classifies it from its
 * arrays: any alternate items make it a PARENT that cannot be added or removed directly, package
 * children make it PACKAGE or PACKAGE_SIMPLE, and otherwise it is SIMPLE. The type then gates the
 * add and remove requests and the price display rule. Equality covers every scalar field plus the
 * alternate items, hashCode uses the same set, and PackageChildItems takes part in neither.
 */
package unnamed;

import java.util.Arrays;
import org.joda.time.DateTime;

public class SaleItem implements OrderProduct {
    public String Id;
    public String HeadOfficeItemCode;
    public String Description;
    public String DescriptionAlt;
    public String ExtendedDescription;
    public String ExtendedDescriptionAlt;
    public Integer PriceInCents;
    public Boolean RequiresPickup;
    public Boolean CanGetBarcode;
    public String ShippingMethod;
    public Boolean RestrictToLoyalty;
    public String LoyaltyDiscountCode;
    public Integer RecognitionMaxQuantity;
    public Double RecognitionPointsCost;
    public Boolean IsRecognitionOnly;
    public Integer RecognitionId;
    public Integer RecognitionSequenceNumber;
    public DateTime RecognitionExpiryDate;
    public Integer RedeemableType;
    /**
     * A non-empty array makes this item a PARENT; it is compared element by element in equals and
     * hashed in hashCode.
     */
    public AlternateSaleItem[] AlternateItems;
    /**
     * A non-empty array makes this item a package; it is not part of equals or hashCode.
     */
    public PackageChildItem[] PackageChildItems;

    /**
     * Precondition: PackageChildItems is non-null. getType calls this only after isPackageItem has
     * checked that. The loop stops at the first child whose AlternateItems is non-empty.
     */
    private boolean hasAlternatesInPackage() {
        boolean hasAlternates = false;
        for (PackageChildItem child : PackageChildItems) {
            if (child.AlternateItems != null && child.AlternateItems.length > 0) {
                hasAlternates = true;
                break;
            }
        }
        return hasAlternates;
    }

    /**
     * A null array and a zero-length array both count as having no alternates.
     */
    private boolean isAlternateParent() {
        return AlternateItems != null && AlternateItems.length > 0;
    }

    private boolean isPackageItem() {
        return PackageChildItems != null && PackageChildItems.length > 0;
    }

    /**
     * Orders by description alone, as the other order products do; a null description on either
     * side throws NullPointerException.
     */
    @Override
    public int compareTo(OrderProduct product) {
        return getDescription().compareTo(product.getDescription());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SaleItem saleItem = (SaleItem) o;

        // Arrays.equals treats two null arrays as equal and otherwise compares length and then
        // each AlternateSaleItem with its own equals, so the order of alternates matters.
        if (!Arrays.equals(AlternateItems, saleItem.AlternateItems)) return false;
        if (CanGetBarcode != null ? !CanGetBarcode.equals(saleItem.CanGetBarcode) : saleItem.CanGetBarcode != null)
            return false;
        if (Description != null ? !Description.equals(saleItem.Description) : saleItem.Description != null)
            return false;
        if (DescriptionAlt != null ? !DescriptionAlt.equals(saleItem.DescriptionAlt) : saleItem.DescriptionAlt != null)
            return false;
        if (ExtendedDescription != null ? !ExtendedDescription.equals(saleItem.ExtendedDescription) : saleItem.ExtendedDescription != null)
            return false;
        if (ExtendedDescriptionAlt != null ? !ExtendedDescriptionAlt.equals(saleItem.ExtendedDescriptionAlt) : saleItem.ExtendedDescriptionAlt != null)
            return false;
        if (HeadOfficeItemCode != null ? !HeadOfficeItemCode.equals(saleItem.HeadOfficeItemCode) : saleItem.HeadOfficeItemCode != null)
            return false;
        if (Id != null ? !Id.equals(saleItem.Id) : saleItem.Id != null) return false;
        if (IsRecognitionOnly != null ? !IsRecognitionOnly.equals(saleItem.IsRecognitionOnly) : saleItem.IsRecognitionOnly != null)
            return false;
        if (LoyaltyDiscountCode != null ? !LoyaltyDiscountCode.equals(saleItem.LoyaltyDiscountCode) : saleItem.LoyaltyDiscountCode != null)
            return false;
        if (PriceInCents != null ? !PriceInCents.equals(saleItem.PriceInCents) : saleItem.PriceInCents != null)
            return false;
        if (RecognitionExpiryDate != null ? !RecognitionExpiryDate.equals(saleItem.RecognitionExpiryDate) : saleItem.RecognitionExpiryDate != null)
            return false;
        if (RecognitionId != null ? !RecognitionId.equals(saleItem.RecognitionId) : saleItem.RecognitionId != null)
            return false;
        if (RecognitionMaxQuantity != null ? !RecognitionMaxQuantity.equals(saleItem.RecognitionMaxQuantity) : saleItem.RecognitionMaxQuantity != null)
            return false;
        if (RecognitionPointsCost != null ? !RecognitionPointsCost.equals(saleItem.RecognitionPointsCost) : saleItem.RecognitionPointsCost != null)
            return false;
        if (RecognitionSequenceNumber != null ? !RecognitionSequenceNumber.equals(saleItem.RecognitionSequenceNumber) : saleItem.RecognitionSequenceNumber != null)
            return false;
        if (RedeemableType != null ? !RedeemableType.equals(saleItem.RedeemableType) : saleItem.RedeemableType != null)
            return false;
        if (RequiresPickup != null ? !RequiresPickup.equals(saleItem.RequiresPickup) : saleItem.RequiresPickup != null)
            return false;
        if (RestrictToLoyalty != null ? !RestrictToLoyalty.equals(saleItem.RestrictToLoyalty) : saleItem.RestrictToLoyalty != null)
            return false;
        if (ShippingMethod != null ? !ShippingMethod.equals(saleItem.ShippingMethod) : saleItem.ShippingMethod != null)
            return false;

        return true;
    }

    /**
     * Throws IllegalStateException for a PARENT, whose choice must be made among its alternates.
     * Every other type, packages included, gets a request with its own id, code, recognition data
     * and the quantity as given, with no check on that quantity.
     */
    @Override
    public AddToOrderModel getAddToOrderModel(Integer quantity) {
        if (getType() == ItemType.PARENT)
            throw new IllegalStateException("Can't directly add Parent Sale item to order. Must choose one of its alternate items.");

        AddToOrderModel model = new AddToOrderModel();
        model.ItemId = Id;
        model.HeadOfficeItemCode = HeadOfficeItemCode;
        // A null RecognitionId stays null rather than becoming the text "null".
        model.RecognitionId = RecognitionId != null ? String.valueOf(RecognitionId) : null;
        model.Quantity = quantity;
        model.RecognitionSequenceNumber = RecognitionSequenceNumber;
        return model;
    }

    @Override
    public String getDescription() {
        return Description;
    }

    @Override
    public String getId() {
        return Id;
    }

    @Override
    public Integer getPriceInCents() {
        return PriceInCents;
    }

    /**
     * Returns this item's own cost, which AlternateSaleItem also reads from its parent.
     */
    @Override
    public Double getRecognitionPointsCost() {
        return RecognitionPointsCost;
    }

    /**
     * Applies the same PARENT guard as getAddToOrderModel, so a parent can be neither added nor
     * removed directly.
     */
    @Override
    public RemoveFromOrderModel getRemoveFromOrderModel(Integer quantity) {
        if (getType() == ItemType.PARENT)
            throw new IllegalStateException("Can't directly remove Parent Sale item from order. Must choose one of its alternate items.");

        RemoveFromOrderModel removeFromOrderModel = new RemoveFromOrderModel();
        removeFromOrderModel.ItemId = Id;
        removeFromOrderModel.Quantity = quantity;
        return removeFromOrderModel;
    }

    /**
     * Only a PARENT can hide its price. It shows one when it has its own price and every alternate
     * either has no price or the same price. Example: 500 with alternates at 500 and null gives
     * true, 500 with 500 and 650 gives false, and a null own price gives false whatever the
     * alternates hold.
     */
    @Override
    public boolean getShowPrice() {
        if (getType() == ItemType.PARENT) {
            if (PriceInCents != null) {
                // AlternateItems is non-null here because getType returns PARENT only for a
                // non-empty array.
                for (AlternateSaleItem alternateItem : AlternateItems) {
                    if (alternateItem.PriceInCents != null && !PriceInCents.equals(alternateItem.PriceInCents))
                        return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * PARENT is checked first, so an item with both alternates and package children is a PARENT.
     * Otherwise package children give PACKAGE when any child has alternates and PACKAGE_SIMPLE
     * when none has; an item with neither array filled is SIMPLE.
     */
    @Override
    public ItemType getType() {
        return isAlternateParent() ? ItemType.PARENT :
                isPackageItem() ? hasAlternatesInPackage() ? ItemType.PACKAGE : ItemType.PACKAGE_SIMPLE : ItemType.SIMPLE;
    }

    /**
     * Hashes exactly the twenty fields that equals compares, so equal items always hash alike.
     * Arrays.hashCode folds in each alternate's hashCode in order, and every null field, the
     * alternates array included, adds 0.
     */
    @Override
    public int hashCode() {
        int result = Id != null ? Id.hashCode() : 0;
        result = 31 * result + (HeadOfficeItemCode != null ? HeadOfficeItemCode.hashCode() : 0);
        result = 31 * result + (Description != null ? Description.hashCode() : 0);
        result = 31 * result + (DescriptionAlt != null ? DescriptionAlt.hashCode() : 0);
        result = 31 * result + (ExtendedDescription != null ? ExtendedDescription.hashCode() : 0);
        result = 31 * result + (ExtendedDescriptionAlt != null ? ExtendedDescriptionAlt.hashCode() : 0);
        result = 31 * result + (PriceInCents != null ? PriceInCents.hashCode() : 0);
        result = 31 * result + (RequiresPickup != null ? RequiresPickup.hashCode() : 0);
        result = 31 * result + (CanGetBarcode != null ? CanGetBarcode.hashCode() : 0);
        result = 31 * result + (ShippingMethod != null ? ShippingMethod.hashCode() : 0);
        result = 31 * result + (RestrictToLoyalty != null ? RestrictToLoyalty.hashCode() : 0);
        result = 31 * result + (LoyaltyDiscountCode != null ? LoyaltyDiscountCode.hashCode() : 0);
        result = 31 * result + (RecognitionMaxQuantity != null ? RecognitionMaxQuantity.hashCode() : 0);
        result = 31 * result + (RecognitionPointsCost != null ? RecognitionPointsCost.hashCode() : 0);
        result = 31 * result + (IsRecognitionOnly != null ? IsRecognitionOnly.hashCode() : 0);
        result = 31 * result + (RecognitionId != null ? RecognitionId.hashCode() : 0);
        result = 31 * result + (RecognitionSequenceNumber != null ? RecognitionSequenceNumber.hashCode() : 0);
        result = 31 * result + (RecognitionExpiryDate != null ? RecognitionExpiryDate.hashCode() : 0);
        result = 31 * result + (RedeemableType != null ? RedeemableType.hashCode() : 0);
        result = 31 * result + (AlternateItems != null ? Arrays.hashCode(AlternateItems) : 0);
        return result;
    }
}
