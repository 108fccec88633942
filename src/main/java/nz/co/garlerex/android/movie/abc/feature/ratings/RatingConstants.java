package nz.co.garlerex.android.movie.abc.feature.ratings;

/**
 * The fixed limits of a user rating.
 */
public interface RatingConstants {

    int getMaxRatingScore();

    int getMaxRatingCommentLength();
}
