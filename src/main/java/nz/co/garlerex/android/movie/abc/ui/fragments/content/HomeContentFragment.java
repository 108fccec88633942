/*
 * Builds the home page and chooses its child components from the loyalty settings and the member's
 * login state. onCreateView picks the layout, sets up the order button for the ticketing flow,
 * locks portrait and binds the filter button. onActivityCreated then fills either the top and
 * bottom containers or the single full container. The options menu shows an unread-messages badge
 * only when the count is above zero. Finished anonymous-message and member-login notifications
 * invalidate the menu, so onCreateOptionsMenu runs again and reads the count afresh.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.content;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.MenuOption;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltyHomeOption;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.login.LoginState;
import nz.co.garlerex.android.movie.abc.feature.login.LoginStateController;
import nz.co.garlerex.android.movie.abc.models.FilterPageType;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetAnonymousMemberMessagesNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.LoginLoyaltyMemberNotification;
import nz.co.garlerex.android.movie.abc.ui.activities.MainActivity;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.LoyaltyMemberDetailsComponent;
import nz.co.garlerex.android.movie.abc.ui.homepage.AdvertPagerComponent;
import nz.co.garlerex.android.movie.abc.ui.homepage.FilmCarouselComponent;
import nz.co.garlerex.android.movie.abc.ui.utils.RotationManager;

import com.squareup.otto.Subscribe;

/**
 * Content fragment that is host to the main contents of the home page (the Advert Pager, the Films Carousel, etc)
 */
public class HomeContentFragment extends VistaContentFragment {

    @SuppressWarnings("all")
    @Inject
    ApplicationController mApplicationController;

    @Inject
    LoginStateController mLoginStateController;

    @Inject
    LoyaltyService mLoyaltyService;

    @Inject
    RotationManager mRotationManager;

    @Inject
    LoyaltySettings mLoyaltySettings;

