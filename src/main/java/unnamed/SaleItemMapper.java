/*
 * Guava Function that turns an OrderProduct into a SaleItemDetails carrying its id. For an
 * AlternateSaleItem it also records the parent package child item's id and head-office code as a
 * ParentSaleItem reference.
 */
package unnamed;

import com.google.common.base.Function;

class SaleItemMapper implements Function {
    final PackageSaleItem delegate;
    SaleItemMapper(PackageSaleItem _delegate) {
        delegate = _delegate;
    }

    public SaleItemDetails convert(OrderProduct orderProduct) {
        SaleItemDetails saleItemDetails = new SaleItemDetails();

        if (orderProduct instanceof AlternateSaleItem) {

            AlternateSaleItem alternateSale = (AlternateSaleItem)orderProduct;
            saleItemDetails.ItemId = alternateSale.getId();
            SaleItemReference saleItemReference = new SaleItemReference();
            // An alternate item must have a ParentPackageChildItem; a null one throws
            // NullPointerException here.
            saleItemReference.ItemId = alternateSale.ParentPackageChildItem.Id;
            saleItemReference.HeadOfficeItemCode = alternateSale.ParentPackageChildItem.HeadOfficeItemCode;
            saleItemDetails.ParentSaleItem = saleItemReference;
        }
        else {
            saleItemDetails.ItemId = orderProduct.getId();
        }

        return saleItemDetails;
    }

    /**
     * The cast means a non-OrderProduct input throws ClassCastException.
     */
    @Override public Object apply(Object o) {
        return convert((OrderProduct) o);
    }
}
