/*
 * Holds a numeric score and an optional comment for one film, identified by a FilmIdentifier.
 * Equality and hashing cover all three fields and are null-safe.
 */
package unnamed;

public class FilmRating {

    public String Comment = null;
    public Integer Score = null;
    public FilmIdentifier FilmIdentifier = null;

    public FilmRating() {

    }

    public FilmRating(final FilmIdentifier filmId, final Integer score, final String comment) {
        this.FilmIdentifier = filmId;
        this.Score = score;
        this.Comment = comment;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FilmRating that = (FilmRating) o;

        if (Comment != null ? !Comment.equals(that.Comment) : that.Comment != null) return false;
        // Score is an Integer, so it is compared with equals; == would compare object references,
        // which differ for equal values outside the small cached range.
        if (Score != null ? !Score.equals(that.Score) : that.Score != null) return false;
        if (FilmIdentifier != null ? !FilmIdentifier.equals(that.FilmIdentifier) : that.FilmIdentifier != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = Comment != null ? Comment.hashCode() : 0;
        result = 31 * result + (Score != null ? Score.hashCode() : 0);
        result = 31 * result + (FilmIdentifier != null ? FilmIdentifier.hashCode() : 0);
        return result;
    }
}
