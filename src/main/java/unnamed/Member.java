package unnamed;

import java.util.Arrays;
import org.joda.time.DateTime;

/**
 * @category API_Object
 * @exclude
 * 
 */
public class Member {

	/**
	 *  Award/Balance type identifier for a Customer's Member Points balance.
	 */
	public static final String POINTS_MEMBER = "Member Points"; // Points for members
	/**
	 *  Award/Balance type identifier for a Customer's Ticket Points balance.
	 */
	public static final String POINTS_TICKET = "Points on Tickets"; // Points on Tickets
	/**
	 * Award/Balance type identifier for a Customer's Concessions Points balance.
	 */
	public static final String POINTS_CONCESSION = "Points on Concessions"; //Points on concession


	public String MemberId = null;
	public boolean SendNewsletter;
	/** Education level. **/
	public int EducationLevel;
	/** Household income range. **/
	public int HouseholdIncome;
	/** Number of household members. **/
	public int PersonsInHousehold;
	/**  The Unique ID of the cinema complex used for pickup. **/
	public int PickupComplex;
	/** The Unique ID of the cinema complex preferred by the customer. **/
	public int PreferredComplex;
	/**  If true, third party notifications are allowed. **/
	public boolean ContactByThirdParty;
	/**  Indicates if the membership has been activated. **/
	public boolean MembershipActivated;
	/** If true, the customer wants to receive text messages. **/
	public boolean WishToReceiveSMS;
	/**  First name. **/
	public String FirstName = null;
	/**  Middle name or initial. **/
	public String MiddleName = null;
	/**  Last name. **/
	public String LastName = null;
	/**  Email address. **/
	public String Email = null;
	/**  Address line 1. **/
	public String Address1 = null;
	/** State. **/
	public String State = null;
	/** City. **/
	public String City = null;
	/**  Postal/ZIP. **/
	public String ZipCode = null;
	/** Date of birth. **/
	public DateTime DateOfBirth = null;
	/** Gender of the customer. **/
	public String Gender = null;
	/**  The list of preferred cinema complexes. **/
	public int[] PreferredComplexList = null;
	/** The list of preference choices. **/
	public int[] PreferenceList = null;
	/** The club's name that the member is associated with. **/
	public String ClubName = null;
	/** Expiration date. **/
	public DateTime ExpiryDate = null;
	/**  The ID of the club that the member is associated with. **/
	public String ClubID = null;
	/**  ZIP code for the customer's place of business. **/
	public String WorkZipCode = null;
	/** The customer's occupation. **/
	public int Occupation;
	/** Marital status. **/
	public String MaritalStatus = null;
	/** The customer's preferred mailing frequency. **/
	public String MailingFrequency = null;
	/** The customer's PIN. **/
	public String Pin = null;
	/** The customer's membership level. **/
	public int MemberLevelId;
	/** The name of the membership level. **/
	public String MemberLevelName = null;
	/**  Indicates a gift card. **/
	public boolean GiftCard;
	/** The balance of the gift card. **/
	public double GiftCardBalance;
	/** Membership card number. **/
	public String CardNumber = null;
	/**  The user's ID for logging in. **/
	public String UserName = null;
	/**  The user's password for logging in. **/
	public String Password = null;
	/**  The point balances of this member. **/
	public MemberBalance[] BalanceList = null;
	/**  The membership cards that this individual is associated with. **/
	public MembershipCard[] Memberships = null;
	/**  A list of point expiration dates and amounts. **/
	public ExpiringPoints[] ExpiryPointsList = null;
	/**  A list of loyalty cards. **/
	public String[] CardList = null;
	/**  The IDs of preferred genres. **/
	public int[] PreferredGenres = null;
	/**  Indicates if the userID is anonymous. **/
	public boolean IsAnonymous;
	/** Expiry of the loyalty session. **/
	public DateTime LoyaltySessionExpiry = null;

	
	public String HomePhone = null;
	public String MobilePhone = null;
	
