/*
 * Shows the logged-in loyalty member's name, level, points balance, points expiring this month, a
 * card barcode and up to three item rows for gift card balance, unread messages and rewards.
 * onCreateView picks a layout from the argument stored by newInstance and asks for portrait
 * orientation. onActivityCreated registers on the event bus, fills the views with an animated
 * points count, then asks the loyalty service to reload if overdue. A Finished login notification
 * refills everything without animation. Each fill reads the member fresh from the service, and
 * item rows are child fragments swapped into row containers; onDestroyView unregisters and stops
 * the points animation.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.components;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;

import java.util.Stack;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.dependencyinjection.InjectionFragment;
import nz.co.garlerex.android.movie.abc.eventbus.VistaEventBus;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.formatting.CurrencyDisplayFormatting;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.LoginLoyaltyMemberNotification;
import nz.co.garlerex.android.movie.abc.ui.activities.BarcodeActivity;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.HomeContentFragment;
import nz.co.garlerex.android.movie.abc.ui.utils.RotationManager;
import nz.co.garlerex.android.movie.abc.ui.views.SimpleMembershipCardView;

import com.google.zxing.BarcodeFormat;
import unnamed.ItemCatalog;
import unnamed.Member;
import unnamed.ExpiringPoints;
import unnamed.MemberBalance;
import unnamed.StringUtils;
import com.squareup.otto.Subscribe;
import org.joda.time.DateTime;

public class LoyaltyMemberDetailsComponent extends InjectionFragment {
    @SuppressWarnings("unused")
    private static final String TAG = "LoyaltyMemberDetailsComponent";
    /**
     * Checked in initPointsView and initLoyaltyItemRows; nothing in this class assigns these
     * flags, so each section is decided only by the member data and settings.
     */
    private static boolean SHOW_POINTS = true;
    private static boolean SHOW_REWARDS = true;
    private static boolean SHOW_MESSAGES = true;
    private static boolean SHOW_GIFT_CARD_BALANCE = true;
    /**
     * Argument key read in onCreateView; true selects the half-size layout and clears
     * mUsingFullPageLayout, which in turn keeps the gift card row out.
     */
    private static final String HALF_SIZE_LAYOUT = "half_size_layout";
    private static int POINTS_ANIMATION_DURATION_MS = 750;
    /**
     * Set in onCreateView from the argument and read only by initLoyaltyItemRows to allow the gift
     * card row.
     */
    private boolean mUsingFullPageLayout;
    @Inject
    ApplicationController mApplicationController;
    @Inject
    private RotationManager mRotationManager;
    @Inject
    private LoyaltyService mLoyaltyService;
    /**
     * Shared by initPointsView and onDestroyView so that a new count-up or teardown can cancel the
     * one still running.
     */
    ValueAnimator mPointsAnimation;

    /**
     * Equivalent to newInstance(false), the full-page layout.
     */
    public static Fragment newInstance() {
        return newInstance(false);
    }

    /**
     * The flag goes into the arguments bundle rather than a field so it is still there when the
     * framework recreates the fragment.
     */
    public static Fragment newInstance(boolean gimpyLayout) {
        Fragment fragment = new LoyaltyMemberDetailsComponent();
        Bundle args = new Bundle();
        args.putBoolean(HALF_SIZE_LAYOUT, gimpyLayout);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handed to the message and reward row fragments built below; each tap is forwarded to the
     * application controller.
     */
    private View.OnClickListener mMessagesOnClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mApplicationController.showLoyaltyMessages();
                }
            };
    private View.OnClickListener mRewardsOnClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mApplicationController.showLoyaltyRewards();
                }
            };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // A missing key falls back to false, i.e. the full-page layout.
        boolean useGimpyLayout = bundle.getBoolean(HALF_SIZE_LAYOUT, false);

        int layoutId = -1;
        if (useGimpyLayout) {
            mUsingFullPageLayout = false;
            layoutId = R.layout.fmt_ldmc_gimpy;
        } else {
            mUsingFullPageLayout = true;
            // The full-page layout has a QR variant used only when the configured barcode format
            // is QR_CODE; every other format gets the standard layout.
            layoutId = VistaSettings.INSTANCE.getLoyaltyBarcodeFormat() == BarcodeFormat.QR_CODE ? R.layout.fmt_ldmc_qr : R.layout.fmt_ldmc;
        }

        final View view = inflater.inflate(layoutId, container, false);

        HomeContentFragment.initHomepageButton(getActivity(), view);

        mRotationManager.setRequestedOrientation(getActivity(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        return view;
    }

    /**
     * The level line falls back in order: MemberLevelName, then ClubName, and is hidden when both
     * are null or empty; e.g. no level name but club "Gold" shows "Gold".
     */
    private void initMemberNameAndLevel(Member loyalMember) {
        View view = getView();
        TextView userNameText = (TextView) view.findViewById(R.id.ldmc_loyaltyUserName);
        userNameText.setText(loyalMember.FullName);
        TextView userLevel = (TextView) view.findViewById(R.id.ldmc_member_level);
        userLevel.setVisibility(View.VISIBLE);
        if (!StringUtils.isNullOrEmpty(loyalMember.MemberLevelName)) {
            userLevel.setText(loyalMember.MemberLevelName);
        } else if (!StringUtils.isNullOrEmpty(loyalMember.ClubName)) {
            userLevel.setText(loyalMember.ClubName);
        } else {
            userLevel.setVisibility(View.GONE);
        }
    }

    /**
     * Adds up PointsExpiring for entries on the default balance type whose ExpireOn is in the
     * current calendar year and month. For example, entries of 20 and 5 due this month plus 30 due
     * next month give 25. With no expiry list or no default balance the total stays 0 and both
     * expiry views are hidden.
     */
    private void initPointsExpiryView(Member loyalMember) {
        double expiringPoints = 0.0;
        if (loyalMember.ExpiryPointsList != null) {
            DateTime currentDate = new DateTime();
            MemberBalance balance = loyalMember.getDefaultMemberBalance();
            if (balance != null) {
                for (ExpiringPoints ep : loyalMember.ExpiryPointsList) {
                    // The entry's id is turned into a string because the balance holds its type id
                    // as a string; an id of 1 matches "1".
                    if (balance.BalanceTypeID.equals(String.valueOf(ep.BalanceTypeId))) {
                        if (ep.ExpireOn != null
                                && ep.ExpireOn.getYear() == currentDate.getYear()
                                && ep.ExpireOn.getMonthOfYear() == currentDate.getMonthOfYear()) {
                            expiringPoints += ep.PointsExpiring;
                        }
                    }
                }
            }
        }
        View view = getView();
        TextView expiringPointsTitle = (TextView) view.findViewById(R.id.ldmc_expiringPoints);
        TextView expiringPointsText = (TextView) view.findViewById(R.id.ldmc_expiringPointsText);

        if (expiringPoints > 0) {
            expiringPointsTitle.setVisibility(View.VISIBLE);
            expiringPointsText.setVisibility(View.VISIBLE);
            String formattedPoints = VistaSettings.INSTANCE.getFormattedPoints(expiringPoints);
            expiringPointsText.setText(formattedPoints);
        } else {
            expiringPointsTitle.setVisibility(View.GONE);
            expiringPointsText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows PointsRemaining from the default balance, or 0 when the balance list is non-empty but
     * has no default. The view is hidden when SHOW_POINTS is off or the list is null or empty.
     */
    private void initPointsView(Member loyalMember, boolean animate) {
        View view = getView();
        final TextView pointsText = (TextView) view.findViewById(R.id.ldmc_loyaltyPoints);

        if (!SHOW_POINTS || loyalMember.BalanceList == null || loyalMember.BalanceList.length == 0) {
            pointsText.setVisibility(View.GONE);
            return;
        }

        pointsText.setVisibility(View.VISIBLE);

        double totalPoints = 0;

        MemberBalance balance = loyalMember.getDefaultMemberBalance();

        if(balance!=null) {
            totalPoints = balance.PointsRemaining;
        }

        if (animate) {
            // Cancelling first stops an older count-up from writing into the same TextView
            // alongside the new one.
            if (mPointsAnimation != null) {
                mPointsAnimation.cancel();
            }

            // Counts from 0 up to the total over 750 ms, slowing toward the end; the value is
            // carried as a float, so each frame formats that float with the points label.
            mPointsAnimation = ValueAnimator.ofFloat(0.0f, (float)totalPoints);
            mPointsAnimation.setDuration(POINTS_ANIMATION_DURATION_MS);
            mPointsAnimation.setInterpolator(new DecelerateInterpolator());
            mPointsAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                public void onAnimationUpdate(ValueAnimator animation) {
                    Float animateFloat = (Float)animation.getAnimatedValue();
                    String formattedPoints = VistaSettings.INSTANCE.getFormattedPoints(animateFloat);
                    pointsText.setText(formattedPoints + " " + getResources().getString(R.string.ldmc_points));
                }
            });

            mPointsAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Dropping the update listeners on end or cancel means a stopped animator can
                    // no longer rewrite the text.
                    mPointsAnimation.removeAllUpdateListeners();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    onAnimationEnd(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            mPointsAnimation.start();

        } else {
            // Without animation the final text is written directly, after stopping any running
            // count so a late frame cannot overwrite it.
            if (mPointsAnimation != null) {
                mPointsAnimation.cancel();
            }
            String formattedPoints = VistaSettings.INSTANCE.getFormattedPoints(totalPoints) + " " + getResources().getString(R.string.ldmc_points);
            pointsText.setText(formattedPoints);
        }
    }

    /**
     * Row ids are pushed in order 1, 2, 3, so pop hands out row 3 first, then 2, then 1. Gift
     * card, messages and rewards claim rows in that order when they have something to show.
     * Example: three rows, a gift card balance of 12.50, no unread messages and 4 rewards put the
     * gift card in row 3 and rewards in row 2, leaving row 1 hidden.
     */
    private void initLoyaltyItemRows(Member loyalMember) {
        View view = getView();

        final int[] itemRowIds = {
                R.id.ldmc_item_row_1,
                R.id.ldmc_item_row_2,
                R.id.ldmc_item_row_3};

        Stack<Integer> availableRows = new Stack<Integer>();
        for (int id : itemRowIds) {
            if (view.findViewById(id) != null) {
                availableRows.push(id);
                // Made visible on every call because an earlier call may have hidden it; the loop
                // at the end hides the rows still unused.
                view.findViewById(id).setVisibility(View.VISIBLE); // set to gone later, if unused
            }
        }

        // The gift card row only appears in the full-page layout, and only when the member has a
        // gift card with a balance above zero.
        if (mUsingFullPageLayout) {
            if (!availableRows.isEmpty() && SHOW_GIFT_CARD_BALANCE) {
                if (loyalMember.GiftCard && loyalMember.GiftCardBalance > 0) {
                    insertFragmentAtPosition(buildGiftCardBalanceComponent(loyalMember.GiftCardBalance), availableRows.pop());
                }
            }
        }

        int messageCount = mLoyaltyService.getUnreadMessageCount();
        // Messages are also suppressed when the settings say to hide loyalty messages, whatever
        // the unread count.
        if (!availableRows.isEmpty() && SHOW_MESSAGES && (!VistaSettings.INSTANCE.getLoyaltyHideMessages())) {
            if (messageCount > 0) {
                insertFragmentAtPosition(buildMessagesComponent(messageCount), availableRows.pop());
            }
        }

        ItemCatalog rewardsCatalog = mLoyaltyService.getLoyaltyMemberItems();
        // A null catalogue counts as zero rewards, so no rewards row is added.
        int rewardsCount = rewardsCatalog != null ? rewardsCatalog.getLoyaltyRewards().size() : 0;
        if (!availableRows.isEmpty() && SHOW_REWARDS) {
            if (rewardsCount > 0) {
                insertFragmentAtPosition(buildRewardsComponent(rewardsCount), availableRows.pop());
            }
        }

        // Whatever ids are left on the stack were not claimed and are hidden; iteration follows
        // push order.
        for (int id : availableRows) {
            View unusedRow = view.findViewById(id);
            if (unusedRow != null) {
                unusedRow.setVisibility(View.GONE);
            }
        }

        // hide the second divider when the first two rows are unused
        View itemRowDivider2 = view.findViewById(R.id.ldmc_item_row_divider2_id);
        // A row missing from the layout is never on the stack, so it counts as used here and the
        // divider stays visible.
        if (itemRowDivider2 != null)
            itemRowDivider2.setVisibility(availableRows.contains(itemRowIds[0]) && availableRows.contains(itemRowIds[1]) ? View.GONE : View.VISIBLE);
    }

    /**
     * Rebuilds the barcode on each call: clears the container, adds a card view in the configured
     * format and sets the label with the card number. Tapping the card starts BarcodeActivity with
     * the same number and format. Without a card number the member-number layout is hidden, and a
     * layout without a barcode container is left untouched.
     */
    private void initBarcodeView(final Member loyalMember) {
        View view = getView();

        LinearLayout yourMemberBarcodeLayout = (LinearLayout) view.findViewById(R.id.ldmc_member_number_layout);
        LinearLayout barcodeContainer = (LinearLayout) view.findViewById(R.id.ldmc_barcode_container);

        if(barcodeContainer != null) {
            if (barcodeContainer.getChildCount() > 0) {
                // updateViews can run many times, at creation and on each finished login, so old
                // card views are removed to avoid stacking duplicates.
                barcodeContainer.removeAllViews();
            }

            if (!StringUtils.isNullOrEmpty(loyalMember.CardNumber)) {
                // either a 1D-barcode, or QR-code
                final BarcodeFormat barcodeFormat = VistaSettings.INSTANCE.getLoyaltyBarcodeFormat();

                SimpleMembershipCardView membershipCardView = new SimpleMembershipCardView(getActivity(), loyalMember.CardNumber, barcodeFormat);
                membershipCardView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                barcodeContainer.addView(membershipCardView);

                TextView primaryLabel = (TextView) view.findViewById(R.id.ldmc_primary_label);
                primaryLabel.setText(getString(R.string.ldmc_primary_label, loyalMember.CardNumber));

                membershipCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BarcodeActivity.startNewInstance(getActivity(), loyalMember.CardNumber, barcodeFormat);
                    }
                });
                yourMemberBarcodeLayout.setVisibility(View.VISIBLE);
            } else {
                yourMemberBarcodeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns without change when there is no member yet or the view is gone; otherwise each
     * section is refilled from the same member object.
     */
    private void updateViews(boolean allowAnimations) {
        Member loyalMember = mLoyaltyService.getLoyaltyMember();

        if (loyalMember == null || getView() == null) {
            return;
        }

        initMemberNameAndLevel(loyalMember);
        initPointsExpiryView(loyalMember);
        initPointsView(loyalMember, allowAnimations);
        initLoyaltyItemRows(loyalMember);
        initBarcodeView(loyalMember);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registration comes before the reload request, so notifications posted from then on reach
        // onLoginLoyaltyMemberNotification.
        VistaEventBus.INSTANCE.getBus().register(this);

        // The first fill animates the points count; later refills from notifications do not.
        updateViews(true);

        mLoyaltyService.reloadLoyaltyDetailsIfOverdue();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Registered again when the view is next created, as on coming back to the page.
        VistaEventBus.INSTANCE.getBus().unregister(this);

        if (mPointsAnimation != null) {
            // Listeners are removed before cancel so no further frame touches the TextView of a
            // view that is being destroyed.
            mPointsAnimation.removeAllUpdateListeners();
            mPointsAnimation.cancel();
        }
    }

    @Subscribe
    public void onLoginLoyaltyMemberNotification(LoginLoyaltyMemberNotification notification) {
        // Only the Finished state refreshes the views; every other state is ignored.
        switch (notification.getState().state) {
            case Finished:
                updateViews(false);
                break;
        }
    }

    private Fragment buildRewardsComponent(int rewardsCount) {
        LoyaltyItemRowComponent rewardsComponent = LoyaltyItemRowComponent.newInstance(getResIdFromAttr(R.attr.ldmc_rewardsIconId), String.valueOf(rewardsCount), getString(R.string.ldmc_rewards_count));
        rewardsComponent.setOnClickListener(mRewardsOnClickListener);
        return rewardsComponent;
    }

    private Fragment buildMessagesComponent(int messageCount) {
        LoyaltyItemRowComponent messagesComponent = LoyaltyItemRowComponent.newInstance(getResIdFromAttr(R.attr.ldmc_messagesIconId), String.valueOf(messageCount), getString(R.string.ldmc_messages_count));
        messagesComponent.setOnClickListener(mMessagesOnClickListener);
        return messagesComponent;
    }

    /**
     * Resolves a theme attribute to a resource id, giving 0 when there is no activity or the theme
     * does not set the attribute; the TypedArray is recycled once read.
     */
    private int getResIdFromAttr(int attributeId) {
        int resId = 0;

        if (getActivity() != null) {
            Resources.Theme yourTheme = getActivity().getTheme();
            int[] attrs = new int[]{attributeId};
            TypedArray a = yourTheme.obtainStyledAttributes(attrs);
            resId = a.getResourceId(0, 0);
            a.recycle();
        }

        return resId;
    }

    private Fragment buildGiftCardBalanceComponent(double giftCardBalance) {
        String text = getFormattedGiftCardBalance(giftCardBalance);
        return LoyaltyItemRowComponent.newInstance(getResIdFromAttr(R.attr.ldmc_giftCardIconId), text, getString(R.string.ldmc_giftcard_balance), true);
    }

    public static String getFormattedGiftCardBalance(double giftCardBalance) {
        // The balance is converted to whole cents before formatting; 12.345 becomes
        // Math.round(1234.5) = 1235, and 12.5 becomes 1250.
        long priceInCents = Math.round(giftCardBalance * 100);
        String formattedPrice = new CurrencyDisplayFormatting().formatCurrency(null, (int) priceInCents);
        return formattedPrice;
    }

    private void insertFragmentAtPosition(Fragment f, int id) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace swaps out whatever fragment is already in the row, so refills do not pile up
        // fragments. commitAllowingStateLoss avoids the exception a plain commit throws once state
        // is saved.
        ft.replace(id, f);
        ft.commitAllowingStateLoss();
    }
}
