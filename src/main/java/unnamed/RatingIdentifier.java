/*
 * Immutable key for a cinema rating, made of two ints, a session time and a rating type. The
 * constructor rejects a null session time or rating type with a checked exception. Because of that
 * check, equals and hashCode dereference those fields without null guards.
 */
package unnamed;

import org.joda.time.DateTime;

public final class RatingIdentifier {

    /**
     * The int parameters mean a caller passing a null Integer would fail on unboxing before this
     * body runs.
     */
    public RatingIdentifier(int loyaltyCinemaId, int cinemaTransactionNumber, DateTime sessionTime, RatedItemType ratingType) throws RatingIdentifierException {
        LoyaltyCinemaId = loyaltyCinemaId;
        CinemaTransactionNumber = cinemaTransactionNumber;
        SessionTime = sessionTime;
        RatingType = ratingType;

        // Runs after all final fields are assigned; if it throws, no instance escapes, which keeps
        // SessionTime and RatingType non-null for equals and hashCode.
        validateState();
    }

    private void validateState() throws RatingIdentifierException {
        if (SessionTime == null) {
            throw new RatingIdentifierException("SessionTime cannot be null");
        }

        if (RatingType == null) {
            throw new RatingIdentifierException("RatingType cannot be null");
        }
    }

    public final int LoyaltyCinemaId;
    public final int CinemaTransactionNumber;
    public final DateTime SessionTime;
    public final RatedItemType RatingType;

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RatingIdentifier that = (RatingIdentifier) o;

        if (LoyaltyCinemaId != that.LoyaltyCinemaId) return false;
        if (CinemaTransactionNumber != that.CinemaTransactionNumber) return false;
        // No null guard is needed because validateState guarantees SessionTime is set.
        if (!SessionTime.equals(that.SessionTime)) return false;
        return RatingType == that.RatingType;

    }

    @Override
    public int hashCode() {
        int result = LoyaltyCinemaId;
        result = 31 * result + CinemaTransactionNumber;
        result = 31 * result + SessionTime.hashCode();
        result = 31 * result + RatingType.hashCode();
        return result;
    }
}
