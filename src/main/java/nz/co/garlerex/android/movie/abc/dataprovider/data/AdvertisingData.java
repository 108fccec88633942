/*
 * Caches the advertising media sets with a 30-minute freshness window: setData stores the list and
 * stamps the time, getData throws NoDataAvailableException until a list has been set, and
 * isDueToReload tells callers when to fetch again.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.data;

import android.text.format.DateUtils;

import java.util.Date;
import java.util.List;

import unnamed.AdvertisingMediaSet;

public class AdvertisingData implements VistaData<List<AdvertisingMediaSet>> {

    private static final int CACHE_DATA_MINUTES = 30;

    private List<AdvertisingMediaSet> mData;
    private Date mLastUpdated;

    public AdvertisingData() {
        mData = null;
    }

    @Override
    public List<AdvertisingMediaSet> getData() throws NoDataAvailableException {
        if (mData == null) {
            throw new NoDataAvailableException();
        }
        return mData;
    }

    public boolean hasData() {
        return mData != null;
    }

    /**
     * True when nothing was ever set or at least 30 × 60,000 = 1,800,000 ms have passed since
     * setData; a load 29 minutes ago gives false, one 30 minutes ago gives true.
     */
    public boolean isDueToReload() {
        return mLastUpdated == null ||
                new Date().getTime() - mLastUpdated.getTime() >= (DateUtils.MINUTE_IN_MILLIS * CACHE_DATA_MINUTES);
    }

    @Override
    public void setData(List<AdvertisingMediaSet> data) {
        // The time is stamped even for null, so after setData(null) hasData is false yet no reload
        // is due for 30 minutes.
        this.mData = data;
        this.mLastUpdated = new Date();
    }
}
