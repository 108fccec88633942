/*
 * Holds the array of customer rating types decoded from an OData reply; toString prints each
 * element through Arrays.toString, or null when the array is unset.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import java.io.Serializable;
import java.util.Arrays;

import unnamed.CustomerRatingType;

public class CustomerRatingTypesODataResponse implements Serializable {
    public CustomerRatingType[] value;
    @Override
    public String toString() {
        return "CustomerRatingTypesODataResponse{" +
                "value=" + Arrays.toString(value) +
                '}';
    }
}
