/*
 * Turns a menu selection into a new content fragment. The constructor fills a map from each
 * supported MenuOption to a fragment class. getFragment looks the option up and builds the class
 * by reflection, so each call creates a new instance rather than reusing one. Failures never reach
 * the caller: an unmapped option or a failed construction returns null.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments;

import java.util.HashMap;
import java.util.Map;

import nz.co.garlerex.android.movie.abc.MenuOption;
import nz.co.garlerex.android.movie.abc.feature.concessions.CinemaForFoodWizardContentFragment;
import nz.co.garlerex.android.movie.abc.feature.loyaltymessage.LoyaltyMessageContentFragment;
import nz.co.garlerex.android.movie.abc.feature.loyaltyrewards.LoyaltyRewardsContentFragment;
import nz.co.garlerex.android.movie.abc.feature.signup.LoyaltyChangePasswordFragment;
import nz.co.garlerex.android.movie.abc.feature.signup.LoyaltyEditDetailsFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.AboutContentFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.CardWalletContentFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.CinemaContentFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.FilmContentFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.HomeContentFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.LoyaltyLoginContentFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.LoyaltyMemberContentFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.PurchasesContentFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.TicketingWizardContentFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.VistaContentFragment;

import unnamed.Logger;

public class VistaContentFragmentFactory {

    /**
     * Holds one class per option; a second put for the same option would replace the first.
     */
    private Map<MenuOption, Class<?>> fragmentMap = new HashMap<MenuOption, Class<?>>();

    /**
     * Fourteen options are mapped here. Any MenuOption not listed makes getFragment return null,
     * so a new screen needs its own entry.
     */
    public VistaContentFragmentFactory() {
        this.fragmentMap.put(MenuOption.Basket, TicketingWizardContentFragment.class);
        this.fragmentMap.put(MenuOption.Home, HomeContentFragment.class);
        this.fragmentMap.put(MenuOption.Cinemas, CinemaContentFragment.class);
        this.fragmentMap.put(MenuOption.Films, FilmContentFragment.class);
        this.fragmentMap.put(MenuOption.About, AboutContentFragment.class);
        this.fragmentMap.put(MenuOption.Purchases, PurchasesContentFragment.class);
        this.fragmentMap.put(MenuOption.LoyaltyRewards, LoyaltyRewardsContentFragment.class);
        this.fragmentMap.put(MenuOption.LoyaltyMessages, LoyaltyMessageContentFragment.class);
        this.fragmentMap.put(MenuOption.Login, LoyaltyLoginContentFragment.class);
        this.fragmentMap.put(MenuOption.LoyaltyMember, LoyaltyMemberContentFragment.class);
        this.fragmentMap.put(MenuOption.MemberDetails, LoyaltyEditDetailsFragment.class);
        this.fragmentMap.put(MenuOption.ChangePassword, LoyaltyChangePasswordFragment.class);
        this.fragmentMap.put(MenuOption.CardWallet, CardWalletContentFragment.class);
        this.fragmentMap.put(MenuOption.FoodAndDrink, CinemaForFoodWizardContentFragment.class);
    }

    public VistaContentFragment getFragment(MenuOption option) {
        VistaContentFragment result = null;

        if (this.fragmentMap == null || this.fragmentMap.size() == 0) {
            return result;
        }

        Class<?> fragmentClass = fragmentMap.get(option);
        if (fragmentClass == null) {
            return null;
        }

        try {
            // getConstructor only finds a public no-argument constructor, so each mapped class
            // needs one; otherwise NoSuchMethodException lands in the catch below.
            Object fragmentObject = fragmentClass.getConstructor().newInstance();
            if (fragmentObject instanceof VistaContentFragment) {
                result = (VistaContentFragment) fragmentObject;
            } else {
                // A mapped class that is not a VistaContentFragment throws here, and the catch
                // below turns this into a logged null result.
                throw new ClassCastException("This should be a fragment, and it should be an instance of VistaContentFragment");
            }

        } catch (Exception e) {
            // Any exception from construction or from the type check is logged and printed, and
            // result stays null.
            Logger.log("vista", "fragmentMapper: ", e);
            e.printStackTrace();
        }

        return result;
    }
}
