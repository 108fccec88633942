/*
 * Card balance result: the balance is a whole number of cents, and the expiry may be null.
 */
package unnamed;

import org.joda.time.DateTime;

public class CardBalanceResponse {

    public ResultCode ResponseCode;

    public long BalanceInCents;

    public String CardNumber;

    public DateTime CardExpiry = null;
}
