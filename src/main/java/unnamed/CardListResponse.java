/*
 * A result code plus the list of payment cards that a lookup returned.
 */
package unnamed;

import java.util.ArrayList;

public class CardListResponse {
    public ResultCode ResultCode = null;

    public ArrayList<PaymentCardDetails> Cards;
}
