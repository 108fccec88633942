/*
 * Package-private fields that Session2's constructor reads. The date must be set, because the
 * constructor dereferences it.
 */
package unnamed;

import java.util.ArrayList;
import org.joda.time.DateTime;

public final class SessionBuilder
{
    String id;
    DateTime date;
    GroupId priceGroup;
    boolean allocatedSeating;
    ArrayList<Object> concepts;
    ArrayList<Object> attributes;
    String categoryString;
}