	public String Status = null;
	public String Suburb = null;
	public String FullName = null;
	public PushRegistration PushNotificationSubscription = null;
	/**
	 * Creates a clone of this object
	 */
	public Member cloneMember()
	{
		// Copies by writing this member to JSON and reading it back. The copy's arrays and nested
		// objects are therefore new instances rather than shared references, and the copy holds
		// only what survives that round trip.
		return GsonDeserializer.fromJson(GsonSerializer.toJson(this), Member.class);
	}
	
	/**
	 * Equality covers every field of the class. A new field must be added both here and in
	 * hashCode, or two equal members could hash differently.
	 */
	@Override
	public boolean equals(Object o) {  
        boolean equal = false;  
        if (this == o) {  
            equal = true;  
        } else if (o == null) {  
            equal = false;  
        } else if (getClass() != o.getClass()) {  
            equal = false;  
        } else {  
            Member other = (Member) o;  
            // getClass rather than instanceof, so an instance of a subclass never equals a plain
            // Member. Double.compare treats two NaN balances as equal and 0.0 and -0.0 as
            // different, which matches the doubleToLongBits hash below. Arrays.equals is true for
            // two null arrays and otherwise needs the same length and order, with elements
            // compared by their own equals.
            if(SendNewsletter == other.SendNewsletter && 
            		EducationLevel == other.EducationLevel && 
            		HouseholdIncome == other.HouseholdIncome && 
            		PersonsInHousehold == other.PersonsInHousehold && 
            		PickupComplex == other.PickupComplex && 
            		PreferredComplex == other.PreferredComplex && 
            		ContactByThirdParty == other.ContactByThirdParty && 
            		MembershipActivated == other.MembershipActivated && 
            		WishToReceiveSMS == other.WishToReceiveSMS && 
            		Occupation == other.Occupation && 
            		MemberLevelId == other.MemberLevelId && 
            		GiftCard == other.GiftCard &&
            		Double.compare(other.GiftCardBalance,GiftCardBalance) == 0 &&
            		IsAnonymous == other.IsAnonymous && 
        			(MemberId != null ? MemberId.equals(other.MemberId) : other.MemberId == null) &&  
        			(FirstName != null ? FirstName.equals(other.FirstName) : other.FirstName == null) &&  
        			(LastName != null ? LastName.equals(other.LastName) : other.LastName == null) &&  
        			(FullName != null ? FullName.equals(other.FullName) : other.FullName == null) &&  
        			(CardNumber != null ? CardNumber.equals(other.CardNumber) : other.CardNumber == null) &&  
        			(Email != null ? Email.equals(other.Email) : other.Email == null) &&  
        			(ClubID != null ? ClubID.equals(other.ClubID) : other.ClubID == null) &&  
        			Arrays.equals(BalanceList, other.BalanceList) &&  
        			(UserName != null ? UserName.equals(other.UserName) : other.UserName == null) &&  
        			(Password != null ? Password.equals(other.Password) : other.Password == null) &&  
        			(MiddleName != null ? MiddleName.equals(other.MiddleName) : other.MiddleName == null) &&  
        			(Address1 != null ? Address1.equals(other.Address1) : other.Address1 == null) &&  
        			(State != null ? State.equals(other.State) : other.State == null) &&  
        			(City != null ? City.equals(other.City) : other.City == null) &&  
        			(ZipCode != null ? ZipCode.equals(other.ZipCode) : other.ZipCode == null) &&  
        			(DateOfBirth != null ? DateOfBirth.equals(other.DateOfBirth) : other.DateOfBirth == null) &&  
        			(Status != null ? Status.equals(other.Status) : other.Status == null) &&  
        			(Suburb != null ? Suburb.equals(other.Suburb) : other.Suburb == null) &&  
        			(Gender != null ? Gender.equals(other.Gender) : other.Gender == null) &&  
        			Arrays.equals(PreferredComplexList, other.PreferredComplexList) &&  
        			Arrays.equals(PreferenceList, other.PreferenceList) &&  
        			(ClubName != null ? ClubName.equals(other.ClubName) : other.ClubName == null) &&  
        			(ExpiryDate != null ? ExpiryDate.equals(other.ExpiryDate) : other.ExpiryDate == null) &&  
        			(WorkZipCode != null ? WorkZipCode.equals(other.WorkZipCode) : other.WorkZipCode == null) &&  
        			Arrays.equals(CardList, other.CardList) &&  
        			Arrays.equals(PreferredGenres, other.PreferredGenres) &&  
        			(MaritalStatus != null ? MaritalStatus.equals(other.MaritalStatus) : other.MaritalStatus == null) &&  
        			(MailingFrequency != null ? MailingFrequency.equals(other.MailingFrequency) : other.MailingFrequency == null) &&  
        			(Pin != null ? Pin.equals(other.Pin) : other.Pin == null) &&  
        			Arrays.equals(Memberships, other.Memberships) &&  
        			Arrays.equals(ExpiryPointsList, other.ExpiryPointsList) &&  
        			(MemberLevelName != null ? MemberLevelName.equals(other.MemberLevelName) : other.MemberLevelName == null) &&  
        			(LoyaltySessionExpiry != null ? LoyaltySessionExpiry.equals(other.LoyaltySessionExpiry) : other.LoyaltySessionExpiry == null) &&
        			(HomePhone != null ? HomePhone.equals(other.HomePhone) : other.HomePhone == null) &&
        			(MobilePhone != null ? MobilePhone.equals(other.MobilePhone) : other.MobilePhone == null) &&
        			(PushNotificationSubscription != null ? PushNotificationSubscription.equals(other.PushNotificationSubscription) : other.PushNotificationSubscription == null)
        			)
            {  
                equal = true;  
            } 
        }  
        return equal;      
    }  
	
