/*
 * Deprecated ORMLite row holding a customer's first and last name, email and phone, which Booking
 * references as a foreign field. Equality and hashing cover all five stored columns, including the
 * generated id, so two customers with identical details but different ids are not equal.
 */
package nz.co.garlerex.android.movie.abc.models.persistent;

import com.j256.ormlite.field.DatabaseField;

@Deprecated
public class Customer {
    /**
     * ORMLite assigns this on insert; it stays 0 until then.
     */
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String firstName;

    @DatabaseField
    public String lastName;

    @DatabaseField
    public String email;

    @DatabaseField
    public String phone;

    /**
     * No-argument constructor that ORMLite uses when reading rows.
     */
    public Customer() {
    }

    public Customer(final String firstName, final String lastName,
            final String email, final String phone) {
        super();
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
    }

    /**
     * Null-safe checks on email, firstName and lastName return false early on a mismatch. On the
     * remaining paths, id and phone decide the value of e.
     */
    @Override
    public boolean equals(Object obj) {
        final boolean e;
        if (this == obj) {
            e = true;
        } else if (obj == null) {
            e = false;
        } else if (!(obj instanceof Customer)) {
            e = false;
        } else {
            final Customer c = (Customer) obj;
            if (email == null) {
                if (c.email != null) {
                    return false;
                }
            } else if (!email.equals(c.email)) {
                return false;
            }
            if (firstName == null) {
                if (c.firstName != null) {
                    return false;
                }
            } else if (!firstName.equals(c.firstName)) {
                return false;
            }
            if (id != c.id) {
                e = false;
            } else {
                if (lastName == null) {
                    if (c.lastName != null) {
                        return false;
                    }
                } else if (!lastName.equals(c.lastName)) {
                    return false;
                }
                if (phone == null) {
                    // A null phone matches only another null phone.
                    e = c.phone == null;
                } else {
                    if (!phone.equals(c.phone)) {
                        e = false;
                    } else {
                        e = true;
                    }
                }
            }
        }
        return e;
    }

    /**
     * Built from the same five fields as equals, so equal customers share a hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((email == null) ? 0 : email.hashCode());
        result = prime * result
                + ((firstName == null) ? 0 : firstName.hashCode());
        result = prime * result + id;
        result = prime * result
                + ((lastName == null) ? 0 : lastName.hashCode());
        result = prime * result + ((phone == null) ? 0 : phone.hashCode());
        return result;
    }
}
