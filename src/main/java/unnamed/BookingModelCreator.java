/*
 * Parcelable creator that rebuilds a BookingModel from a parcel holding one JSON string, read with
 * readString and parsed through GsonDeserializer; the untyped overrides forward to the typed
 * helpers.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import nz.co.garlerex.android.framework.model.BookingModel;

public final class BookingModelCreator implements Parcelable.Creator {
    public BookingModel deserialize(final Parcel in) {
        String json = in.readString();
        return GsonDeserializer.fromJson(json, BookingModel.class);
    }

    public BookingModel[] createArray(int size) {
        return new BookingModel[size];
    }

    @Override
    public Object createFromParcel(final Parcel in) {
        return deserialize(in);
    }

    @Override
    public Object[] newArray(final int size) {
        return this.createArray(size);
    }
}
