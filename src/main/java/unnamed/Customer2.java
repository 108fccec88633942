/*
 * Holds a customer's names, identifier, contact details and address, with every field starting out
 * null.
 */
package unnamed;

public class Customer2 {
    public String FirstName = null;
    public String LastName = null;
    public String ID = null;
    public String Email = null;
    public String Phone = null;
    public String MobilePhone = null;
    public Address Address = null;
}
