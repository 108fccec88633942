/*
 * Filters ticket trackers by their ticket type's loyalty category, like LoyaltyTicketTypePredicate
 * but with vouchers exempt: VoucherTicketTracker instances always pass, and under loyaltyOnly,
 * voucher-category types pass alongside loyalty ones.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import nz.co.garlerex.android.framework.model.SessionTicketType;
import nz.co.garlerex.android.movie.abc.adapters.TicketListAdapter.VoucherTicketTracker;
import nz.co.garlerex.android.movie.abc.models.TicketTracker;

import com.google.common.base.Predicate;
import unnamed.TicketCategory;

public class LoyaltyTicketsPredicate implements Predicate<TicketTracker> {

	private boolean mLoyaltyOk;
	private boolean mLoyaltyOnly;

	public LoyaltyTicketsPredicate(boolean loyaltyOk, boolean loyaltyOnly) {
		mLoyaltyOk = loyaltyOk;
		mLoyaltyOnly = loyaltyOnly;
	}

	@Override
    public boolean apply(TicketTracker elem) {
		boolean include = true;

		SessionTicketType t = elem.getType();
        if (!(elem instanceof VoucherTicketTracker)) {
            // With loyaltyOk false and loyaltyOnly true, loyalty types are rejected here while
            // voucher types still pass the next branch.
            if (!mLoyaltyOk && t.getTicketCategory() == TicketCategory.LOYALTY) {
                include = false;
            } else if (mLoyaltyOnly && t.getTicketCategory() != TicketCategory.LOYALTY && t.getTicketCategory() != TicketCategory.VOUCHER) {
                include = false;
            }
        }

		return include;
	}
}
