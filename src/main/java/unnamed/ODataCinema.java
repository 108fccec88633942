/*
 * Carries one cinema record: identity and names, address and contact text, map coordinates, sales
 * server details and a set of boxed feature flags. Getters return each field as stored, so a value
 * read back is exactly the last one set, or the field's default if none was. Uri holds the entity
 * set name; passed as the path of an ODataQuery it gives the URL baseUrl + "Cinemas".
 */
package unnamed;

/**
 * Data holder for one cinema. Text fields start null, and every setter stores its argument
 * unchanged, with no checks.
 */
public class ODataCinema {

	/**
	 * Differs from ODataAttribute's "attributeModelReceived", so the two keys never collide.
	 */
	public static final String RECEIVED_NOTIFICATION = "cinemaModelReceived";

	public static final String Uri = "Cinemas";

	/**
	 * There is no equals or hashCode override, so two cinemas with the same ID are still distinct
	 * objects in a set or as map keys.
	 */
	private String ID;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		this.ID = iD;
	}

	private String Name;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	/**
	 * Set independently of Name; nothing here fills one from the other, so either may be null
	 * while the other is set.
	 */
	private String NameAlt;

	public String getNameAlt() {
		return NameAlt;
	}

	public void setNameAlt(String nameAlt) {
		this.NameAlt = nameAlt;
	}

	private String HOPK;

	public String getHOPK() {
		return HOPK;
	}

	public void setHOPK(String hOPK) {
		this.HOPK = hOPK;
	}

	/**
	 * Stored as given. Nothing here checks that it names a known time zone.
	 */
	private String TimeZoneId;

	/**
	 * Returns null when never set; nothing here derives a zone from the address or coordinates.
	 */
	public String getTimeZoneId() {
		return TimeZoneId;
	}

	public void setTimeZoneId(String timeZoneId) {
		this.TimeZoneId = timeZoneId;
	}

	/**
	 * Boxed Boolean, where null means the value was never set. Unboxing it in a condition throws
	 * NullPointerException.
	 */
	private Boolean IsGiftStore;

	public Boolean getIsGiftStore() {
		return IsGiftStore;
	}

	/**
	 * Passing null puts the flag back to unknown.
	 */
	public void setIsGiftStore(Boolean isGiftStore) {
		this.IsGiftStore = isGiftStore;
	}

	private String Description;

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		this.Description = description;
	}

	private String DescriptionAlt;

	public String getDescriptionAlt() {
		return DescriptionAlt;
	}

	public void setDescriptionAlt(String descriptionAlt) {
		this.DescriptionAlt = descriptionAlt;
	}

	/**
	 * CurrencyFormatter.format(cents, code) takes such a code: null or an unknown code gives two
	 * decimals, and "JPY" gives none.
	 */
	private String CurrencyCode;

	public String getCurrencyCode() {
		return CurrencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.CurrencyCode = currencyCode;
	}

	/**
	 * The address is split over Address1, Address2 and City, each set on its own, so any of them
	 * may be null while the others are set.
	 */
	private String Address1;

	public String getAddress1() {
		return Address1;
	}

	public void setAddress1(String address1) {
		this.Address1 = address1;
	}

	private String Address2;

	public String getAddress2() {
		return Address2;
	}

	public void setAddress2(String address2) {
		this.Address2 = address2;
	}

	private String City;

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		this.City = city;
	}

	private String EmailAddress;

	public String getEmailAddress() {
		return EmailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.EmailAddress = emailAddress;
	}

	private String PhoneNumber;

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.PhoneNumber = phoneNumber;
	}

	private String PublicTransport;

	public String getPublicTransport() {
		return PublicTransport;
	}

	public void setPublicTransport(String publicTransport) {
		this.PublicTransport = publicTransport;
	}

	private String ParkingInfo;

	public String getParkingInfo() {
		return ParkingInfo;
	}

	public void setParkingInfo(String parkingInfo) {
		this.ParkingInfo = parkingInfo;
	}

	/**
	 * Coordinates are kept as text. Callers must parse them before any numeric use, and parsing
	 * fails on null or malformed values.
	 */
	private String Latitude;

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		this.Latitude = latitude;
	}

	private String Longitude;

	/**
	 * Latitude and Longitude are set separately, so one can be present without the other.
	 */
	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		this.Longitude = longitude;
	}

	/**
	 * The sales server is described by a name, a URL and a timeout, each set on its own; nothing
	 * here keeps them consistent.
	 */
	private String SalesServerServerName;

	public String getSalesServerServerName() {
		return SalesServerServerName;
	}

	public void setSalesServerServerName(String salesServerServerName) {
		this.SalesServerServerName = salesServerServerName;
	}

	private String SalesServerWebServiceUrl;

	public String getSalesServerWebServiceUrl() {
		return SalesServerWebServiceUrl;
	}

	public void setSalesServerWebServiceUrl(String salesServerWebServiceUrl) {
		this.SalesServerWebServiceUrl = salesServerWebServiceUrl;
	}

	/**
	 * Primitive long, so an unset value reads 0 rather than null. By its name the unit is
	 * milliseconds.
	 */
	private long SalesServerWebServiceTimeoutInMillis;

	/**
	 * A caller cannot tell a timeout explicitly set to 0 from one never set.
	 */
	public long getSalesServerWebServiceTimeoutInMillis() {
		return SalesServerWebServiceTimeoutInMillis;
	}

	public void setSalesServerWebServiceTimeoutInMillis(long salesServerWebServiceTimeoutInMillis) {
		this.SalesServerWebServiceTimeoutInMillis = salesServerWebServiceTimeoutInMillis;
	}

	private String LoyaltyCode;

	public String getLoyaltyCode() {
		return LoyaltyCode;
	}

	public void setLoyaltyCode(String loyaltyCode) {
		this.LoyaltyCode = loyaltyCode;
	}

	/**
	 * Like IsGiftStore, these flags are boxed and can be null.
	 */
	private Boolean AllowOnlineVoucherValidation;

	public Boolean getAllowOnlineVoucherValidation() {
		return AllowOnlineVoucherValidation;
	}

	public void setAllowOnlineVoucherValidation(Boolean allowOnlineVoucherValidation) {
		this.AllowOnlineVoucherValidation = allowOnlineVoucherValidation;
	}

	private Boolean AllowPrintAtHomeBookings;

	public Boolean getAllowPrintAtHomeBookings() {
		return AllowPrintAtHomeBookings;
	}

	public void setAllowPrintAtHomeBookings(Boolean allowPrintAtHomeBookings) {
		this.AllowPrintAtHomeBookings = allowPrintAtHomeBookings;
	}

	private Boolean DisplaySofaSeats;

	/**
	 * Boolean.TRUE.equals(getDisplaySofaSeats()) reads an unset flag as false without the unboxing
	 * that throws.
	 */
	public Boolean getDisplaySofaSeats() {
		return DisplaySofaSeats;
	}

	public void setDisplaySofaSeats(Boolean displaySofaSeats) {
		this.DisplaySofaSeats = displaySofaSeats;
	}
}
