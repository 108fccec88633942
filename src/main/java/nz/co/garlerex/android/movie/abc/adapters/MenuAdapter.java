/*
 * Builds the rows of the navigation drawer menu and supplies them to a list view. getMenuItems
 * assembles an ordered list of MenuItem entries from settings, the loyalty login state and the
 * current order, and caches it in mMenuItems. getCount, getItem and getView all read through that
 * cache. Most @Subscribe handlers drop the cache through reloadMenu, so the next read rebuilds it.
 * Order-state changes only redraw the existing rows. Rows use three layouts: a basket summary, a
 * loyalty member card, and a generic title-and-icon row that can carry a section heading and a
 * divider.
 */
package nz.co.garlerex.android.movie.abc.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.MenuOption;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.CinemaService;
import nz.co.garlerex.android.movie.abc.appservice.FilmService;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.AppSettings;
import nz.co.garlerex.android.movie.abc.eventbus.events.ConcessionItemSelectionChangedEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.LoyaltyMemberLoggedInEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.LoyaltyMemberLoggedOutEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.OrderStateChangedEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.OrderStateResetEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.SettingsUpdatedEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.TicketSelectionChanged;
import nz.co.garlerex.android.movie.abc.formatting.CurrencyDisplayFormatting;
import nz.co.garlerex.android.movie.abc.models.SelectedTickets;
import nz.co.garlerex.android.movie.abc.models.TicketTracker;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.CreateAnonymousMemberNotification;
import nz.co.garlerex.android.movie.abc.ui.views.BasketViewHolder;

import com.squareup.otto.Subscribe;
import unnamed.Member;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

public class MenuAdapter extends BaseAdapter {

    /**
     * One drawer entry: the option it opens plus the string and drawable resource ids that the
     * generic row reads; the basket entry passes 0 for both because its row never reads them.
     */
    public class MenuItem {
        public MenuOption option;
        public int titleResId;
        public int iconResId;

        private boolean mShowDividerAbove;
        private int mSectionTextId;

        public MenuItem(MenuOption option, int titleResId, int iconResId) {
            this.option = option;
            this.titleResId = titleResId;
            this.iconResId = iconResId;
        }

        /**
         * This constructor always sets a divider above the row, and getView shows the heading only
         * when sectionTextId is non-zero.
         */
        public MenuItem(MenuOption option, int titleResId, int iconResId, int sectionTextId) {
            this.option = option;
            this.titleResId = titleResId;
            this.iconResId = iconResId;

            mShowDividerAbove = true;
            mSectionTextId = sectionTextId;
        }

        /**
         * No section heading here: mSectionTextId keeps its default 0, so getView hides the
         * heading view for this item.
         */
        public MenuItem(MenuOption option, int titleResId, int iconResId, boolean showDividerAbove) {
            this.option = option;
            this.titleResId = titleResId;
            this.iconResId = iconResId;
            mShowDividerAbove = showDividerAbove;
        }

        public int getSectionTextId() {
            return mSectionTextId;
        }

        public boolean isShowDividerAbove() {
            return mShowDividerAbove;
        }
    }

    /**
     * Guards lazy creation of mCurrencyDisplayFormatter and its reset to null in
     * onSettingsUpdatedEvent, so the next basket redraw after a settings change builds a fresh
     * formatter.
     */
    private final Object currencyFormatterLock = new Object();

    private Activity mActivity;

    @Inject private LoyaltyService mLoyaltyService;
    @Inject private AppSettings mSettings;
    @Inject private FilmService mFilmService;
    @Inject private CinemaService mCinemaService;
    @Inject private OrderState mOrderState;
    @Inject private SessionData mSessionData;

    private List<MenuItem> mMenuItems;

    private CurrencyDisplayFormatting mCurrencyDisplayFormatter;

    public MenuAdapter(Activity activity, Injector injector) {
        Preconditions.checkNotNull(activity);

        mActivity = activity;

        injector.injectMembers(this);
    }

    private CurrencyDisplayFormatting getCurrencyDisplayFormatter() {
        synchronized (currencyFormatterLock) {
            if (mCurrencyDisplayFormatter == null) {
                mCurrencyDisplayFormatter = new CurrencyDisplayFormatting("");
            }
            return mCurrencyDisplayFormatter;
        }
    }

