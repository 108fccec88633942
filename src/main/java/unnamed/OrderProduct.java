/*
 * Contract for orderable products: identity, description, price in cents, points cost and builders
 * for add and remove order models; implementations are mutually comparable.
 */
package unnamed;

public interface OrderProduct extends Comparable<OrderProduct>
{
	public ItemType getType();

	public String getId();

	public String getDescription();

	public Integer getPriceInCents();

	public Double getRecognitionPointsCost();

	public boolean getShowPrice();

	public AddToOrderModel getAddToOrderModel(Integer quantity);

	public RemoveFromOrderModel getRemoveFromOrderModel(Integer index);

}
