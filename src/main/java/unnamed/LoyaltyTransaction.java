package unnamed;

import java.math.BigDecimal;
import java.util.List;
import org.joda.time.DateTime;

/**
 * Plain holder for one loyalty transaction. Getters return the stored references and setters keep
 * what they are given, so lists and totals are shared with the caller.
 */
public class LoyaltyTransaction {
	private String CinemaName;

	private String CinemaNameAlt;

	private List<TransactionLineItem> LineItems;

	/**
	 * Stays null when no value is set, unlike the int id below, which defaults to 0.
	 */
	private Integer LoyaltyCinemaId = null;

	private int LoyaltyTransactionId;

	private boolean IsPointsAdjustmentOnly;

	private boolean IsRefund;

	/**
	 * Elements are untyped Objects, so readers must cast them.
	 */
	private List<Object> PointsAdjustments;

	private List<PointsBalance> TotalPointsBalanceByBalanceType;

	private List<PointsBalance> TotalPointsEarnedByBalanceType;

	private List<PointsBalance> TotalPointsRedeemedByBalanceType;

	private DateTime TransactionDate;

	/**
	 * Null until set, so callers must check it before unboxing.
	 */
	private Integer VistaTransactionId = null;

	/**
	 * The three totals start at zero rather than null, so a fresh transaction can be summed. A
	 * setter can still store null.
	 */
	private BigDecimal TotalValue = new BigDecimal(0);

	private BigDecimal TotalBoxOfficeValue = new BigDecimal(0);

	private BigDecimal TotalConcessionsValue = new BigDecimal(0);

	public LoyaltyTransaction() {
	}

	/**
	 * @return the cinemaName
	 */
	public String getCinemaName() {
		return CinemaName;
	}

	/**
	 * @return the cinemaNameAlt
	 */
	public String getCinemaNameAlt() {
		return CinemaNameAlt;
	}

	/**
	 * @return the lineItems
	 */
	public List<TransactionLineItem> getLineItems() {
		return LineItems;
	}

	/**
	 * @return the loyaltyCinemaId
	 */
	public Integer getLoyaltyCinemaId() {
		return LoyaltyCinemaId;
	}

	/**
	 * @return the loyaltyTransactionId
	 */
	public int getLoyaltyTransactionId() {
		return LoyaltyTransactionId;
	}

	/**
	 * @return the isPointsAdjustmentOnly
	 */
	public boolean isPointsAdjustmentOnly() {
		return IsPointsAdjustmentOnly;
	}

	/**
	 * @return the isRefund
	 */
	public boolean isRefund() {
		return IsRefund;
	}

	/**
	 * @return the pointsAdjustments
	 */
	public List<Object> getPointsAdjustments() {
		return PointsAdjustments;
	}

	/**
	 * @return the totalPointsBalanceByBalanceType
	 */
	public List<PointsBalance> getTotalPointsBalanceByBalanceType() {
		return TotalPointsBalanceByBalanceType;
	}

	/**
	 * @return the totalPointsEarnedByBalanceType
	 */
	public List<PointsBalance> getTotalPointsEarnedByBalanceType() {
		return TotalPointsEarnedByBalanceType;
	}

	/**
	 * @return the totalPointsRedeemedByBalanceType
	 */
	public List<PointsBalance> getTotalPointsRedeemedByBalanceType() {
		return TotalPointsRedeemedByBalanceType;
	}

	/**
	 * @return the transactionDate
	 */
	public DateTime getTransactionDate() {
		return TransactionDate;
	}

	/**
	 * @return the vistaTransactionId
	 */
	public Integer getVistaTransactionId() {
		return VistaTransactionId;
	}

	/**
	 * @return the totalValue
	 */
	public BigDecimal getTotalValue() {
		return TotalValue;
	}

	/**
	 * @return the boxOfficeValue
	 */
	public BigDecimal getTotalBoxOfficeValue() {
		return TotalBoxOfficeValue;
	}

