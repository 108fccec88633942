/*
 * Describes a theatre's seating layout: its areas, its area categories and five nullable layout
 * measures, with lookup of an area by number. It is parcelled as one JSON string from
 * GsonSerializer. equals and hashCode cover the same seven fields, each null-safe, so two
 * instances that compare equal always hash alike.
 */
package nz.co.garlerex.android.framework.model.seating;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import unnamed.AreaSelection;
import unnamed.GsonSerializer;
import unnamed.SeatingArea;
import unnamed.TheatreCreator;

public class Theatre implements Parcelable {
    public ArrayList<SeatingArea> Areas;
    public ArrayList<AreaSelection> AreaCategories;
    public Double ScreenWidth;
    public Double BoundaryLeft;
    public Double BoundaryRight;
    public Double BoundaryTop;
    public Double ScreenStart;

    /**
     * Scans Areas in list order and returns the first area whose Number matches. It returns null
     * when Areas is null or nothing matches, so callers must check the result.
     */
    public SeatingArea getAreaByNumber(int number){
        if(Areas != null){
            for(SeatingArea area : Areas) {
                if(area.Number == number){
                    return area;
                }
            }
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Theatre> CREATOR = new TheatreCreator();

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(GsonSerializer.toJson(this));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // This is the standard 31-multiplier fold over the same fields that equals compares. A
        // null field adds 0, so a Theatre with every field null still hashes deterministically.
        result = prime * result + ((AreaCategories == null) ? 0 : AreaCategories.hashCode());
        result = prime * result + ((Areas == null) ? 0 : Areas.hashCode());
        result = prime * result + ((BoundaryLeft == null) ? 0 : BoundaryLeft.hashCode());
        result = prime * result + ((BoundaryRight == null) ? 0 : BoundaryRight.hashCode());
        result = prime * result + ((BoundaryTop == null) ? 0 : BoundaryTop.hashCode());
        result = prime * result + ((ScreenStart == null) ? 0 : ScreenStart.hashCode());
        result = prime * result + ((ScreenWidth == null) ? 0 : ScreenWidth.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Using instanceof rather than a class comparison lets a subclass instance compare equal
        // to a Theatre with the same field values.
        if (!(obj instanceof Theatre)) {
            return false;
        }
        Theatre other = (Theatre) obj;
        // Lists are compared with ArrayList.equals, which is element-wise and order-sensitive. The
        // outcome therefore also depends on how SeatingArea and AreaSelection define equals.
        if (AreaCategories == null) {
            if (other.AreaCategories != null) {
                return false;
            }
        } else if (!AreaCategories.equals(other.AreaCategories)) {
            return false;
        }
        if (Areas == null) {
            if (other.Areas != null) {
                return false;
            }
        } else if (!Areas.equals(other.Areas)) {
            return false;
        }
        // Double.equals compares bit patterns, so NaN equals NaN but 0.0 does not equal -0.0,
        // unlike ==.
        if (BoundaryLeft == null) {
            if (other.BoundaryLeft != null) {
                return false;
            }
        } else if (!BoundaryLeft.equals(other.BoundaryLeft)) {
            return false;
        }
        if (BoundaryRight == null) {
            if (other.BoundaryRight != null) {
                return false;
            }
        } else if (!BoundaryRight.equals(other.BoundaryRight)) {
            return false;
        }
        if (BoundaryTop == null) {
            if (other.BoundaryTop != null) {
                return false;
            }
        } else if (!BoundaryTop.equals(other.BoundaryTop)) {
            return false;
        }
        if (ScreenStart == null) {
            if (other.ScreenStart != null) {
                return false;
            }
        } else if (!ScreenStart.equals(other.ScreenStart)) {
            return false;
        }
        if (ScreenWidth == null) {
            if (other.ScreenWidth != null) {
                return false;
            }
        } else if (!ScreenWidth.equals(other.ScreenWidth)) {
            return false;
        }
        return true;
    }
}
