/*
 * Person record with an id and first and last names; getName joins the two names for display, as
 * Film.getPersonList does.
 */
package nz.co.garlerex.android.movie.abc.models;

public class Person {

    private String ID;
    private String LastName;
    private String FirstName;

    public String getFirstName() {
        return FirstName;
    }

    public String getId() {
        return ID;
    }

    public String getLastName() {
        return LastName;
    }

    public String getName() {
        // Both names must be non-null, since their lengths size the buffer to exactly first name,
        // space and last name.
        return new StringBuilder(FirstName.length()+LastName.length()+1)
                .append(FirstName).append(" ").append(LastName).toString();
    }

    public void setFirstName( String firstName ) {
        FirstName = firstName;
    }

    public void setId( String id) {
        this.ID = id;
    }

    public void setLastName( String lastName ) {
        LastName = lastName;
    }
}