	/**
	 * Return the MemberBalance object that is marked as default Point Balance for this member
	 */
	public MemberBalance getDefaultMemberBalance()
	{
		// Lookup order: the first entry flagged IsDefault wins. If none is flagged, a list with
		// exactly one entry counts as the default. Two or more unflagged entries, an empty list or
		// a null list give null.
		MemberBalance balance = null;
		if(this.BalanceList!=null)
		{
			for(MemberBalance b : this.BalanceList)
			{
				if(b.IsDefault) return b;
			}
				
			if(this.BalanceList.length==1) balance = this.BalanceList[0];
		}
		return balance;
	}
	
	/**
	 * Return the MemberBalance object with the given name
	 */
	public MemberBalance getMemberBalance(String name)
	{
		// The name match ignores case and the first match wins. An unmatched or null name gives
		// null. A null BalanceList also gives null, as in getDefaultMemberBalance.
		MemberBalance result = null;
		if(this.BalanceList!=null)
		for(MemberBalance b : this.BalanceList) 
		{
			if(b.Name.equalsIgnoreCase(name))
			{
				result = b;
				break;
			}
		}
		
		return result;
	}
	

	

	@Override
	public int hashCode() {  
        final int prime = 31;  
        // Starting at 0, a member whose fields are all null, false or zero hashes to 0. Each line
        // multiplies by 31 before adding, so reordering the lines changes the value but not its
        // consistency with equals.
        int result = 0;  

        result = prime * result + ((MemberId == null) ? 0 : MemberId.hashCode());  
        result = prime * result + ((FirstName == null) ? 0 : FirstName.hashCode());  
        result = prime * result + ((LastName == null) ? 0 : LastName.hashCode());  
        result = prime * result + ((FullName == null) ? 0 : FullName.hashCode());  
        result = prime * result + ((CardNumber == null) ? 0 : CardNumber.hashCode());  
        result = prime * result + ((Email == null) ? 0 : Email.hashCode());  
        result = prime * result + ((ClubID == null) ? 0 : ClubID.hashCode());  
        // Arrays.hashCode already gives 0 for a null array, so the null check here only keeps the
        // pattern of the other lines.
        result = prime * result + ((BalanceList == null) ? 0 : Arrays.hashCode(BalanceList));  
        result = prime * result + ((UserName == null) ? 0 : UserName.hashCode());  
        result = prime * result + ((Password == null) ? 0 : Password.hashCode());  
        result = prime * result + ((MiddleName == null) ? 0 : MiddleName.hashCode());  
        result = prime * result + ((Address1 == null) ? 0 : Address1.hashCode());  
        result = prime * result + ((State == null) ? 0 : State.hashCode());  
        result = prime * result + ((City == null) ? 0 : City.hashCode());  
        result = prime * result + ((ZipCode == null) ? 0 : ZipCode.hashCode());  
        // Booleans add 1 or 0. Ints are added directly and may overflow, which only wraps the
        // hash.
        result = prime * result + (SendNewsletter ? 1 : 0);  
        result = prime * result + EducationLevel;  // int
        result = prime * result + HouseholdIncome;  // int
        result = prime * result + PersonsInHousehold;  // int
        result = prime * result + ((DateOfBirth == null) ? 0 : DateOfBirth.hashCode());  
        result = prime * result + ((Status == null) ? 0 : Status.hashCode());  
        result = prime * result + ((Suburb == null) ? 0 : Suburb.hashCode());  
        result = prime * result + ((Gender == null) ? 0 : Gender.hashCode());  
        result = prime * result + PickupComplex;  //  int
        result = prime * result + PreferredComplex;  // int
        result = prime * result + ((PreferredComplexList == null) ? 0 : Arrays.hashCode(PreferredComplexList));  
        result = prime * result + ((PreferenceList == null) ? 0 : Arrays.hashCode(PreferenceList));  
        result = prime * result + ((ClubName == null) ? 0 : ClubName.hashCode());  
        result = prime * result + (ContactByThirdParty ? 1 : 0);  
        result = prime * result + ((ExpiryDate == null) ? 0 : ExpiryDate.hashCode());  
        result = prime * result + (MembershipActivated ? 1 : 0);  
        result = prime * result + (WishToReceiveSMS ? 1 : 0);  
        result = prime * result + ((WorkZipCode == null) ? 0 : WorkZipCode.hashCode());  
        result = prime * result + ((CardList == null) ? 0 : Arrays.hashCode(CardList));
        result = prime * result + ((PreferredGenres == null) ? 0 : Arrays.hashCode(PreferredGenres));  
        result = prime * result + Occupation;  // int
        result = prime * result + ((MaritalStatus == null) ? 0 : MaritalStatus.hashCode());  
        result = prime * result + ((MailingFrequency == null) ? 0 : MailingFrequency.hashCode());  
        result = prime * result + ((Pin == null) ? 0 : Pin.hashCode());  
        result = prime * result + ((Memberships == null) ? 0 : Arrays.hashCode(Memberships));  
        result = prime * result + ((ExpiryPointsList == null) ? 0 : Arrays.hashCode(ExpiryPointsList));  
        result = prime * result + MemberLevelId;  // int
        result = prime * result + ((MemberLevelName == null) ? 0 : MemberLevelName.hashCode());  
        result = prime * result + ((LoyaltySessionExpiry == null) ? 0 : LoyaltySessionExpiry.hashCode());  
        result = prime * result + (GiftCard ? 1 : 0);  
        // Folds the 64-bit pattern of GiftCardBalance into 32 bits by XOR of its high and low
        // halves, the same value Double.hashCode gives. 0.0 contributes 0, while -0.0 has its sign
        // bit set and contributes a different value.
        long temp; temp = Double.doubleToLongBits(GiftCardBalance);  
        result = prime * result + (int) (temp ^ (temp >>> 32));  
        result = prime * result + ((HomePhone == null) ? 0 : HomePhone.hashCode());
        result = prime * result + ((MobilePhone == null) ? 0 : MobilePhone.hashCode());
        result = prime * result + ((PushNotificationSubscription == null) ? 0 : PushNotificationSubscription.hashCode());
        result = prime * result + (IsAnonymous ? 1 : 0);
        return result;  
    }	
}
