/*
 * Represents one selectable alternative of a parent sale item as an order product. Its own id,
 * code, descriptions and price identify it. Recognition data, points cost and whether to show a
 * price are read from ParentSaleItem, so that field must be set before getAddToOrderModel,
 * getRecognitionPointsCost or getShowPrice is called. Equality and hashing use the same seven own
 * fields and ignore both parent links.
 */
package unnamed;

public class AlternateSaleItem implements OrderProduct {
    public String Id;
    public String HeadOfficeItemCode;
    public String Description;
    public String DescriptionAlt;
    public String ExtendedDescription;
    public String ExtendedDescriptionAlt;
    public Integer PriceInCents;

    public PackageChildItem ParentPackageChildItem;
    /**
     * The parent this item borrows recognition data, points cost and price display from; those
     * methods dereference it without a null check.
     */
    public SaleItem ParentSaleItem;

    /**
     * Orders by description text alone. A null description on either side raises a
     * NullPointerException, and two alternates with the same description compare as 0 even when
     * equals is false.
     */
    @Override
    public int compareTo(OrderProduct orderProduct) {
        return getDescription().compareTo(orderProduct.getDescription());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // A null field matches only a null field, and a difference in any of the seven fields
        // makes the items unequal; ParentSaleItem and ParentPackageChildItem are not compared, so
        // the same alternate under two parents is equal.
        AlternateSaleItem alternateSaleItem = (AlternateSaleItem) o;

        if (Description != null ? !Description.equals(alternateSaleItem.Description) : alternateSaleItem.Description != null)
            return false;
        if (DescriptionAlt != null ? !DescriptionAlt.equals(alternateSaleItem.DescriptionAlt) : alternateSaleItem.DescriptionAlt != null)
            return false;
        if (ExtendedDescription != null ? !ExtendedDescription.equals(alternateSaleItem.ExtendedDescription) : alternateSaleItem.ExtendedDescription != null)
            return false;
        if (ExtendedDescriptionAlt != null ? !ExtendedDescriptionAlt.equals(alternateSaleItem.ExtendedDescriptionAlt) : alternateSaleItem.ExtendedDescriptionAlt != null)
            return false;
        if (HeadOfficeItemCode != null ? !HeadOfficeItemCode.equals(alternateSaleItem.HeadOfficeItemCode) : alternateSaleItem.HeadOfficeItemCode != null)
            return false;
        if (Id != null ? !Id.equals(alternateSaleItem.Id) : alternateSaleItem.Id != null) return false;
        if (PriceInCents != null ? !PriceInCents.equals(alternateSaleItem.PriceInCents) : alternateSaleItem.PriceInCents != null)
            return false;

        return true;
    }

    /**
     * Builds an add request whose item id and code are this alternate's own. The recognition id
     * and sequence number are taken from the parent, and the parent's id and code are placed in a
     * SaleItemReference to name it in the request.
     */
    @Override
    public AddToOrderModel getAddToOrderModel(Integer quantity) {
        AddToOrderModel model = new AddToOrderModel();
        model.ItemId = Id;
        model.HeadOfficeItemCode = HeadOfficeItemCode;
        // Recognition data comes from the parent, not this item. A null parent RecognitionId
        // stays null.
        model.RecognitionId = ParentSaleItem.RecognitionId != null ? String.valueOf(ParentSaleItem.RecognitionId) : null;
        model.Quantity = quantity;
        model.RecognitionSequenceNumber = ParentSaleItem.RecognitionSequenceNumber;
        model.ParentSaleItem = new SaleItemReference();
        model.ParentSaleItem.ItemId = ParentSaleItem.Id;
        model.ParentSaleItem.HeadOfficeItemCode = ParentSaleItem.HeadOfficeItemCode;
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

    @Override
    public Double getRecognitionPointsCost() {
        return ParentSaleItem.RecognitionPointsCost;
    }

    /**
     * Unlike SaleItem, no item-type check is made here; the request carries only this item's id
     * and the quantity as given.
     */
    @Override
    public RemoveFromOrderModel getRemoveFromOrderModel(Integer quantity) {
        RemoveFromOrderModel removeFromOrderModel = new RemoveFromOrderModel();
        removeFromOrderModel.ItemId = Id;
        removeFromOrderModel.Quantity = quantity;
        return removeFromOrderModel;
    }

    /**
     * True exactly when the parent reports false. For a PARENT that happens when it has no price,
     * or when some alternate has a different non-null price: a parent at 500 with alternates at
     * 500 and 650 gives false on the parent and true here.
     */
    @Override
    public boolean getShowPrice() {
        return !ParentSaleItem.getShowPrice();
    }

    /**
     * Always SIMPLE, whatever type the parent has.
     */
    @Override
    public ItemType getType() {
        return ItemType.SIMPLE;
    }

    /**
     * Uses the same seven fields as equals, so equal alternates hash alike; each field's hash is
     * mixed in with 31, and a null field counts as 0.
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
        return result;
    }
}
