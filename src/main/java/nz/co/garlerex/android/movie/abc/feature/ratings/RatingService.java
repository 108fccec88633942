/*
 * Combines the rating constants, data and settings interfaces into one type.
 */
package nz.co.garlerex.android.movie.abc.feature.ratings;

@Deprecated
public interface RatingService extends RatingConstants, RatingDataService, RatingSettingsService {
}
