package nz.co.garlerex.android.movie.abc.models;

/**
 * Links a film to a person by the person's id, mapped from the server's ODataFilmPersonLink. The
 * person type tells the role, e.g. "A" for an actor and "D" for a director.
 */
public class FilmPersonLink {

    private String PersonType;
    private String PersonId;

    public String getPersonId() {
        return PersonId;
    }

    public String getPersonType() {
        return PersonType;
    }

    public void setPersonId( String personId ) {
        PersonId = personId;
    }

    public void setPersonType( String personType ) {
        PersonType = personType;
    }
}
