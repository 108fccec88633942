/*
 * Parcelable creator for SessionTicketType. It reads one string from the parcel and parses it as
 * JSON through GsonDeserializer, so the writing side must have stored the object as a single JSON
 * string.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import nz.co.garlerex.android.framework.model.SessionTicketType;

public final class SessionTicketTypeCreator implements Parcelable.Creator {
    public SessionTicketType deserialize(final Parcel in) {
        String json = in.readString();
        return GsonDeserializer.fromJson(json, SessionTicketType.class);
    }

    public SessionTicketType[] createArray(int size) {
        return new SessionTicketType[size];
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
