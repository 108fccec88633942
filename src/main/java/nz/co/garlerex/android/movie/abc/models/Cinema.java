/*
 * Holds a cinema's address, contact, display, currency, loyalty and coordinate data behind getters
 * and setters. It derives a comma-joined address line, an Android Location when the coordinates
 * are usable, and a text match for search. equals and hashCode cover the same twelve fields: both
 * address lines, city, description, id, display image, coordinates, name, parking info, loyalty
 * code and phone. They leave out CurrencyCode, DisplayGroup, NameAlt and TimezoneOffset.
 * isTextMatch is the SearchableModel hook and lowercases only the cinema's fields, so filter words
 * must already be lower case.
 */
package nz.co.garlerex.android.movie.abc.models;

import android.annotation.SuppressLint;
import android.location.Location;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

public class Cinema implements SearchableModel {
    private String Address1;
    private String Address2;
    private String City;
    private String CurrencyCode;
    private String Description;
    private String DisplayGroup;
    private String DisplayImage;
    private String Id;
    private Double Latitude;
    private Double Longitude;
    private String Name;
    private String NameAlt;
    private String ParkingInfo;
    private String LoyaltyCode;
    private String PhoneNumber;
    private String TimezoneOffset;

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Cinema)) {
            return false;
        }
        Cinema other = (Cinema) obj;
        if (Address1 == null) {
            if (other.Address1 != null) {
                return false;
            }
        } else if (!Address1.equals(other.Address1)) {
            return false;
        }
        if (Address2 == null) {
            if (other.Address2 != null) {
                return false;
            }
        } else if (!Address2.equals(other.Address2)) {
            return false;
        }
        if (City == null) {
            if (other.City != null) {
                return false;
            }
        } else if (!City.equals(other.City)) {
            return false;
        }
        if (Description == null) {
            if (other.Description != null) {
                return false;
            }
        } else if (!Description.equals(other.Description)) {
            return false;
        }
        if (Id == null) {
            if (other.Id != null) {
                return false;
            }
        } else if (!Id.equals(other.Id)) {
            return false;
        }
        if (DisplayImage == null) {
            if (other.DisplayImage != null) {
                return false;
            }
        } else if (!DisplayImage.equals(other.DisplayImage)) {
            return false;
        }
        // Double.equals compares bit patterns, so two NaN coordinates count as equal here.
        if (Latitude == null) {
            if (other.Latitude != null) {
                return false;
            }
        } else if (!Latitude.equals(other.Latitude)) {
            return false;
        }
        if (Longitude == null) {
            if (other.Longitude != null) {
                return false;
            }
        } else if (!Longitude.equals(other.Longitude)) {
            return false;
        }
        if (Name == null) {
            if (other.Name != null) {
                return false;
            }
        } else if (!Name.equals(other.Name)) {
            return false;
        }
        if (ParkingInfo == null) {
            if (other.ParkingInfo != null) {
                return false;
            }
        } else if (!ParkingInfo.equals(other.ParkingInfo)) {
            return false;
        }
        if (LoyaltyCode == null) {
            if (other.LoyaltyCode != null) {
                return false;
            }
        } else if (!LoyaltyCode.equals(other.LoyaltyCode)) {
            return false;
        }
        if (PhoneNumber == null) {
            if (other.PhoneNumber != null) {
                return false;
            }
        } else if (!PhoneNumber.equals(other.PhoneNumber)) {
            return false;
        }
        return true;
    }

    public String getAddress1() {
        return Address1;
    }

    public String getAddress2() {
        return Address2;
    }


    /**
     * Null or empty lines are skipped, so no stray separator appears. Address1 "1 Queen St" with
     * Address2 "Level 2" gives "1 Queen St, Level 2"; with Address2 null it gives "1 Queen St";
     * with both missing it gives "".
     */
    public String getAddressesSingleLine() {

        List<String> addressElements = new ArrayList<>();
        if (!StringUtils.isEmpty(getAddress1())) {
            addressElements.add(getAddress1());
        }
        if (!StringUtils.isEmpty(getAddress2())) {
            addressElements.add(getAddress2());
        }
        return TextUtils.join(", ", addressElements);
    }

    public String getCity() {
        return City;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public String getDescription() {
        return Description;
    }

    public String getDisplayGroup() {
        return DisplayGroup;
    }

    public String getDisplayImage() {
        return DisplayImage;
    }

    public String getId() {
        return Id;
    }

    public Double getLatitude() {
        return Latitude;
    }

    /**
     * The hasLocation guard runs first so that unboxing Latitude and Longitude cannot meet a null.
     * Name is passed as the Location's provider string.
     */
    public Location getLocation() {
        if (!hasLocation()) {
            return null;
        }
        Location location = new Location(Name);
        location.setLatitude(Latitude);
        location.setLongitude(Longitude);
        return location;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public String getLoyaltyCode() {
        return LoyaltyCode;
    }

    public String getName() {
        return Name;
    }

    public String getNameAlt() {
        return NameAlt;
    }

    public String getParkingInfo() {
        return ParkingInfo;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public String getTimezoneOffset() {
        return TimezoneOffset;
    }

    public boolean hasLocation() {
        // Needs both coordinates present and not NaN, and rejects only the exact pair 0,0.
        // Latitude 0 with longitude 174.7 still counts as a location.
        return (Latitude != null && Longitude != null && !Double.isNaN(Latitude) && !Double.isNaN(Longitude) && ((Latitude != 0) || (Longitude != 0)));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (Address1 == null ? 0 : Address1.hashCode());
        result = prime * result + (Address2 == null ? 0 : Address2.hashCode());
        result = prime * result + (City == null ? 0 : City.hashCode());
        result = prime * result + (Description == null ? 0 : Description.hashCode());
        result = prime * result + (Id == null ? 0 : Id.hashCode());
        result = prime * result + (DisplayImage == null ? 0 : DisplayImage.hashCode());
        // Each coordinate is folded as its 64-bit pattern XOR its upper 32 bits, the same value
        // Double.hashCode gives. A null coordinate skips its multiply step entirely, which stays
        // consistent with equals because equal objects take the same branch.
        long temp;
        if (Latitude != null) {
            temp = Double.doubleToLongBits(Latitude);
            result = prime * result + (int) (temp ^ temp >>> 32);
        }
        if (Longitude != null) {
            temp = Double.doubleToLongBits(Longitude);
            result = prime * result + (int) (temp ^ temp >>> 32);
        }
        result = prime * result + (Name == null ? 0 : Name.hashCode());
        result = prime * result + (ParkingInfo == null ? 0 : ParkingInfo.hashCode());
        result = prime * result + (LoyaltyCode == null ? 0 : LoyaltyCode.hashCode());
        result = prime * result + (PhoneNumber == null ? 0 : PhoneNumber.hashCode());
        return result;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public boolean isTextMatch(List<String> filterList) {
        // Every filter word must appear in at least one of Name, Address1 or Address2. For
        // ["queen", "mall"], the name "Queen Mall Cinema" becomes "queen mall cinema" and matches
        // both words. An empty list returns true, and an upper-case filter word never matches.
        for (String filter : filterList) {
            if (Name == null || !Name.toLowerCase().contains(filter)) {
                if (Address1 == null || !Address1.toLowerCase().contains(filter)) {
                    if (Address2 == null || !Address2.toLowerCase().contains(filter)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void setAddress1(String address1) {
        Address1 = address1;
    }

    public void setAddress2(String address2) {
        Address2 = address2;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDisplayGroup(String displayGroup) {
        DisplayGroup = displayGroup;
    }

    public void setDisplayImage(String displayImage) {
        DisplayImage = displayImage;
    }

    public void setId(String id) {
        Id = id;
    }

    /**
     * Setting either coordinate to null or NaN, or both to zero, makes hasLocation false and
     * getLocation return null.
     */
    public void setLatitude(Double latitude) {
        Latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        Longitude = longitude;
    }

    public void setLoyaltyCode(String loyaltyCode) {
        LoyaltyCode = loyaltyCode;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setNameAlt(String nameAlt) {
        NameAlt = nameAlt;
    }

    public void setParkingInfo(String parkingInfo) {
        ParkingInfo = parkingInfo;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public void setTimezoneOffset(String timezoneOffset) {
        TimezoneOffset = timezoneOffset;
    }

}
