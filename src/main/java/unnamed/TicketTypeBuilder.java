/*
 * Package-private fields for TicketType. maxLimitPerOrder starts at NO_LIMIT, and the other fields
 * start at Java defaults.
 */
package unnamed;

public final class TicketTypeBuilder
{
    String id;
    String name;
    int areaCategoryId;
    int maxLimitPerOrder = TicketType.NO_LIMIT;
    boolean isComplementary;
    boolean isLoyaltyOnly;
    boolean isRedemption;
}
