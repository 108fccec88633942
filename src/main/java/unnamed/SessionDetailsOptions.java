/*
 * Session detail options in which every Get flag defaults to false, while the date filter
 * suppression flag defaults to true. The class is not a ClientRequest subclass, so it holds its
 * own OptionalClientClass.
 */
package unnamed;

import org.joda.time.DateTime;

public class SessionDetailsOptions {

    public String UserSessionId = null;

    public DateTime SelectedSessionDateTime = null;

    public boolean GetTicketTypes = false;

    public boolean GetDiscounts = false;

    public boolean GetConcessions = false;

    public boolean GetAdvanceBookings = false;

    public boolean SupressSelectedSessionDateTimeFilter = true;

    public String OptionalClientClass = null;
}