    /**
     * Builds an explicit intent to MainActivity that carries only the action string. The order
     * button uses it when its context is not already a MainActivity.
     */
    static void openMainActivity(Context context, String action) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(action);
        context.startActivity(intent);
    }

    /**
     * Show/Hide the icon to "navigate to messaages page" depending on the unread member messages status
     */
    private void updateUnreadMessagesIcon() {
        // callback onCreateOptionsMenu to update the unread messages number on the icon
        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();
    }

    /**
     * Sets the text and click action of the homepage order button according to the ticketing flow
     */
    public static void initHomepageButton(final Context context, View itemView) {
        // A null check lets layouts without the order button skip all of this quietly.
        Button orderButton = (Button) itemView.findViewById(R.id.btn_quickTick);
        if (orderButton != null) {
            // NONE and CINEMAS fall through to the same branch. Any other flow value leaves the
            // button with its layout text and no click listener.
            switch (VistaSettings.INSTANCE.getTicketingFlow()) {
                case NONE:
                case CINEMAS:
                    orderButton.setText(R.string.go_see_movies);
                    orderButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When already inside MainActivity, the fragment is switched in place
                            // instead of starting another activity.
                            if (context instanceof MainActivity) {
                                ((MainActivity) context).showFragmentForMenu(MenuOption.Cinemas);
                            } else
                                openMainActivity(context, MainActivity.ACTION_SHOW_CINEMAS);
                        }
                    });
                    break;
                case MOVIES:
                    orderButton.setText(R.string.buy_movie_tickets);
                    orderButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (context instanceof MainActivity) {
                                ((MainActivity) context).showFragmentForMenu(MenuOption.Films);
                            } else
                                openMainActivity(context, MainActivity.ACTION_SHOW_MOVIES);
                        }
                    });
                    break;
            }
        }
    }

    @OnClick(R.id.homepage_show_filter_button)
    public void onFilterButtonClicked() {
        // Opens the filter settings with the All page type. It is reached through the ButterKnife
        // binding made in onCreateView.
        mApplicationController.showFilterSettings(FilterPageType.All);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, so the unread-messages badge
        // could not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout follows only the home option, not login state. With TOPHALF and no logged-in
        // member, the tophalf layout still hosts the advert pager and the carousel. Every other
        // option uses the standard layout, whose full_fragment container the FULL case fills.
        View v = inflater.inflate(mLoyaltySettings.getLoyaltyHome() == LoyaltyHomeOption.TOPHALF ? R.layout.main_fragment_homepage_tophalf_loyalty : R.layout.main_fragment_homepage, container, false);
        Context context = getActivity();
        initHomepageButton(context, v);
        // Portrait is requested again each time the view is created, not just once per fragment.
        mRotationManager.setRequestedOrientation(getActivity(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Binding must come after inflation so the filter button already exists in v.
        ButterKnife.inject(this, v);

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The count is read every time the menu is built. When it is zero or below, this fragment
        // adds no menu items at all.
        int unreadMemberMessageCount = mLoyaltyService.getUnreadMessageCount();

        if (unreadMemberMessageCount > 0) {
            menuInflater.inflate(R.menu.home_actions_with_unread_member_messasges, menu);

            // The click listener goes on the item's action view because a custom action view does
            // not route taps through onOptionsItemSelected.
            final MenuItem unreadMessagesItem = menu.findItem(R.id.action_1);
            View unreadMessagesActionView = unreadMessagesItem.getActionView();

            unreadMessagesActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mApplicationController.showLoyaltyMessagesTopLevel();
                }
            });

            TextView memberMessageCountText = (TextView) unreadMessagesActionView.findViewById(R.id.actionbar_notifcation_textview);
            // Example: with 3 unread messages, the badge text shows "3".
            memberMessageCountText.setText(String.valueOf(unreadMemberMessageCount));
        }
    }

    @Subscribe
    public void onGetAnonymousMemberMessagesNotification(GetAnonymousMemberMessagesNotification notification) {
        // Only the Finished state refreshes the icon. Every other state is ignored, so the menu is
        // not rebuilt while the request is still running.
        switch (notification.getState().state) {
            case Finished:
                updateUnreadMessagesIcon();
                break;

            default:
                break;
        }
    }

    @Subscribe
    public void onLoginLoyaltyMemberNotification(LoginLoyaltyMemberNotification notification) {
        switch (notification.getState().state) {
            case Finished:
                updateUnreadMessagesIcon();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Home is marked as the selected menu option each time the fragment starts, including on
        // return from other sections.
        getVistaApplication().setSelectedMenuOption(MenuOption.Home);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Children are placed only on first creation. After a restore, the child fragment manager
        // brings back the existing children, and replacing them would recreate them.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            Fragment topFragment;
            Fragment bottomFragment;

            boolean loyaltyEnabled = mLoyaltySettings.getLoyaltyEnabled();
            // Both conditions are needed. If loyalty is off or no member is logged in, the default
            // advert and carousel pairing is used.
            boolean memberLoggedIn = mLoginStateController.getCurrent() == LoginState.LOGGED_IN;

            if (loyaltyEnabled && memberLoggedIn) {
                LoyaltyHomeOption loyaltyHomeOption = mLoyaltySettings.getLoyaltyHome();

                // Example: with TOPHALF and a logged-in member, member details (true) go on top
                // and the carousel below. With BOTTOMHALF, the advert pager goes on top and member
                // details below.
                switch (loyaltyHomeOption) {
                    case TOPHALF:
                        topFragment = LoyaltyMemberDetailsComponent.newInstance(true);
                        bottomFragment = FilmCarouselComponent.newInstance();
                        break;
                    case BOTTOMHALF:
                        topFragment = new AdvertPagerComponent();
                        bottomFragment = LoyaltyMemberDetailsComponent.newInstance(true);
                        break;
                    case FULL:
                        // FULL commits a single component and returns early, so the top and bottom
                        // containers stay empty.
                        transaction.replace(R.id.full_fragment, LoyaltyMemberDetailsComponent.newInstance(false));
                        transaction.commit();
                        return;
                    default:
                        topFragment = new AdvertPagerComponent();
                        bottomFragment = FilmCarouselComponent.newInstance();
                        break;
                }

            } else {
                topFragment = new AdvertPagerComponent();
                bottomFragment = FilmCarouselComponent.newInstance();
            }

            transaction.replace(R.id.top_fragment, topFragment);
            transaction.replace(R.id.bottom_fragment, bottomFragment);
            transaction.commit();
        }
    }
}
