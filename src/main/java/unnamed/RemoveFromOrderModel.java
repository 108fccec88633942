/*
 * Carries the item id and quantity of a removal request, either set directly or taken from an add
 * request.
 */
package unnamed;

public class RemoveFromOrderModel {
    public String ItemId;
    public Integer Quantity;

    public RemoveFromOrderModel() {}

    public RemoveFromOrderModel(AddToOrderModel addToOrderModel) {
        ItemId = addToOrderModel.ItemId;
        Quantity = addToOrderModel.Quantity;
    }
}
