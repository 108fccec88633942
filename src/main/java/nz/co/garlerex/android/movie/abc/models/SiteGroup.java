/*
 * Named group of cinema ids that can be passed between Android components as a Parcelable.
 * Parcelling writes the whole object as one JSON string through GsonSerializer, and CREATOR
 * rebuilds it through GsonDeserializer, so both sides depend on the same field layout.
 */
package nz.co.garlerex.android.movie.abc.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collection;
import java.util.HashSet;

import unnamed.GsonDeserializer;
import unnamed.GsonSerializer;
import com.google.common.collect.ImmutableSet;

public class SiteGroup implements Parcelable {
    @Deprecated
    public static final String CINEMAS_NEAR_ME_ID = "nearMe";
    public static final String ALL_REGIONS_ID = "";

    /**
     * The HashSet drops duplicate ids and keeps no insertion order.
     */
    private HashSet<String> mCinemas;
    private final String mId;
    private final String mName;

    public SiteGroup(String id, String name) {
        mCinemas = new HashSet<String>();
        mId = id;
        mName = name;
    }

    public static final Parcelable.Creator<SiteGroup> CREATOR
            = new Parcelable.Creator<SiteGroup>() {
        public SiteGroup createFromParcel(Parcel in) {
            return GsonDeserializer.fromJson(in.readString(), SiteGroup.class);
        }

        public SiteGroup[] newArray(int size) {
            return new SiteGroup[size];
        }
    };

    public void addCinemaId(String id) {
        mCinemas.add(id);
    }

    public void addCinemaIds(final Collection<String> ids) {
        mCinemas.addAll(ids);
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Returns an immutable copy, so callers cannot change the group's set through it.
     */
    public ImmutableSet<String> getCinemaIds() {
        return ImmutableSet.copyOf(mCinemas);
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return "SiteGroup{" +
                "mCinemas=" + mCinemas +
                ", mId='" + mId + '\'' +
                ", mName='" + mName + '\'' +
                '}';
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(GsonSerializer.toJson(this));
    }

}
