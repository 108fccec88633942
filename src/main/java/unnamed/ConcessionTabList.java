/*
 * Wraps the array of concession tabs in a single object.
 */
package unnamed;

public class ConcessionTabList {
    public Concession[] ConcessionTabs;
}
