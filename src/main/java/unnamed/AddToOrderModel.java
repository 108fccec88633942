package unnamed;

import java.util.List;

/**
 * One order line sent in the Concessions array of a booking or concession order. The parent and
 * the package child items are set only for alternate items and packages.
 */
public class AddToOrderModel {
    public String ItemId;
    public Integer Quantity;
    public String HeadOfficeItemCode;
    public String RecognitionId;
    public Integer RecognitionSequenceNumber;
    public SaleItemReference ParentSaleItem;
    public List<SaleItemDetails> PackageChildItems;
}
