/*
 * Holds a like-or-not verdict and an optional comment for one film, identified by a
 * FilmIdentifier. Equality and hashing cover all three fields and treat nulls as ordinary values.
 */
package unnamed;

public class FilmFeedback {

    public String Comment = null;
    /**
     * A Boolean, so it can be null as well as true or false; equals treats null as distinct from
     * false.
     */
    public Boolean Liked = null;
    /**
     * The field shares its type's name; in expressions inside this class the name refers to the
     * field, so FilmIdentifier.equals below is an instance call.
     */
    public FilmIdentifier FilmIdentifier = null;

    public FilmFeedback() {

    }

    public FilmFeedback(final FilmIdentifier filmId, final Boolean liked, final String comment) {
        this.FilmIdentifier = filmId;
        this.Liked = liked;
        this.Comment = comment;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FilmFeedback that = (FilmFeedback) o;

        if (Comment != null ? !Comment.equals(that.Comment) : that.Comment != null) return false;
        if (Liked != null ? !Liked.equals(that.Liked) : that.Liked != null) return false;
        if (FilmIdentifier != null ? !FilmIdentifier.equals(that.FilmIdentifier) : that.FilmIdentifier != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Starts from Comment's hash instead of a constant, which keeps equal objects hashing
        // equal.
        int result = Comment != null ? Comment.hashCode() : 0;
        result = 31 * result + (Liked != null ? Liked.hashCode() : 0);
        result = 31 * result + (FilmIdentifier != null ? FilmIdentifier.hashCode() : 0);
        return result;
    }
}
