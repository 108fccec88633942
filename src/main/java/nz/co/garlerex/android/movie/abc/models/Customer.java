/*
 * Holds a customer's name, email and phone as public mutable fields. They are filled field by
 * field after the empty constructor, or all at once by the four-argument one. equals and hashCode
 * both use all four fields and handle nulls, so customers with identical details are equal and
 * hash alike.
 */
package nz.co.garlerex.android.movie.abc.models;

public class Customer {
    public String firstName;
    public String lastName;
    public String email;
    public String phone;

    /**
     * Leaves every field null; two such customers compare equal and share the same hash.
     */
    public Customer() {
    }

    /**
     * All four parameters are Strings, so arguments passed in the wrong order still compile; the
     * order is firstName, lastName, email, phone.
     */
    public Customer(String firstName, String lastName, String email, String phone) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Customer)) {
            return false;
        }
        Customer other = (Customer) obj;
        if (email == null) {
            if (other.email != null) {
                return false;
            }
        } else if (!email.equals(other.email)) {
            return false;
        }
        if (firstName == null) {
            if (other.firstName != null) {
                return false;
            }
        } else if (!firstName.equals(other.firstName)) {
            return false;
        }
        if (lastName == null) {
            if (other.lastName != null) {
                return false;
            }
        } else if (!lastName.equals(other.lastName)) {
            return false;
        }
        if (phone == null) {
            if (other.phone != null) {
                return false;
            }
        } else if (!phone.equals(other.phone)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Fields are mixed in the same order equals checks them, with a null contributing 0. For
        // example, an all-null customer hashes to 31^4, which is 923521.
        result = prime * result + (email == null ? 0 : email.hashCode());
        result = prime * result + (firstName == null ? 0 : firstName.hashCode());
        result = prime * result + (lastName == null ? 0 : lastName.hashCode());
        result = prime * result + (phone == null ? 0 : phone.hashCode());
        return result;
    }
}
