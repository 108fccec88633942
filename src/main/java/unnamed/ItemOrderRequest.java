package unnamed;

public class ItemOrderRequest extends ClientRequest {

    /**
     * Items stays null until assigned, since the constructor sets none.
     */
    public ActivityRecord[] Items;

    public ItemOrderRequest(String optionalClientClass, String optionalClientId) {
        super(optionalClientClass, optionalClientId);
    }
}
