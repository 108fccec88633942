/*
 * Holds one screening of a film at a cinema, with its showtime, seats, ticket lines and attribute
 * names. The setters keep the Cinema and Film objects in step with their id fields. A merged,
 * sorted attribute list is cached until either source list is replaced. Equality and hashing use
 * the identity fields and the cinema and film objects, not the seats, tickets or attribute lists.
 */
package nz.co.garlerex.android.movie.abc.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import com.google.common.collect.ImmutableList;

public class Session {
    /**
     * Cache for getAttributesMerged; null means it must be rebuilt on the next call.
     */
    private List<String> AllAttributesNames;
    private List<String> AreaCategoryCodes;
    private List<String> ConceptAttributesNames;
    private List<Seat> Seats;
    private List<String> SessionAttributesNames;
    private List<Ticket> Tickets;
    private Cinema Cinema;
    private DateTime Showtime;
    private Film Film;
    private String CinemaId;
    private String FilmId;
    private String ID;
    private String ScreenName;
    private String SessionId;

    /**
     * Passes everything when there is no filter or no session; otherwise returns true if the
     * session or concept attributes hold any of the names. For example, ["3D", "VIP"] matches a
     * session whose concept attributes contain "VIP".
     */
    public static boolean hasAnyAttributes(List<String> attributesNames, Session session)
    {
        if (null == attributesNames || attributesNames.isEmpty() || null == session)
        {
            return true;
        }

        for (String attribName : attributesNames)
        {
            if (session.hasAttributeName(attribName))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (obj == null)
        {
            return false;
        }

        if (obj instanceof Session == false)
        {
            return false;
        }

        final Session other = (Session) obj;

        if (ID == null)
        {
            if (other.ID != null)
            {
                return false;
            }
        }
        else if (!ID.equals(other.ID))
        {
            return false;
        }

        if (CinemaId == null)
        {
            if (other.CinemaId != null)
            {
                return false;
            }
        }
        else if (!CinemaId.equals(other.CinemaId))
        {
            return false;
        }

        if (FilmId == null)
        {
            if (other.FilmId != null)
            {
                return false;
            }
        }
        else if (!FilmId.equals(other.FilmId))
        {
            return false;
        }

        if (SessionId == null)
        {
            if (other.SessionId != null)
            {
                return false;
            }
        }
        else if (!SessionId.equals(other.SessionId))
        {
            return false;
        }

        // Showtimes compare by local date and time, so the zone is ignored: 19:00 in one zone
        // equals 19:00 in another. hashCode uses the same value so the two stay consistent.
        if (Showtime == null)
        {
            if (other.Showtime != null)
            {
                return false;
            }
        }
        else if (other.Showtime == null)
        {
            return false;
        }
        else if (!Showtime.toLocalDateTime().equals(other.Showtime.toLocalDateTime()))
        {
            return false;
        }

        if (ScreenName == null)
        {
            if (other.ScreenName != null)
            {
                return false;
            }
        }
        else if (!ScreenName.equals(other.ScreenName))
        {
            return false;
        }

        if (Cinema == null)
        {
            if (other.Cinema != null)
            {
                return false;
            }
        }
        else if (!Cinema.equals(other.Cinema))
        {
            return false;
        }

        if (Film == null)
        {
            if (other.Film != null)
            {
                return false;
            }
        }
        else if (!Film.equals(other.Film))
        {
            return false;
        }

        return true;
    }

    public List<String> getAreaCategoryCodes()
    {
        return AreaCategoryCodes;
    }

    /**
     * Built once and cached from concept names then session names, with duplicates dropped and the
     * result sorted in natural order. Both source lists must be non-null at that point. The cached
     * list itself is returned, so changes a caller makes stay in it until a setter clears it.
     */
    public List<String> getAttributesMerged()
    {
        if (null != AllAttributesNames)
        {
            return AllAttributesNames;
        }
        AllAttributesNames = new ArrayList<String>();

        for (String attribute : getConceptAttributesNames())
        {
            if (!AllAttributesNames.contains(attribute))
            {
                AllAttributesNames.add(attribute);
            }
        }

        for (String attribute : getSessionAttributesNames())
        {
            if (!AllAttributesNames.contains(attribute))
            {
                AllAttributesNames.add(attribute);
            }
        }

        Collections.sort(AllAttributesNames);
        return AllAttributesNames;
    }

    public Cinema getCinema()
    {
        return Cinema;
    }

    public String getCinemaId()
    {
        return CinemaId;
    }

    public List<String> getConceptAttributesNames()
    {
        return ConceptAttributesNames;
    }

    public Film getFilm()
    {
        return Film;
    }

    public String getFilmId()
    {
        return FilmId;
    }

    public String getID()
    {
        return ID;
    }

    public String getScreenName()
    {
        return ScreenName;
    }

    public List<Seat> getSeats()
    {
        return Seats;
    }

    public List<String> getSessionAttributesNames()
    {
        return SessionAttributesNames;
    }

    public String getSessionId()
    {
        return SessionId;
    }

    public DateTime getShowtime()
    {
        return Showtime;
    }

    /**
     * Sums count times points cost over each ticket line, in double arithmetic; Tickets must be
     * set.
     */
    public double getTicketLoyaltyPoints()
    {
        double loyaltyPoints = 0;

        for (Ticket ticket : this.Tickets)
        {
            loyaltyPoints += (ticket.ticketCount * (double) ticket.loyaltyPointsCost);
        }

        return loyaltyPoints;
    }

    /**
     * Sums count times price in cents as an int, e.g. 2 at 1500 and 1 at 1000 give 4000.
     */
    public int getTicketTotalCents()
    {
        int ticketCents = 0;

        for (Ticket ticket : this.Tickets)
        {
            ticketCents += (ticket.ticketCount * ticket.priceInCents);
        }

        return ticketCents;
    }

    public List<Ticket> getTickets()
    {
        return Tickets;
    }

    /**
     * Session names are checked when set, and concept names are checked when set.
     */
    public boolean hasAttributeName(String attributeName)
    {
        return (null != SessionAttributesNames && SessionAttributesNames.contains(attributeName))
                || (null != ConceptAttributesNames && ConceptAttributesNames.contains(attributeName));
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((ID == null) ? 0 : ID.hashCode());
        result = prime * result + ((CinemaId == null) ? 0 : CinemaId.hashCode());
        result = prime * result + ((FilmId == null) ? 0 : FilmId.hashCode());
        result = prime * result + ((SessionId == null) ? 0 : SessionId.hashCode());
        result = prime * result + ((Showtime == null) ? 0 : Showtime.toLocalDateTime().hashCode());
        result = prime * result + ((ScreenName == null) ? 0 : ScreenName.hashCode());
        result = prime * result + ((Cinema == null) ? 0 : Cinema.hashCode());
        result = prime * result + ((Film == null) ? 0 : Film.hashCode());
        return result;
    }

    /**
     * Stores an unmodifiable Guava copy, so later changes to the argument are not seen; a null
     * list or null element throws.
     */
    public void setAreaCategoryCodes(List<String> areaCategoryCodes)
    {
        AreaCategoryCodes = ImmutableList.copyOf(areaCategoryCodes);
    }

    /**
     * Keeps CinemaId in step: it takes the cinema's id, or null when the cinema is cleared.
     */
    public void setCinema(Cinema cinema)
    {
        Cinema = cinema;

        if (cinema != null)
        {
            CinemaId = cinema.getId();
        }
        else
        {
            CinemaId = null;
        }
    }

    /**
     * Drops the held Cinema when its id differs from the new one, including a new null id; a
     * matching id keeps it.
     */
    public void setCinemaId(String cinemaId)
    {
        CinemaId = cinemaId;

        if (Cinema != null && !Cinema.getId().equals(cinemaId))
        {
            Cinema = null;
        }
    }

    /**
     * Clears the merged cache so the next getAttributesMerged includes the new names.
     */
    public void setConceptAttributesNames(List<String> conceptAttributesNames)
    {
        ConceptAttributesNames = conceptAttributesNames;
        AllAttributesNames = null;
    }

    /**
     * Same syncing as setCinema, for the film and FilmId.
     */
    public void setFilm(Film film)
    {
        Film = film;

        if (film != null)
        {
            FilmId = film.getID();
        }
        else
        {
            FilmId = null;
        }
    }

    /**
     * Same rule as setCinemaId, applied to the film.
     */
    public void setFilmId(String filmId)
    {
        FilmId = filmId;

        if (Film != null && !Film.getID().equals(filmId))
        {
            Film = null;
        }
    }

    public void setID(String iD)
    {
        ID = iD;
    }

    public void setScreenName(String screenName)
    {
        ScreenName = screenName;
    }

    /**
     * Stored as given, so later changes the caller makes to the list show through.
     */
    public void setSeats(List<Seat> seats)
    {
        Seats = seats;
    }

    /**
     * Clears the merged cache so the next getAttributesMerged picks up the new names.
     */
    public void setSessionAttributesNames(List<String> sessionAttributesNames)
    {
        SessionAttributesNames = sessionAttributesNames;
        AllAttributesNames = null;
    }

    public void setSessionId(String sessionId)
    {
        SessionId = sessionId;
    }

    public void setShowtime(DateTime showtime)
    {
        Showtime = showtime;
    }

    /**
     * Stored as given; the ticket totals read this list directly.
     */
    public void setTickets(List<Ticket> tickets)
    {
        Tickets = tickets;
    }
}
