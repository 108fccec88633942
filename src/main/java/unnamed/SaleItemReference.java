package unnamed;

/**
 * Names the parent item of an order line by its id and head office code.
 */
public class SaleItemReference {
    public String ItemId;
    public String HeadOfficeItemCode;
}