	/**
	 * @return the concessionsValue
	 */
	public BigDecimal getTotalConcessionsValue() {
		return TotalConcessionsValue;
	}

	/**
	 * @param cinemaName the cinemaName to set
	 */
	public void setCinemaName(String cinemaName) {
		CinemaName = cinemaName;
	}

	/**
	 * @param cinemaNameAlt the cinemaNameAlt to set
	 */
	public void setCinemaNameAlt(String cinemaNameAlt) {
		CinemaNameAlt = cinemaNameAlt;
	}

	/**
	 * @param lineItems the lineItems to set
	 */
	public void setLineItems(List<TransactionLineItem> lineItems) {
		LineItems = lineItems;
	}

	/**
	 * @param loyaltyCinemaId the loyaltyCinemaId to set
	 */
	public void setLoyaltyCinemaId(Integer loyaltyCinemaId) {
		LoyaltyCinemaId = loyaltyCinemaId;
	}

	/**
	 * @param loyaltyTransactionId the loyaltyTransactionId to set
	 */
	public void setLoyaltyTransactionId(int loyaltyTransactionId) {
		LoyaltyTransactionId = loyaltyTransactionId;
	}

	/**
	 * @param isPointsAdjustmentOnly the isPointsAdjustmentOnly to set
	 */
	public void setPointsAdjustmentOnly(boolean isPointsAdjustmentOnly) {
		IsPointsAdjustmentOnly = isPointsAdjustmentOnly;
	}

	/**
	 * @param isRefund the isRefund to set
	 */
	public void setRefund(boolean isRefund) {
		IsRefund = isRefund;
	}

	/**
	 * @param pointsAdjustments the pointsAdjustments to set
	 */
	public void setPointsAdjustments(List<Object> pointsAdjustments) {
		PointsAdjustments = pointsAdjustments;
	}

	/**
	 * @param totalPointsBalanceByBalanceType the totalPointsBalanceByBalanceType to set
	 */
	public void setTotalPointsBalanceByBalanceType(
			List<PointsBalance> totalPointsBalanceByBalanceType) {
		TotalPointsBalanceByBalanceType = totalPointsBalanceByBalanceType;
	}

	/**
	 * @param totalPointsEarnedByBalanceType the totalPointsEarnedByBalanceType to set
	 */
	public void setTotalPointsEarnedByBalanceType(
			List<PointsBalance> totalPointsEarnedByBalanceType) {
		TotalPointsEarnedByBalanceType = totalPointsEarnedByBalanceType;
	}

	/**
	 * @param totalPointsRedeemedByBalanceType the totalPointsRedeemedByBalanceType to set
	 */
	public void setTotalPointsRedeemedByBalanceType(
			List<PointsBalance> totalPointsRedeemedByBalanceType) {
		TotalPointsRedeemedByBalanceType = totalPointsRedeemedByBalanceType;
	}

	/**
	 * @param transactionDate the transactionDate to set
	 */
	public void setTransactionDate(DateTime transactionDate) {
		TransactionDate = transactionDate;
	}

	/**
	 * @param vistaTransactionId the vistaTransactionId to set
	 */
	public void setVistaTransactionId(Integer vistaTransactionId) {
		VistaTransactionId = vistaTransactionId;
	}

	/**
	 * @param totalValue the totalValue to set
	 */
	public void setTotalValue(BigDecimal totalValue) {
		TotalValue = totalValue;
	}

	/**
	 * @param boxOfficeValue the boxOfficeValue to set
	 */
	public void setTotalBoxOfficeValue(BigDecimal boxOfficeValue) {
		TotalBoxOfficeValue = boxOfficeValue;
	}

	/**
	 * @param concessionsValue the concessionsValue to set
	 */
	public void setTotalConcessionsValue(BigDecimal concessionsValue) {
		TotalConcessionsValue = concessionsValue;
	}

}
