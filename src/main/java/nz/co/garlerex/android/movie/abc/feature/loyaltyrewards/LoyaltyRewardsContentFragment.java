/*
 * Lists the loyalty member's rewards, with each row showing the reward name and its formatted
 * price, and passes a tapped reward to the controller. The controller records the reward and
 * pushes the details screen. The screen orientation is applied from settings before the layout is
 * inflated. The rewards are read from the controller once, when the view is created, so the list
 * shows the loyalty data as it stood at that moment.
 */
package nz.co.garlerex.android.movie.abc.feature.loyaltyrewards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.formatting.CurrencyDisplayFormatting;
import nz.co.garlerex.android.movie.abc.formatting.PricingStructureFormatter;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.VistaContentFragment;
import nz.co.garlerex.android.movie.abc.ui.utils.RotationManager;

import unnamed.BookingItem;

public class LoyaltyRewardsContentFragment extends VistaContentFragment
{
    public static final String TAG = "LoyaltyRewardsContentFragment";

    @Inject
    private RotationManager mRotationManager;

    @Inject
    LoyaltyRewardsController mController;

    @Inject
    PricingStructureFormatter mPricingStructureFormatter;

    @Override
    public int getToolbarTitle()
    {
        return R.string.main_menu_loyalty_rewards;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The orientation is applied before inflation so that the screen opens in the orientation
        // taken from settings.
        mRotationManager.setRequestedOrientationFromSettings(getActivity());

        return inflater.inflate(R.layout.screen_loyalty_rewards, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState)
    {
        super.onViewCreated(rootView, savedInstanceState);

        // The resource id is 0 because getView always inflates its own row layout, so
        // ArrayAdapter's own row creation is never used. The controller returns an empty list when
        // no member items are loaded, so the adapter is never given null.
        final ArrayAdapter<BookingItem> adapter = new ArrayAdapter<BookingItem>(getActivity(), 0,
            mController.getLoyaltyRewards())
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // A recycled row is reused as it is, and only a new row inflates list_item_ticket.
                // Both text views are then overwritten on every call, so no text from an earlier
                // position stays on a recycled row.
                if (convertView == null)
                {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_ticket, parent, false);
                }

                ((TextView) convertView.findViewById(R.id.ticket_type_name)).setText(getItem(position).Name);
                ((TextView) convertView.findViewById(R.id.ticket_type_price))
                    .setText(mPricingStructureFormatter.format(getContext(), new CurrencyDisplayFormatting(),
                        getItem(position).PricingStructure));

                return convertView;
            }
        };

        final ListView list = (ListView) rootView.findViewById(android.R.id.list);
        // When the adapter has no items, the ListView hides itself and shows empty_layout in its
        // place.
        list.setEmptyView(rootView.findViewById(R.id.empty_layout));
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The reward passed is the adapter item at the tapped position, which is the same
                // object the row was drawn from. The details fragment later reads it back through
                // getSelectedReward.
                mController.showRewardDetails(adapter.getItem(position));
            }
        });
    }

}
