/*
 * Caches the club list; unlike the other holders, getData returns null instead of throwing when
 * nothing is loaded.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.data;

import java.util.List;

import unnamed.Club;
import unnamed.StringUtils;

public class ClubData {

    private List<Club> mData;

    public ClubData() {
        mData = null;
    }

    /**
     * Returns null for an id that StringUtils.isEmpty reports as empty or when no data is loaded,
     * otherwise the first club whose ID field equals clubId exactly.
     */
    public Club getClubById(String clubId) {
        if (StringUtils.isEmpty(clubId) || mData == null) {
            return null;
        }

        for (Club c : mData) {
            if (clubId.equals(c.ID)) {
                return c;
            }
        }
        return null;
    }

    public List<Club> getData() {
        return mData;
    }

    public boolean hasData() {
        return mData != null;
    }

    public void setData(List<Club> clubData) {

        mData = clubData;
    }
}
