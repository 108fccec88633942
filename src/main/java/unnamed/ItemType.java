package unnamed;

/**
 * SaleItem.getType picks one of these from the item's arrays.
 */
public enum ItemType {
    SIMPLE,
    PARENT,         // Parent sale items should always be replaced by their alternate items when added to the cart.
    PACKAGE,
    PACKAGE_SIMPLE
}
