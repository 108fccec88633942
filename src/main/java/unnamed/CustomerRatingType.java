/*
 * Public-field model describing a rating type: which kind of item is rated, whether the type is
 * active, and whether scores and comments are allowed.
 */
package unnamed;

public class CustomerRatingType {

	public static final String Uri = "CustomerRatingTypes";

	public String ID;
	public RatedItemType RatingType;
	public Boolean IsActive;
	public Boolean AllowScoreRating;
	public Boolean AllowComment;

	@Override
	public String toString() {
		return "CustomerRatingTypeModel{" +
				"ID='" + ID + '\'' +
				", RatingType='" + RatingType + '\'' +
				", IsActive=" + IsActive +
				", AllowScoreRating=" + AllowScoreRating +
				", AllowComment=" + AllowComment +
				'}';
	}
}
