/*
 * Carries three seat-selection flags and parcels them as one JSON string from GsonSerializer, the
 * same way BookingModel and SessionTicketType parcel themselves.
 */
package nz.co.garlerex.android.framework.model.seating.validation;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.GsonSerializer;
import unnamed.SeatValidationSettingsCreator;

/**
 * Rules the seat validators apply to a seat selection.
 */
public class SeatValidationSettings implements Parcelable {
    public boolean MustFillSofa;
    public boolean CanPurchaseSpecialSeats;
    public boolean CanPurchaseCompanionSeatsWithoutSpecialSeat;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags travel only inside this string; reading it back is left to
        // SeatValidationSettingsCreator.
        parcel.writeString(GsonSerializer.toJson(this));
    }

    public static final Creator<SeatValidationSettings> CREATOR = new SeatValidationSettingsCreator();
}
