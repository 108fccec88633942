/*
 * Holds one stored booking in public fields and passes it between Android components as a
 * Parcelable. The whole parcel content is a single JSON string, and building instances from a
 * parcel is left to BookingModelCreator.
 */
package nz.co.garlerex.android.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;

import unnamed.BookingModelCreator;
import unnamed.GsonSerializer;

/**
 * A booking as the app's earlier versions stored it on the device.
 */
public class BookingModel implements Parcelable {
    public String vistaBookingId;
    public int vistaBookingNumber;
    public String barcode;
    public String cinemaName;
    public String movieTitle;
    public String parkingInfo;
    public String seatInfo;
    public String ticketInfo;
    public DateTime dateTime;
    public double memberPointsRemaining;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Nothing else goes into the parcel, so reading it back must take exactly one string.
        parcel.writeString(GsonSerializer.toJson(this));
    }

    public static final Creator<BookingModel> CREATOR = new BookingModelCreator();
}
