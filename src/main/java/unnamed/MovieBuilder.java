/*
 * A plain holder whose package-private fields Movie's constructor reads. The id and title must be
 * non-empty there.
 */
package unnamed;

import java.net.URI;

public final class MovieBuilder
{
    String id;
    String hoFilmCode;
    String title;
    URI imageUri;
    String parentalRating;
    String parentalRatingDescription;
    String synopsis;
}
