/*
 * Caches concession data per cinema in two maps filled together by setConcessionTabsForCinema: the
 * tab list as delivered, and a flat index from item id to OrderProduct for direct lookup. The
 * getters throw NoDataAvailableException for a cinema not yet loaded.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AlternateSaleItem;
import unnamed.Concession;
import unnamed.OrderProduct;
import unnamed.PackageChildItem;
import unnamed.SaleItem;

public class ConcessionData {

    private Map<String, List<Concession>> mCinemaIdMap;
    /**
     * Cinema id to (item id to product); holds sale items and their alternates, but not the
     * alternates under package children.
     */
    private Map<String, Map<String, OrderProduct>> mConcessionItemByCinemaIdMap;

    public ConcessionData() {
        mCinemaIdMap = new HashMap<>();
        mConcessionItemByCinemaIdMap = new HashMap<>();
    }

    public OrderProduct getConcessionItemById(String cinemaId, String concessionItemId) throws NoDataAvailableException {
        // For a loaded cinema, an unknown item id returns null rather than throwing.
        if (mConcessionItemByCinemaIdMap.get(cinemaId) == null) {
            throw new NoDataAvailableException();
        }
        return mConcessionItemByCinemaIdMap.get(cinemaId).get(concessionItemId);
    }

    public List<OrderProduct> getConcessionItemsForCinema(String cinemaId) throws NoDataAvailableException {
        if (mConcessionItemByCinemaIdMap.get(cinemaId) == null) {
            throw new NoDataAvailableException();
        }
        // Builds a new list on each call, in HashMap iteration order, so callers may change it but
        // should not rely on its order.
        return new ArrayList<>(mConcessionItemByCinemaIdMap.get(cinemaId).values());
    }

    public List<Concession> getConcessionTabsForCinema(String cinemaId) throws NoDataAvailableException {
        if (!mCinemaIdMap.containsKey(cinemaId)) {
            throw new NoDataAvailableException();
        }
        return mCinemaIdMap.get(cinemaId);
    }

    public boolean hasConcessionDataForCinema(String cinemaId) {
        return mConcessionItemByCinemaIdMap.get(cinemaId) != null;
    }

    /**
     * Rebuilds this cinema's index from scratch, replacing any previous one. Each sale item is
     * indexed by Id, then each of its alternates is indexed and linked back through
     * ParentSaleItem; an item whose id is already present overwrites the earlier entry. Alternates
     * under package children are not indexed, only linked to their PackageChildItem. Tabs with
     * null ConcessionItems add nothing.
     */
    public void setConcessionTabsForCinema(String cinemaId, List<Concession> concessions) {
        mCinemaIdMap.put(cinemaId, concessions);

        Map<String, OrderProduct> concessionItems = new HashMap<>();

        for (Concession concession : concessions) {
            if (concession.ConcessionItems != null) {
                for (SaleItem saleItem : concession.ConcessionItems) {
                    concessionItems.put(saleItem.Id, saleItem);

                    if (saleItem.AlternateItems != null) {
                        for (AlternateSaleItem alternateSaleItem : saleItem.AlternateItems) {
                            concessionItems.put(alternateSaleItem.Id, alternateSaleItem);
                            alternateSaleItem.ParentSaleItem = saleItem;
                        }
                    }

                    if (saleItem.PackageChildItems != null) {
                        for (PackageChildItem packageChildItem : saleItem.PackageChildItems) {
                            if (packageChildItem.AlternateItems == null) {
                                continue;
                            }

                            for (AlternateSaleItem alternateSaleItem : packageChildItem.AlternateItems) {
                                alternateSaleItem.ParentPackageChildItem = packageChildItem;
                            }
                        }
                    }
                }
            }
        }
        mConcessionItemByCinemaIdMap.put(cinemaId, concessionItems);
    }
}
