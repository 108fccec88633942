/*
 * Shows wallet cards in a list. onActivityCreated builds a CardWalletAdapter bound to the activity
 * and the inherited empty-view container, then installs it as the list adapter. Position lookups
 * and filter lists are both passed straight to that adapter.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.components;

import android.os.Bundle;

import java.util.List;

import nz.co.garlerex.android.movie.abc.adapters.CardWalletAdapter;
import nz.co.garlerex.android.movie.abc.models.WalletCard;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaListFragment;

import com.google.common.base.Predicate;

public class CardWalletListComponent extends VistaListFragment<WalletCard> {

    private CardWalletAdapter mCardWalletAdapter;


    public static CardWalletListComponent newInstance() {
        return new CardWalletListComponent();
    }


    @Override
    protected WalletCard getItem(int position) {
        return mCardWalletAdapter.getItem(position);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter exists only from here on, so getItem and setFilters must not be called
        // before onActivityCreated has run.
        mCardWalletAdapter = new CardWalletAdapter(getActivity(), getEmptyViewContainer());
        setListAdapter(mCardWalletAdapter);
    }


    @Override
    public void setFilters(List<Predicate<WalletCard>> filters) {
        mCardWalletAdapter.setFilter(filters);
    }
}