    /**
     * Builds the list once and returns the cached list until reloadMenu clears it. Example:
     * loyalty enabled and logged in, home hidden, food off, messages hidden, card wallet on and
     * nothing selected gives LoyaltyMember, Films, Cinemas, LoyaltyRewards, Purchases, CardWallet.
     */
    private List<MenuItem> getMenuItems() {

        if (mMenuItems != null) {
            return mMenuItems;
        }

        boolean loyaltyEnabled = mSettings.getLoyaltyEnabled();
        boolean loggedIn = mLoyaltyService.getLoyaltyMember() != null;

        mMenuItems = new ArrayList<>();

        if (showBasket()) {
            // The basket row goes first, and only while showBasket finds something selected.
            mMenuItems.add(new MenuItem(MenuOption.Basket, 0, 0));
        }

        if (loyaltyEnabled) {
            if (loggedIn) {
                mMenuItems.add(new MenuItem(MenuOption.LoyaltyMember, R.string.menu_heading_loyalty, R.drawable.ic_menu_loyalty));
            } else {
                mMenuItems.add(new MenuItem(MenuOption.Login, R.string.menu_heading_loyalty_login, R.drawable.ic_menu_loyalty));
            }
        }

        if (!mSettings.hideHomeButton()) {
            mMenuItems.add(new MenuItem(MenuOption.Home, R.string.menu_heading_home, R.drawable.ic_menu_home));
        }
        mMenuItems.add(new MenuItem(MenuOption.Films, R.string.menu_heading_movies, R.drawable.ic_menu_films));
        mMenuItems.add(new MenuItem(MenuOption.Cinemas, R.string.menu_heading_cinemas, R.drawable.ic_menu_cinemas));

        if (mSettings.getFoodAndDrinkMenuEnabled()) {
            mMenuItems.add(new MenuItem(MenuOption.FoodAndDrink, R.string.menu_heading_food_and_drink, R.drawable.ic_menu_food_and_drink));
        }

        if (loyaltyEnabled) {

            if (loggedIn) {
                // Rewards uses the section-heading constructor, so it opens the loyalty group with
                // a heading and a divider above it.
                mMenuItems.add(new MenuItem(MenuOption.LoyaltyRewards, R.string.menu_heading_rewards, R.drawable.ic_menu_food_and_drink, R.string.menu_header_loyalty));
            }

            // Messages need loyalty messages not hidden in settings and a non-null
            // getCurrentLoyaltyMember, a separate call from the getLoyaltyMember check behind
            // loggedIn.
            if( !mSettings.getLoyaltyHideMessages() && mLoyaltyService.getCurrentLoyaltyMember() != null) {
                mMenuItems.add(new MenuItem(MenuOption.LoyaltyMessages, R.string.menu_heading_messages, R.drawable.ic_menu_messages));
            }
        }

        mMenuItems.add(new MenuItem(MenuOption.Purchases, R.string.menu_heading_purchases, R.drawable.ic_menu_purchases));

        if (loyaltyEnabled && loggedIn && mSettings.getCardWalletEnabled()) {
            mMenuItems.add(new MenuItem(MenuOption.CardWallet, R.string.menu_heading_card_wallet, R.drawable.ic_menu_card_wallet));
        }

        return mMenuItems;
    }

    /**
     * Clearing the cache before notifying makes the next getCount rebuild the list from current
     * state; notifying alone would redraw the old set of rows.
     */
    private void reloadMenu() {
        mMenuItems = null;
        notifyDataSetChanged();
    }

    /**
     * This method controls whether or not the basket total is displayed at the top of the menu.
     * It displays when something is in the basket.
     */
    private boolean showBasket() {

        // With no order in progress nothing is checked and the result is false. Otherwise any
        // ticket type with a count above zero gives true at once. If every ticket count is zero,
        // concessions decide: a concessions total of 2 gives true, and 0 gives false.
        if (mOrderState.orderInProgress()) {

            for (TicketTracker ticket : mOrderState.getSelectedTickets().getValue().getSelectedTickets().values()) {
                if (ticket.getTicketCount() > 0) {
                    return true;
                }
            }

            return mOrderState.getLocalSelectedConcessions().getValue().getTotalCount() > 0;

        }

        return false;
    }

    public int getCount() {
        return getMenuItems().size();
    }

    /**
     * Searches only the cached list without building it, so it returns -1 both when the option is
     * absent and when the menu hasn't been rebuilt since the last reloadMenu.
     */
    public int getIndex(MenuOption menuOption) {
        if (mMenuItems != null) {
            for (int i = 0; i < mMenuItems.size(); i++) {
                if (mMenuItems.get(i).option == menuOption) {
                    return i;
                }
            }
        }

        return -1;
    }

    public MenuItem getItem(int position) {
        // Positions at or past the end give null rather than an exception.
        if (position >= getMenuItems().size()) {
            return null;
        } else {
            return getMenuItems().get(position);
        }
    }

    public long getItemId(int position) {
        MenuItem item = getItem(position);

        if (item == null) {
            return 0;
        }

        // The id comes from the option, not the position, which fits hasStableIds returning true:
        // an option keeps its id when rows before it appear or disappear.
        return item.option.getValue();
    }

