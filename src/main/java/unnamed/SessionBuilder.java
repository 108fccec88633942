package unnamed;

import java.util.ArrayList;

/**
 * date must be set before building a Session2; the other fields may stay unset.
 */
public final class SessionBuilder
{
    String id;
    DateValue date;
    GroupId priceGroup;
    boolean allocatedSeating;
    ArrayList<Object> concepts;
    ArrayList<Object> attributes;
    String categoryString;
}
