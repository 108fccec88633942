package nz.co.garlerex.android.movie.abc.models;

/**
 * A film genre, mapped from the server's FilmGenre.
 */
public class Genre {

    private String ID;
    private String Name;

    public String getId() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public void setId( String id ) {
        this.ID = id;
    }

    public void setName( String name ) {
        Name = name;
    }
}
