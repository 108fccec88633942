/*
 * Groups an array of sale items under a numeric id and a name.
 */
package unnamed;

public class Concession {
    public Integer Id;
    public String Name;
    public SaleItem[] ConcessionItems;
}
