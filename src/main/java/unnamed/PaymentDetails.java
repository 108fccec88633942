/*
 * Holds the fields of one payment as public, mutable values, with amounts such as
 * BillingValueCents and PaymentValueCents kept as int. equals and hashCode are written out field
 * by field over the same set of fields in the same order, so two objects that compare equal also
 * hash alike. isSuccessful reads only PaymentStatus and does not depend on the other fields.
 */
package unnamed;

public class PaymentDetails {

	public String BankReference = null;
	public String BankTransactionNumber = null;
	public boolean BillFullOutstandingAmount = false;
	public int BillingValueCents = 0;
	public int CardBalance = 0;
	public String CardCVC = null;
	public String CardExpiryMonth = null;
	public String CardExpiryYear = null;
	public String CardHash = null;
	public String CardIssueNumber = null;
	public String CardNumber = null;
	public String CardType = null;
	public String CardValidFromMonth = null;
	public String CardValidFromYear = null;
	public String MemberId = null;
	public String PaymentErrorCode = null;
	public String PaymentErrorDescription = null;
	public String PaymentStatus = null;
	public String PaymentSystemId = null;
	public String PaymentTenderCategory = null;
	public int PaymentValueCents = 0;
	public boolean SaveCardToWallet = false;
	public boolean UseAsBookingRef = false;
	public String WalletAccessToken = null;

