/*
 * Member page wrapper. On first creation it places the member details component into content_frame
 * under a fixed tag, and on every start it marks LoyaltyMember as the selected menu option.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.content;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import nz.co.garlerex.android.movie.abc.MenuOption;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.LoyaltyMemberDetailsComponent;

/**
 * Member page, wrapping the member details component
 */
public class LoyaltyMemberContentFragment extends VistaContentFragment {
    private static final String TAG_LOYALTY_CONTENT_FRAGMENT = "tag_Loyalty_Member_Content_Fragment";

    public static LoyaltyMemberContentFragment newInstance() {
        return new LoyaltyMemberContentFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null bundle means first creation. After a restore, the child fragment manager already
        // holds the component, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Uses the no-argument newInstance, unlike the home page, which passes a boolean.
            LoyaltyMemberDetailsComponent memberDetailsComponent = (LoyaltyMemberDetailsComponent) LoyaltyMemberDetailsComponent.newInstance();
            transaction.replace(R.id.content_frame, memberDetailsComponent, TAG_LOYALTY_CONTENT_FRAGMENT);
            transaction.commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the menu selection is reset even when returning from another
        // section.
        getVistaApplication().setSelectedMenuOption(MenuOption.LoyaltyMember);
    }
}
