/*
 * Holds the user's wallet cards in memory; getData throws NoDataAvailableException until setData
 * stores a non-null list, and setData(null) returns the holder to that unloaded state.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.data;

import java.util.List;

import nz.co.garlerex.android.movie.abc.models.WalletCard;

public class CardWalletData implements VistaData<List<WalletCard>> {

    private List<WalletCard> mData;

    public CardWalletData() {
        mData = null;
    }

    @Override
    public List<WalletCard> getData() throws NoDataAvailableException {
        if (mData == null) {
            throw new NoDataAvailableException();
        }

        return mData;
    }

    @Override
    public void setData(List<WalletCard> data) {
        mData = data;
    }
}
