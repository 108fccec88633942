/*
 * Rebuilds Theatre objects for Parcelable support by reading a single string from the parcel and
 * handing it to GsonDeserializer.fromJson, and creates empty Theatre arrays on request.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import nz.co.garlerex.android.framework.model.seating.Theatre;

public final class TheatreCreator implements Parcelable.Creator<Theatre> {

    public TheatreCreator() {
    }

    @Override
    public Theatre createFromParcel(Parcel source) {
        return readTheatre(source);
    }

    /**
     * Reads exactly one string, so the writing side must have stored the theatre as that next
     * string value.
     */
    public Theatre readTheatre(Parcel source) {

        String JsonData = source.readString();

        return GsonDeserializer.fromJson(JsonData, Theatre.class);
    }

    @Override
    public Theatre[] newArray(int size) {
        return newTheatreArray(size);
    }

    public Theatre[] newTheatreArray(int size) {
        return new Theatre[size];
    }
}