    @Override
    public int getViewTypeCount() {
        // Matches getItemViewType: 0 for the basket, 1 for the loyalty member, 2 for everything
        // else, so a recycled view is only handed to a row of the same layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {

        MenuItem item = getItem(position);

        switch (item.option) {
            case Basket:
                return 0;
            case LoyaltyMember:
                return 1;
            default:
                return 2;
        }

    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = mActivity.getLayoutInflater();

        MenuItem item = getItem(position);

        View view;

        switch (item.option) {
            case Undefined:
                view = null;
                break;
            case Basket:

                BasketViewHolder basketViewHolder;
                // The holder is stored as its view's tag, so a recycled basket view gives the
                // holder back without inflating again.
                if (convertView == null) {
                    basketViewHolder = BasketViewHolder.newInstance(layoutInflater, parent);

                    basketViewHolder.getView().setTag(basketViewHolder);
                } else {
                    basketViewHolder = (BasketViewHolder) convertView.getTag();
                }

                // The basket contents are refreshed on every getView call, which is why
                // onOrderStateChangedEvent needs only notifyDataSetChanged.
                basketViewHolder.updateViews(mActivity, OrderState.INSTANCE, mCinemaService, mFilmService, mSessionData, getCurrencyDisplayFormatter());


                view = basketViewHolder.getView();

                break;
            case LoyaltyMember:
                // The member row and the generic row inflate a new view on each call instead of
                // reusing convertView.
                view = mActivity.getLayoutInflater().inflate(R.layout.navigation_drawer_member_row, parent, false);
                assert view != null;

                Member loyaltyMember = mLoyaltyService.getLoyaltyMember();

                ((TextView) view.findViewById(R.id.navigation_drawer_member_name)).setText(loyaltyMember.FullName);
                TextView clubNameText = (TextView) view.findViewById(R.id.navigation_drawer_member_club_name);

                // The member level name is preferred, and the club name is shown when the level
                // name is null or empty.
                if (!Strings.isNullOrEmpty(loyaltyMember.MemberLevelName)) {
                    clubNameText.setText(loyaltyMember.MemberLevelName);
                } else {
                    clubNameText.setText(loyaltyMember.ClubName);
                }

                ((ImageView) view.findViewById(R.id.navigation_drawer_member_icon)).setImageResource(item.iconResId);
                break;
            default:
                view = mActivity.getLayoutInflater().inflate(R.layout.navigation_drawer_menu_row, parent, false);
                assert view != null;
                TextView nameText = (TextView) view.findViewById(R.id.menu_item_text);
                nameText.setText(mActivity.getString(item.titleResId));
                // The content description is the full resource name of the title string, not the
                // displayed text.
                nameText.setContentDescription(mActivity.getResources().getResourceName(item.titleResId));

                ((ImageView) view.findViewById(R.id.menu_item_icon)).setImageResource(item.iconResId);

                TextView sectionText = (TextView) view.findViewById(R.id.menu_section_text);

                // Only items built with a non-zero section id, currently LoyaltyRewards, show a
                // heading; GONE removes the heading's space for all other rows.
                if (item.getSectionTextId() != 0) {
                    sectionText.setVisibility(View.VISIBLE);
                    sectionText.setText(mActivity.getString(item.getSectionTextId()));
                } else {
                    sectionText.setVisibility(View.GONE);
                }

                View divider = ((View) view.findViewById(R.id.menu_divider));
                if (item.isShowDividerAbove()) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.GONE);
                }
                break;
        }

        return view;
    }

    // region Event Handlers

    @Subscribe
    public void onSettingsUpdatedEvent(SettingsUpdatedEvent event) {
        // Reset under the same lock that getCurrencyDisplayFormatter uses, so the formatter is
        // never half-replaced while a basket row reads it.
        synchronized (currencyFormatterLock) {
            mCurrencyDisplayFormatter = null;
        }
        reloadMenu();
    }

    @Subscribe
    public void onLoyaltyMemberLoggedInEvent(LoyaltyMemberLoggedInEvent event) {
        reloadMenu();
    }

    @Subscribe
    public void onLoyaltyMemberLoggedOutEvent(LoyaltyMemberLoggedOutEvent event) {
        reloadMenu();
    }

    @Subscribe
    public void onOrderStateChangedEvent(OrderStateChangedEvent event) {
        notifyDataSetChanged(); // redraws without rebuilding the menu items
    }

    @Subscribe
    public void onOrderStateResetEvent(OrderStateResetEvent event) {
        reloadMenu();
    }

    @Subscribe
    public void onTicketSelectionChanged(TicketSelectionChanged event) {
        // Rebuild only when a count crosses zero: 0→1 or 3→0 can add or remove the basket row,
        // while 2→3 changes no row and does nothing here.
        if (event.getOldCount() == 0 || event.getNewCount() == 0) {
            reloadMenu();
        }
    }

    @Subscribe
    public void onConcessionItemSelectionChanged(ConcessionItemSelectionChangedEvent event) {
        if (event.getOldCount() == 0 || event.getNewCount() == 0) {
            reloadMenu();
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onCreateAnonymousMemberNotification(CreateAnonymousMemberNotification notification) {
        // Handled like a login: the cached items are dropped so the loyalty rows are rebuilt on
        // the next read.
        reloadMenu();
    }

    // endregion

}