	/**
	 * Returns true for the same reference at once, false for null or a non-PaymentDetails, and
	 * otherwise compares fields in declaration order. A String mismatch returns false immediately,
	 * except for WalletAccessToken, while a mismatch on an int or boolean sets result to false and
	 * lets the remaining checks run, so any difference ends in false either way.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = true;

		if (this != obj) {
			if (obj == null) {
				result = false;
			} else if (!(obj instanceof PaymentDetails)) {
				result = false;
			} else {
				PaymentDetails other = (PaymentDetails) obj;
				// Null-safe String comparison repeated for each reference field: null matches only
				// null, otherwise String.equals decides.
				if (this.BankReference == null) {
					if (other.BankReference != null)
					{
						return false;
					}
				} else if (!this.BankReference.equals(other.BankReference))
				{
					return false;
				}
				if (this.BankTransactionNumber == null) {
					if (other.BankTransactionNumber != null)
					{
						return false;
					}
				} else if (!this.BankTransactionNumber
						.equals(other.BankTransactionNumber))
				{
					return false;
				}
				// The three primitive checks share an else-if chain with CardCVC, so CardCVC is
				// compared only when all three match; any earlier mismatch has already made result
				// false.
				if (this.BillFullOutstandingAmount != other.BillFullOutstandingAmount) {
					result = false;
				} else if (this.BillingValueCents != other.BillingValueCents) {
					result = false;
				} else if (this.CardBalance != other.CardBalance) {
					result = false;
				} else if (this.CardCVC == null) {
					if (other.CardCVC != null)
					{
						return false;
					}
				} else if (!this.CardCVC.equals(other.CardCVC))
				{
					return false;
				}
				if (this.CardExpiryMonth == null) {
					if (other.CardExpiryMonth != null)
					{
						return false;
					}
				} else if (!this.CardExpiryMonth.equals(other.CardExpiryMonth))
				{
					return false;
				}
				if (this.CardExpiryYear == null) {
					if (other.CardExpiryYear != null)
					{
						return false;
					}
				} else if (!this.CardExpiryYear.equals(other.CardExpiryYear))
				{
					return false;
				}
				if (this.CardHash == null) {
					if (other.CardHash != null)
					{
						return false;
					}
				} else if (!this.CardHash.equals(other.CardHash))
				{
					return false;
				}
				if (this.CardIssueNumber == null) {
					if (other.CardIssueNumber != null)
					{
						return false;
					}
				} else if (!this.CardIssueNumber.equals(other.CardIssueNumber))
				{
					return false;
				}
				if (this.CardNumber == null) {
					if (other.CardNumber != null)
					{
						return false;
					}
				} else if (!this.CardNumber.equals(other.CardNumber))
				{
					return false;
				}
				if (this.CardType == null) {
					if (other.CardType != null)
					{
						return false;
					}
				} else if (!this.CardType.equals(other.CardType))
				{
					return false;
				}
				if (this.CardValidFromMonth == null) {
					if (other.CardValidFromMonth != null)
					{
						return false;
					}
				} else if (!this.CardValidFromMonth
						.equals(other.CardValidFromMonth))
				{
					return false;
				}
				if (this.CardValidFromYear == null) {
					if (other.CardValidFromYear != null)
					{
						return false;
					}
				} else if (!this.CardValidFromYear.equals(other.CardValidFromYear))
				{
					return false;
				}
				if (this.PaymentErrorCode == null) {
					if (other.PaymentErrorCode != null)
					{
						return false;
					}
				} else if (!this.PaymentErrorCode.equals(other.PaymentErrorCode))
				{
					return false;
				}
				if (this.PaymentErrorDescription == null) {
					if (other.PaymentErrorDescription != null)
					{
						return false;
					}
				} else if (!this.PaymentErrorDescription
						.equals(other.PaymentErrorDescription))
				{
					return false;
				}
				if (this.PaymentStatus == null) {
					if (other.PaymentStatus != null)
					{
						return false;
					}
				} else if (!this.PaymentStatus.equals(other.PaymentStatus))
				{
					return false;
				}
				if (this.PaymentSystemId == null) {
					if (other.PaymentSystemId != null)
					{
						return false;
					}
				} else if (!this.PaymentSystemId.equals(other.PaymentSystemId))
				{
					return false;
				}
				if (this.PaymentTenderCategory == null) {
					if (other.PaymentTenderCategory != null)
					{
						return false;
					}
				} else if (!this.PaymentTenderCategory
						.equals(other.PaymentTenderCategory))
				{
					return false;
				}
				// WalletAccessToken is compared only when the three values before it match; an
				// earlier difference has already set result to false.
				if (this.PaymentValueCents != other.PaymentValueCents) {
					result = false;
				} else if (this.SaveCardToWallet != other.SaveCardToWallet) {
					result = false;
				} else if (this.UseAsBookingRef != other.UseAsBookingRef) {
					result = false;
				} else if (this.WalletAccessToken == null) {
					if (other.WalletAccessToken != null)
					{
						result = false;
					}
				} else if (!this.WalletAccessToken.equals(other.WalletAccessToken))
				{
					result = false;
				}
			}
		}

		return result;
	}

	/**
	 * Folds each field into an accumulator by multiplying by 31 and adding the field's hash, in
	 * the same order as equals. Null strings add 0, and booleans add 1231 for true and 1237 for
	 * false, as Boolean.hashCode does. Arithmetic is plain int, so large values wrap around
	 * without error. With BankReference and BankTransactionNumber both null, the value after those
	 * two fields is ((0 + 31) * 31 + 0) * 31 = 29791.
	 */
	@Override
	public int hashCode() {
		int trueHash = 1231;
		int zero = 0;

		return ((((((((((((((((((((((((((((((((((((((((((((((this.BankReference == null ? 0
				: this.BankReference.hashCode()) + 31) * 31) +
				(this.BankTransactionNumber == null ? 0 :
						this.BankTransactionNumber.hashCode())) * 31) +
				(this.BillFullOutstandingAmount ? trueHash : 1237)) * 31) +
				this.BillingValueCents) * 31)
				+ this.CardBalance) * 31)
				+ (this.CardCVC == null ? 0 : this.CardCVC.hashCode())) * 31)
				+ (this.CardExpiryMonth == null ? 0 : this.CardExpiryMonth
						.hashCode())) * 31)
				+ (this.CardExpiryYear == null ? 0 : this.CardExpiryYear
						.hashCode())) * 31)
				+ (this.CardHash == null ? 0 : this.CardHash.hashCode())) * 31)
				+ (this.CardIssueNumber == null ? 0 : this.CardIssueNumber
						.hashCode())) * 31)
				+ (this.CardNumber == null ? 0 : this.CardNumber.hashCode())) * 31)
				+ (this.CardType == null ? 0 : this.CardType.hashCode())) * 31)
				+ (this.CardValidFromMonth == null ? 0
						: this.CardValidFromMonth.hashCode())) * 31)
				+ (this.CardValidFromYear == null ? 0
						: this.CardValidFromYear.hashCode())) * 31)
				+ (this.PaymentErrorCode == null ? 0 : this.PaymentErrorCode
						.hashCode())) * 31)
				+ (this.PaymentErrorDescription == null ? 0
						: this.PaymentErrorDescription.hashCode())) * 31)
				+ (this.PaymentStatus == null ? 0 : this.PaymentStatus
						.hashCode())) * 31)
				+ (this.PaymentSystemId == null ? 0 : this.PaymentSystemId
						.hashCode())) * 31)
				+ (this.PaymentTenderCategory == null ? 0
						: this.PaymentTenderCategory.hashCode())) * 31)
				+ this.PaymentValueCents) * 31)
				+ (this.SaveCardToWallet ? trueHash : 1237)) * 31)
				+ (this.UseAsBookingRef ? trueHash : 1237)) * 31)
				+ (this.WalletAccessToken != null ? this.WalletAccessToken
						.hashCode() : zero));
	}

	/**
	 * True only when PaymentStatus exactly matches one of the three codes below, case-sensitively;
	 * calling equals on the literal means a null status gives false instead of throwing.
	 */
	public boolean isSuccessful()
	{
		return "P".equals(this.PaymentStatus) || "VSS".equals(this.PaymentStatus) || "NA".equals(this.PaymentStatus);
	}
}
