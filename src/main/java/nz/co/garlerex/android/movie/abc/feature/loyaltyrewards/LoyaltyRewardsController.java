/*
 * Holds the loyalty reward chosen for viewing and pushes the details fragment that reads it.
 * Rewards come from the loyalty service's member items, and an empty list stands in when none are
 * loaded. Selecting a reward from a list tap and selecting one by recognition id both end in
 * showRewardDetails, which stores the reward before the push.
 */
package nz.co.garlerex.android.movie.abc.feature.loyaltyrewards;

import com.google.inject.Inject;

import java.util.Collections;
import java.util.List;

import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;

import unnamed.BookingItem;

public class LoyaltyRewardsController
{
    private BookingItem mSelectedReward;
    private ApplicationController mApplicationController;
    private LoyaltyService mLoyaltyService;

    @Inject
    public LoyaltyRewardsController(ApplicationController applicationController, LoyaltyService loyaltyService)
    {
        mApplicationController = applicationController;
        mLoyaltyService = loyaltyService;
    }

    public List<BookingItem> getLoyaltyRewards()
    {
        // When the service has no member items, an immutable empty list is returned so that
        // adapters and loops can run without a null check.
        return (mLoyaltyService.getLoyaltyMemberItems() == null ? Collections.<BookingItem>emptyList()
                                                                : mLoyaltyService.getLoyaltyMemberItems()
            .getLoyaltyRewards());
    }

    public BookingItem getSelectedReward()
    {
        return mSelectedReward;
    }

    public void showRewardDetails(BookingItem selectedReward)
    {
        // The reward must be stored before the push, because the new fragment reads it in
        // onViewCreated.
        mSelectedReward = selectedReward;

        mApplicationController.pushFragment(new LoyaltyRewardDetailsFragment(),
            LoyaltyRewardDetailsFragment.TAG);
    }

    /**
     * Matches RecognitionID without regard to case, so an id of "abc12" finds a reward with
     * "ABC12". Only the first match is shown. If no reward matches, nothing is pushed and the
     * current selection stays as it was.
     */
    public void showRewardDetailsForId(String id)
    {
        List<BookingItem> rewards = getLoyaltyRewards();
        if (rewards != null)
        {
            for (BookingItem item : rewards)
            {
                if (item.RecognitionID.equalsIgnoreCase(id))
                {
                    showRewardDetails(item);
                    return;
                }
            }
        }
    }
}
