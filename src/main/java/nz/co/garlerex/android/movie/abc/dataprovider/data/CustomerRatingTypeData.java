/*
 * Maps each rated item type to its rating-type description. setData merges into the map without
 * clearing it: an entry whose RatingType is already present replaces the old one, and types absent
 * from a later array keep their earlier value; getInfoForRatingType returns null for unknown
 * types.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.data;

import java.util.HashMap;
import java.util.Map;

import unnamed.CustomerRatingType;
import unnamed.RatedItemType;

public class CustomerRatingTypeData {

    private Map<RatedItemType, CustomerRatingType> mData;

    public CustomerRatingTypeData() {
        mData = new HashMap<>();
    }

    public CustomerRatingType getInfoForRatingType(RatedItemType ratingType) {
        return mData.get(ratingType);
    }

    public void setData(CustomerRatingType[] customerRatingTypes) {
        for (CustomerRatingType customerRatingType : customerRatingTypes) {
            mData.put(customerRatingType.RatingType, customerRatingType);
        }
    }
}
