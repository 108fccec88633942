/*
 * Identifies a film by two strings, HoCode and Hopk. Equality and hashing are null-safe over both.
 */
package unnamed;

public class FilmIdentifier {

    public String HoCode = null;
    public String Hopk = null;

    public FilmIdentifier() {
    }

    /**
     * The parameter Hopk shadows the field, so this. is needed for the assignment to reach the
     * field.
     */
    public FilmIdentifier(final String hoCode, final String Hopk) {
        this.HoCode = hoCode;
        this.Hopk = Hopk;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FilmIdentifier filmId = (FilmIdentifier) o;

        if (HoCode != null ? !HoCode.equals(filmId.HoCode) : filmId.HoCode != null) return false;
        if (Hopk != null ? !Hopk.equals(filmId.Hopk) : filmId.Hopk != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = HoCode != null ? HoCode.hashCode() : 0;
        result = 31 * result + (Hopk != null ? Hopk.hashCode() : 0);
        return result;
    }
}
