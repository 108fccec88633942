/*
 * Holds one film's id, title, image, ratings and synopsis, copied once from a MovieBuilder whose
 * id and title must be non-empty. Equality and hashing use only the id, while ordering uses the
 * title. As a result, two different films with the same title compare as 0 yet stay unequal.
 * logAll writes each field to DebugLog under a label.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.net.URI;
import java.util.HashSet;

public final class Movie implements Serializable, Comparable<Movie>
{
    private static final long serialVersionUID = 2448948867353775587L;

    private final String mId;
    private final String hoFilmCode;
    private final String mTitle;
    private final URI mImageUri;
    private final String mParentalRating;
    private final String mParentalRatingDescription;
    private final String mSynopsis;

    /**
     * The constructor leaves these public sets empty. They play no part in equality, hashing or
     * ordering.
     */
    public HashSet<Object> concepts = new HashSet<>();
    public HashSet<Object> attributes = new HashSet<>();

    Movie(MovieBuilder builder)
    {
        mId = builder.id;
        // hoFilmCode is copied without any check and may be null.
        hoFilmCode = builder.hoFilmCode;

        // A null or empty id or title throws IllegalStateException naming the field. The id is
        // checked first.
        if (TextUtils.isEmpty(mId))
        {
            throw new IllegalStateException("id");
        }

        mTitle = builder.title;

        if (TextUtils.isEmpty(mTitle))
        {
            throw new IllegalStateException("title");
        }

        mImageUri = builder.imageUri;
        mParentalRating = builder.parentalRating;
        mParentalRatingDescription = builder.parentalRatingDescription;
        mSynopsis = builder.synopsis;
    }

    @Override
    public int compareTo(Movie another)
    {
        // This is a case-sensitive title comparison, and the constructor guarantees that neither
        // title is null.
        return getTitle().compareTo(another.getTitle());
    }

    @Override
    public boolean equals(Object o)
    {
        // Only the id matters, so two records that share an id but differ in title or synopsis are
        // equal.
        return (o instanceof Movie) ? ((Movie)o).getMovieId().equals(this.getMovieId()) : false;
    }

    public String getHoFilmCode()
    {
        return hoFilmCode;
    }

    public URI getImageUri()
    {
        return mImageUri;
    }

    public String getMovieId()
    {
        return mId;
    }

    public String getParentalRating()
    {
        return mParentalRating;
    }

    public String getParentalRatingDescription()
    {
        return mParentalRatingDescription;
    }

    public String getSynopsis()
    {
        return mSynopsis;
    }

    public String getTitle()
    {
        return mTitle;
    }

    @Override
    public int hashCode()
    {
        return getMovieId().hashCode();
    }

    public void logAll()
    {
        DebugLog.log("Id", StringUtils2.nullToEmpty(this.mId));
        DebugLog.log("hoFilmCode", StringUtils2.nullToEmpty(this.hoFilmCode));
        DebugLog.log("Title", StringUtils2.nullToEmpty(this.mTitle));
        DebugLog.log("Parental rating", StringUtils2.nullToEmpty(this.mParentalRating));
        DebugLog.log("Parental rating description", StringUtils2.nullToEmpty(this.mParentalRatingDescription));
        DebugLog.log("Synopsis", StringUtils2.nullToEmpty(this.mSynopsis));

        // The URI is converted with toString only when it is non-null, which avoids a
        // NullPointerException for movies without an image.
        DebugLog.log("Image uri", StringUtils2.nullToEmpty(this.mImageUri == null ? null : this.mImageUri.toString()));
    }

    @Override
    public String toString()
    {
        // Shows the simple class name and the title, for example Movie{Up}.
        return getClass().getSimpleName() + "{" + getTitle() + "}";
    }
}
