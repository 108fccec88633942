package unnamed;

import java.math.BigDecimal;
import java.util.List;
import org.joda.time.DateTime;

/**
 * One line of a loyalty transaction. Getters and setters pass references straight through, with no
 * copying or checks.
 */
public class TransactionLineItem {
	/**
	 * Both values start at zero, not null, so adding them works on a fresh item unless a setter
	 * stored null.
	 */
	private BigDecimal BoxOfficeValue = new BigDecimal(0);

	private BigDecimal ConcessionsValue = new BigDecimal(0);

	/**
	 * The two flags are set independently. Nothing here ties them to each other or to the values
	 * above.
	 */
	private boolean IsBoxOfficeItem;

	private boolean IsConcessionItem;

	private String ItemName;

	private String ItemNameAlt;

	private String MovieCode;

	private String MovieName;

	private String MovieNameAlt;

	/**
	 * Elements are untyped Objects, so readers must cast them.
	 */
	private List<Object> PointsAdjustments;

	private List<PointsBalance> TotalPointsEarnedByBalanceType;

	private List<PointsBalance> TotalPointsRedeemedByBalanceType;

	/**
	 * Null means no session date was given.
	 */
	private DateTime SessionDate = null;

	/**
	 * Defaults to 0 when never set.
	 */
	private int TransactionLineItemId;

	public TransactionLineItem() {
	}

	/**
	 * @return the boxOfficeValue
	 */
	public BigDecimal getBoxOfficeValue() {
		return BoxOfficeValue;
	}

	/**
	 * @return the concessionsValue
	 */
	public BigDecimal getConcessionsValue() {
		return ConcessionsValue;
	}

	/**
	 * @return the itemName
	 */
	public String getItemName() {
		return ItemName;
	}

	/**
	 * @return the itemNameAlt
	 */
	public String getItemNameAlt() {
		return ItemNameAlt;
	}

	/**
	 * @return the movieCode
	 */
	public String getMovieCode() {
		return MovieCode;
	}

	/**
	 * @return the movieName
	 */
	public String getMovieName() {
		return MovieName;
	}

	/**
	 * @return the movieNameAlt
	 */
	public String getMovieNameAlt() {
		return MovieNameAlt;
	}

	/**
	 * @return the pointsAdjustments
	 */
	public List<Object> getPointsAdjustments() {
		return PointsAdjustments;
	}

	/**
	 * @return the sessionDate
	 */
	public DateTime getSessionDate() {
		return SessionDate;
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
	 * @return the transactionLineItemId
	 */
	public int getTransactionLineItemId() {
		return TransactionLineItemId;
	}

	/**
	 * @return the isBoxOfficeItem
	 */
	public boolean isBoxOfficeItem() {
		return IsBoxOfficeItem;
	}

	/**
	 * @return the isConcessionItem
	 */
	public boolean isConcessionItem() {
		return IsConcessionItem;
	}

	/**
	 * @param boxOfficeValue the boxOfficeValue to set
	 */
	public void setBoxOfficeValue(BigDecimal boxOfficeValue) {
		BoxOfficeValue = boxOfficeValue;
	}

	/**
	 * @param concessionsValue the concessionsValue to set
	 */
	public void setConcessionsValue(BigDecimal concessionsValue) {
		ConcessionsValue = concessionsValue;
	}

	/**
	 * @param isBoxOfficeItem the isBoxOfficeItem to set
	 */
	public void setBoxOfficeItem(boolean isBoxOfficeItem) {
		IsBoxOfficeItem = isBoxOfficeItem;
	}

	/**
	 * @param isConcessionItem the isConcessionItem to set
	 */
	public void setConcessionItem(boolean isConcessionItem) {
		IsConcessionItem = isConcessionItem;
	}

	/**
	 * @param itemName the itemName to set
	 */
	public void setItemName(String itemName) {
		ItemName = itemName;
	}

	/**
	 * @param itemNameAlt the itemNameAlt to set
	 */
	public void setItemNameAlt(String itemNameAlt) {
		ItemNameAlt = itemNameAlt;
	}

	/**
	 * @param movieCode the movieCode to set
	 */
	public void setMovieCode(String movieCode) {
		MovieCode = movieCode;
	}

	/**
	 * @param movieName the movieName to set
	 */
	public void setMovieName(String movieName) {
		MovieName = movieName;
	}

	/**
	 * @param movieNameAlt the movieNameAlt to set
	 */
	public void setMovieNameAlt(String movieNameAlt) {
		MovieNameAlt = movieNameAlt;
	}

	/**
	 * @param pointsAdjustments the pointsAdjustments to set
	 */
	public void setPointsAdjustments(List<Object> pointsAdjustments) {
		PointsAdjustments = pointsAdjustments;
	}

	/**
	 * @param sessionDate the sessionDate to set
	 */
	public void setSessionDate(DateTime sessionDate) {
		SessionDate = sessionDate;
	}

	/**
	 * @param totalPointsEarnedByBalanceType the totalPointsEarnedByBalanceType to set
	 */
	public void setTotalPointsEarnedByBalanceType(List<PointsBalance> totalPointsEarnedByBalanceType) {
		TotalPointsEarnedByBalanceType = totalPointsEarnedByBalanceType;
	}

	/**
	 * @param totalPointsRedeemedByBalanceType the totalPointsRedeemedByBalanceType to set
	 */
	public void setTotalPointsRedeemedByBalanceType(List<PointsBalance> totalPointsRedeemedByBalanceType) {
		TotalPointsRedeemedByBalanceType = totalPointsRedeemedByBalanceType;
	}

	/**
	 * @param transactionLineItemId the transactionLineItemId to set
	 */
	public void setTransactionLineItemId(int transactionLineItemId) {
		TransactionLineItemId = transactionLineItemId;
	}

}
