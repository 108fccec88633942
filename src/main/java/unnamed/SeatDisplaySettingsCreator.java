/*
 * Rebuilds SeatDisplaySettings objects from a Parcel by reading one string and passing it to
 * GsonDeserializer.fromJson, and supplies typed arrays for Parcelable support. The parcel must
 * hold that string as its next value, since nothing else is read.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import nz.co.garlerex.android.framework.model.seating.SeatDisplaySettings;

public final class SeatDisplaySettingsCreator implements Parcelable.Creator<SeatDisplaySettings> {

    public SeatDisplaySettingsCreator() {
    }

    @Override
    public SeatDisplaySettings createFromParcel(Parcel source) {
        return readSeatDisplaySettings(source);
    }

    public SeatDisplaySettings readSeatDisplaySettings(Parcel source) {

        String JsonData = source.readString();
        return GsonDeserializer.fromJson(JsonData, SeatDisplaySettings.class);
    }

    @Override
    public SeatDisplaySettings[] newArray(int size) {
        return newSeatDisplaySettingsArray(size);
    }

    /**
     * Elements start as null.
     */
    public SeatDisplaySettings[] newSeatDisplaySettingsArray(int size) {
        return new SeatDisplaySettings[size];
    }

}
