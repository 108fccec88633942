/*
 * Shows the user's purchases as two swipeable tabs, current bookings and past purchases. Each tab
 * is a BookingListComponent supplied by the inner PagerAdapter, and a tab strip is bound to the
 * pager. The selected tab is saved in mLastSelectedTab on pause and applied again when the view is
 * recreated. On start it marks Purchases as selected and, when a loyalty member exists, asks the
 * service task manager for that member's latest transactions. Back pops the child back stack when
 * it has entries.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.content;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.google.inject.Inject;

import java.sql.SQLException;

import nz.co.garlerex.android.movie.abc.MenuOption;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.adapters.BookingListAdapter.ListItem;
import nz.co.garlerex.android.movie.abc.adapters.BookingListAdapter.TicketsItem;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.models.Booking;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaListFragment.OnListItemLongClickListener;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.booking.BookingListComponent;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.booking.BookingListComponent.Section;
import nz.co.garlerex.android.movie.abc.ui.utils.RotationManager;

import unnamed.Member;

public class PurchasesContentFragment extends VistaContentFragment {

    @Inject
    private LoyaltyService mLoyaltyService;

    private ViewPager mPager;

    @Inject
    private RotationManager mRotationManager;

    /**
     * Only TicketsItem entries lead to a deletion prompt. Other ListItem types are ignored on long
     * press.
     */
    private OnListItemLongClickListener<ListItem> listLongClickListener = new OnListItemLongClickListener<ListItem>() {
        @Override
        public void onListItemLongClick(ListItem listItem) {
            if (listItem instanceof TicketsItem) {
                confirmDeletion(((TicketsItem) listItem).getBooking());
            }
        }
    };

    /**
     * Tab index to show when the view is recreated. It starts at 0 (current bookings) and is
     * updated in onPause.
     */
    private int mLastSelectedTab = 0;

    final void confirmDeletion(final Booking booking) {
        // Deletion happens only when Delete is pressed. The negative button has no listener, so it
        // just closes the dialog.
        new AlertDialog.Builder(getActivity()).setMessage("Delete booking " + booking.vistaBookingId + "?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The booking row is removed through the Booking DAO. A SQLException
                            // is only printed, so the row stays and the user gets no message.
                            getDbHelper().getDao(Booking.class).delete(booking);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton("Oops, no!", null).create().show();
    }

    public static PurchasesContentFragment newInstance() {
        return new PurchasesContentFragment();
    }

    public PurchasesContentFragment() {
    }

    @Override
    public int getToolbarTitle() {
        return R.string.drawer_menu_purchase;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed here only when the child back stack has an entry to pop.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            // The pop is carried out asynchronously by the fragment manager, while true is
            // returned at once so the caller treats back as consumed.
            getChildFragmentManager().popBackStack();
            return true;
        }
        // An empty child back stack leaves back handling to the caller.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_fragment_purchases, container, false);

        mPager = (ViewPager) v.findViewById(R.id.pager);
        // The child fragment manager ties the tab fragments to this fragment, so they are restored
        // and destroyed along with it.
        final PagerAdapter adapter = new PagerAdapter(getActivity(), getChildFragmentManager());

        mPager.setAdapter(adapter);
        // Reapplies the tab saved in onPause. Example: leaving while on past purchases stores 1,
        // and the pager reopens on that tab.
        mPager.setCurrentItem(mLastSelectedTab);

        final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);
        tabs.setViewPager(mPager);

        // The orientation comes from settings here, whereas the home page forces portrait.
        mRotationManager.setRequestedOrientationFromSettings(getActivity());

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();

        // mPager is assigned only in onCreateView, so it can be null if no view was ever created.
        if (mPager != null) {
            mLastSelectedTab = mPager.getCurrentItem();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getVistaApplication().setSelectedMenuOption(MenuOption.Purchases);

        // Update latest member transactions
        Member member = mLoyaltyService.getLoyaltyMember();
        // With no member, no transaction request is made and only the menu selection is updated.
        if (member != null)
            getVistaApplication().getServiceTaskManager().getLatestMemberTransactions(member.MemberId);
    }

    /**
     * The adapter has a fixed two pages, and titles and fragments are keyed on the same positions:
     * 0 is current bookings and 1 is past purchases. Because getCount returns 2, the pager never
     * asks for other positions.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        private Context mContext;

        public PagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            // The context is kept only to resolve the tab title strings.
            this.mContext = context;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return mContext.getString(R.string.title_current_bookings);
                case 1:
                    return mContext.getString(R.string.title_past_purchases);
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its manager has no fragment yet for the
            // position, so each section is created once and reused after that.
            switch (position) {
                case 0:
                    return BookingListComponent.newInstance(Section.BOOKINGS);
                case 1:
                    return BookingListComponent.newInstance(Section.PAST_PURCHASES);
                default:
                    return null;
            }
        }
    }
}
