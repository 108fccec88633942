/*
 * Trailer rating summary with a total count and a count of likes.
 */
package unnamed;

public class TrailerRatingStatistics {

    public Integer RatingCount;
    public Integer RatingCountLiked;
}
