/*
 * Holds one rating of a cinema visit, with value equality over all six fields. A second, narrower
 * comparison, hasTheSameKeysAs, looks only at the four key fields that also make up a
 * RatingIdentifier. isValid decides whether those keys are complete and of an accepted type.
 * getIdentifier builds a RatingIdentifier only when isValid passes.
 */
package unnamed;

import org.joda.time.DateTime;

public class CinemaRating {

    public CinemaRating() {
    }

    /**
     * The cinemaTransactionId parameter is stored in CinemaTransactionNumber; nothing is validated
     * here, so isValid decides later whether getIdentifier can produce a result.
     */
    public CinemaRating(final Integer loyaltyCinemaId, final Integer cinemaTransactionId, final String comment, final Integer score, final DateTime sessionTime, final RatedItemType ratingType) {
        LoyaltyCinemaId = loyaltyCinemaId;
        CinemaTransactionNumber = cinemaTransactionId;
        Comment = comment;
        Score = score;
        SessionTime = sessionTime;
        RatingType = ratingType;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // getClass comparison means an instance of a subclass never equals a plain CinemaRating.
        if (o == null || getClass() != o.getClass()) return false;

        CinemaRating that = (CinemaRating) o;

        if (LoyaltyCinemaId != null ? !LoyaltyCinemaId.equals(that.LoyaltyCinemaId) : that.LoyaltyCinemaId != null)
            return false;
        if (CinemaTransactionNumber != null ? !CinemaTransactionNumber.equals(that.CinemaTransactionNumber) : that.CinemaTransactionNumber != null)
            return false;
        if (Comment != null ? !Comment.equals(that.Comment) : that.Comment != null) return false;
        if (Score != null ? !Score.equals(that.Score) : that.Score != null) return false;
        if (SessionTime != null ? !SessionTime.equals(that.SessionTime) : that.SessionTime != null)
            return false;
        return RatingType == that.RatingType;
    }

    /**
     * Gets an identifier built from the key properties of the rating
     *
     * @return The identifier, or null if the rating is not valid
     */
    public RatingIdentifier getIdentifier() {

        // Stays null when isValid fails or when the RatingIdentifier constructor throws; the
        // exception is only printed, so callers see null in both cases.
        RatingIdentifier id = null;
        if (isValid()) {
            try {
                // The Integer keys are unboxed to int here; isValid has already checked them for
                // null, so the unboxing cannot throw.
                id = new RatingIdentifier(LoyaltyCinemaId, CinemaTransactionNumber, SessionTime, RatingType);
            } catch (RatingIdentifierException e) {
                e.printStackTrace();
            }
        }

        return id;
    }

    /**
     * Like equals but ignores Comment and Score. For example, two ratings of the same visit with
     * scores 3 and 5 return true here but false from equals.
     */
    public boolean hasTheSameKeysAs(final CinemaRating r) {
        if (this == r) return true;
        if (r == null) return false;

        if (LoyaltyCinemaId != null ? !LoyaltyCinemaId.equals(r.LoyaltyCinemaId) : r.LoyaltyCinemaId != null)
            return false;
        if (CinemaTransactionNumber != null ? !CinemaTransactionNumber.equals(r.CinemaTransactionNumber) : r.CinemaTransactionNumber != null)
            return false;
        if (SessionTime != null ? !SessionTime.equals(r.SessionTime) : r.SessionTime != null)
            return false;
        return RatingType == r.RatingType;
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal ratings hash equal; ratings that merely
        // share keys may still hash differently.
        int result = 0;
        result = 31 * result + (LoyaltyCinemaId != null ? LoyaltyCinemaId.hashCode() : 0);
        result = 31 * result + (CinemaTransactionNumber != null ? CinemaTransactionNumber.hashCode() : 0);
        result = 31 * result + (Comment != null ? Comment.hashCode() : 0);
        result = 31 * result + (Score != null ? Score.hashCode() : 0);
        result = 31 * result + (SessionTime != null ? SessionTime.hashCode() : 0);
        result = 31 * result + (RatingType != null ? RatingType.hashCode() : 0);
        return result;
    }

    public boolean isValid() {
        // True only when the four key fields are set and RatingType is Experience or Food; any
        // other RatedItemType makes the rating invalid, so getIdentifier returns null for it.
        return ((LoyaltyCinemaId != null &&
                CinemaTransactionNumber != null &&
                SessionTime != null &&
                RatingType != null) &&
                (RatingType != null && (RatingType.equals(RatedItemType.Experience) || RatingType.equals(RatedItemType.Food))));
    }

    public Integer LoyaltyCinemaId;
    public Integer CinemaTransactionNumber;
    public String Comment;
    public Integer Score;
    public DateTime SessionTime;
    public RatedItemType RatingType;
}
