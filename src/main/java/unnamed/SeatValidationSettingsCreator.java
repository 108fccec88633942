/*
 * Parcelable creator that rebuilds SeatValidationSettings from JSON. readFromParcel reads the
 * parcel's next string and passes it to GsonDeserializer, so the writing side must have stored the
 * settings as a single JSON string.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import nz.co.garlerex.android.framework.model.seating.validation.SeatValidationSettings;

public final class SeatValidationSettingsCreator implements Parcelable.Creator<SeatValidationSettings> {

    @Override
    public SeatValidationSettings createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    @Override
    public SeatValidationSettings[] newArray(int size) {
        return createArray(size);
    }

    public SeatValidationSettings[] createArray(int size) {
        return new SeatValidationSettings[size];
    }

    public SeatValidationSettings readFromParcel(Parcel source) {
        return GsonDeserializer.fromJson(source.readString(), SeatValidationSettings.class);
    }

}
