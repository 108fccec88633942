/*
 * Holds the display options for a seat map, which are label and background colours as packed ARGB
 * ints plus on/off flags. It parcels them as one JSON string from GsonSerializer instead of field
 * by field, and CREATOR supplies instances on the read side.
 */
package nz.co.garlerex.android.framework.model.seating;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.GsonSerializer;
import unnamed.SeatDisplaySettingsCreator;

public class SeatDisplaySettings implements Parcelable {
    public boolean AreaLabelsEnabled;
    /**
     * Colours not set after construction keep these defaults: black labels, a white background,
     * and white labels for reserved and sold seats. Every boolean flag starts false.
     */
    public int     AreaLabelColor = Color.BLACK;
    public int     BackgroundColor = Color.WHITE;
    public boolean CompanionSeatNumbersEnabled;
    public boolean CompanionSeatSupplied;
    public int     CompanionSeatLabelColor = Color.BLACK;
    public boolean ShowCompanionSeats;
    public boolean RowLabelsEnabled;
    public int     RowLabelColor = Color.BLACK;
    public int     SeatLabelColor = Color.BLACK;
    public int     ReservedSeatLabelColor = Color.WHITE;
    public boolean SeatNumbersEnabled;
    public boolean ShowSpecialSeats;
    public boolean ShowHouseSeatsAsStairs;
    public boolean SoldSeatNumbersEnabled;
    public int     SoldSeatLabelColor = Color.WHITE;
    public boolean SpecialSeatNumbersEnabled;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(GsonSerializer.toJson(this));
    }

    public static final Creator<SeatDisplaySettings> CREATOR = new SeatDisplaySettingsCreator();
}
