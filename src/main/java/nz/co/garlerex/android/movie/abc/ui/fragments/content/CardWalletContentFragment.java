package nz.co.garlerex.android.movie.abc.ui.fragments.content;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import nz.co.garlerex.android.movie.abc.MenuOption;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.CardWalletListComponent;

/**
 * Top level menu content for the card wallet.
 */
public class CardWalletContentFragment extends VistaContentFragment {
    /**
     * No arguments are needed, so none are set.
     */
    public static CardWalletContentFragment newInstance() {
        return new CardWalletContentFragment();
    }

    @Override
    public int getToolbarTitle() {
        return R.string.menu_cardwallet;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState == null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // This runs only on first creation; after a restore the child fragment manager
            // brings back the existing list component.
            ft.replace(R.id.content_fragment_container, CardWalletListComponent.newInstance());
            ft.commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Card Wallet is highlighted in the menu on each start.
        getVistaApplication().setSelectedMenuOption(MenuOption.CardWallet);
    }
}
