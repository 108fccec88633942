/*
 * Shows the details of the reward that the loyalty rewards controller holds as selected: its name,
 * its description, a price formatted from its pricing structure, and an expiry line when the
 * reward has a latest available date. The reward is read once in onViewCreated, so
 * showRewardDetails must store it before this fragment is pushed. Concession rewards hide the
 * toolbar button, and every other item type sets that button up as the home button.
 */
package nz.co.garlerex.android.movie.abc.feature.loyaltyrewards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.formatting.CurrencyDisplayFormatting;
import nz.co.garlerex.android.movie.abc.formatting.PricingStructureFormatter;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.HomeContentFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.VistaContentFragment;

import unnamed.BookingItem;
import unnamed.ItemCategory;
import unnamed.ShowtimeFormatter;

public class LoyaltyRewardDetailsFragment extends VistaContentFragment
{
    public static final String TAG = "LoyaltyRewardDetailsFragment";

    @Inject
    private LoyaltyRewardsController mController;
    @Inject
    private PricingStructureFormatter mFormatter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.screen_loyalty_reward_details, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState)
    {
        super.onViewCreated(rootView, savedInstanceState);

        TextView itemName = (TextView) rootView.findViewById(R.id.lr_details_item_name);
        TextView itemDescription = (TextView) rootView.findViewById(R.id.lr_details_item_description);
        TextView expire = (TextView) rootView.findViewById(R.id.lr_details_item_expires);
        TextView points = (TextView) rootView.findViewById(R.id.lr_details_item_points);

        // The controller stores this selection in showRewardDetails just before it pushes this
        // fragment. If nothing was selected, the value is null and the field reads below throw a
        // NullPointerException.
        BookingItem reward = mController.getSelectedReward();

        itemName.setText(reward.Name);
        itemDescription.setText(reward.Description);
        // The price line goes through the same formatter and currency display settings as the
        // reward list rows, so both screens show the same text for one reward.
        points.setText(mFormatter.format(getActivity(), new CurrencyDisplayFormatting(), reward.PricingStructure));

        // If the reward has no end date, setText is never called, so the expiry view keeps
        // whatever the layout gives it.
        if (reward.LatestDateAvail != null)
        {
            expire.setText(getString(R.string.loyalty_rewards_expires_template, ShowtimeFormatter.format(getActivity(),
                reward.LatestDateAvail)));
        }

        // Concession rewards get no toolbar button at all. Every other item type gets the shared
        // home button setup, which works on the same root view.
        if (reward.ItemType.equals(ItemCategory.CONCESSION))
        {
            Button homeButton = (Button) rootView.findViewById(R.id.vista_toolbar_button);
            homeButton.setVisibility(View.GONE);
        }
        else
        {
            HomeContentFragment.initHomepageButton(getActivity(), rootView);
        }
    }

}
