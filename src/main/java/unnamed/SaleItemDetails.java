package unnamed;

/**
 * One item chosen inside a package order line, with the package child it was chosen for.
 */
public class SaleItemDetails {
    public String ItemId;
    public SaleItemReference ParentSaleItem;
}
