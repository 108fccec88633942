/*
 * Describes one component slot of a package sale item: its identifiers, descriptions, a
 * PackageKey, how many units the slot holds, and the alternates that may fill it. Its own add,
 * remove, price and points methods return null, price display is off, and it reports itself as
 * PACKAGE. Equality and hashing cover eight fields but not the alternates.
 */
package unnamed;

public class PackageChildItem implements OrderProduct {
    public String Id;
    public String HeadOfficeItemCode;
    public String Description;
    public String DescriptionAlt;
    public String ExtendedDescription;
    public String ExtendedDescriptionAlt;
    public String PackageKey;
    /**
     * Units of this child in the package. PackageSaleItem sums it in totalItems and adds the child
     * this many times when it has no alternates, so a null here fails on unboxing there.
     */
    public Integer Quantity;
    /**
     * Choices for this slot. When any child of a SaleItem has a non-empty array here, that
     * SaleItem's type is PACKAGE rather than PACKAGE_SIMPLE.
     */
    public AlternateSaleItem[] AlternateItems;

    @Override
    public int compareTo(OrderProduct orderProduct) {
        return getDescription().compareTo(orderProduct.getDescription());
    }

    /**
     * Compares eight fields, with null matching only null. AlternateItems is left out, so two
     * children that differ only in their alternates are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PackageChildItem that = (PackageChildItem) o;

        if (Description != null ? !Description.equals(that.Description) : that.Description != null) return false;
        if (DescriptionAlt != null ? !DescriptionAlt.equals(that.DescriptionAlt) : that.DescriptionAlt != null)
            return false;
        if (ExtendedDescription != null ? !ExtendedDescription.equals(that.ExtendedDescription) : that.ExtendedDescription != null)
            return false;
        if (ExtendedDescriptionAlt != null ? !ExtendedDescriptionAlt.equals(that.ExtendedDescriptionAlt) : that.ExtendedDescriptionAlt != null)
            return false;
        if (HeadOfficeItemCode != null ? !HeadOfficeItemCode.equals(that.HeadOfficeItemCode) : that.HeadOfficeItemCode != null)
            return false;
        if (Id != null ? !Id.equals(that.Id) : that.Id != null) return false;
        if (PackageKey != null ? !PackageKey.equals(that.PackageKey) : that.PackageKey != null) return false;
        if (Quantity != null ? !Quantity.equals(that.Quantity) : that.Quantity != null) return false;

        return true;
    }

    /**
     * Returns null, as do the price, points and remove methods below; callers get no request or
     * value for the child on its own.
     */
    @Override
    public AddToOrderModel getAddToOrderModel(Integer quantity) {
        return null;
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
        return null;
    }

    @Override
    public Double getRecognitionPointsCost() {
        return null;
    }

    @Override
    public RemoveFromOrderModel getRemoveFromOrderModel(Integer quantity) {
        return null;
    }

    /**
     * Always false, since a package child carries no price of its own here.
     */
    @Override
    public boolean getShowPrice() {
        return false;
    }

    @Override
    public ItemType getType() {
        return ItemType.PACKAGE;
    }

    /**
     * Hashes the same eight fields as equals, so equal children always hash alike.
     */
    @Override
    public int hashCode() {
        int result = Description != null ? Description.hashCode() : 0;
        result = 31 * result + (DescriptionAlt != null ? DescriptionAlt.hashCode() : 0);
        result = 31 * result + (ExtendedDescription != null ? ExtendedDescription.hashCode() : 0);
        result = 31 * result + (ExtendedDescriptionAlt != null ? ExtendedDescriptionAlt.hashCode() : 0);
        result = 31 * result + (HeadOfficeItemCode != null ? HeadOfficeItemCode.hashCode() : 0);
        result = 31 * result + (Id != null ? Id.hashCode() : 0);
        result = 31 * result + (PackageKey != null ? PackageKey.hashCode() : 0);
        result = 31 * result + (Quantity != null ? Quantity.hashCode() : 0);
        return result;
    }
}
