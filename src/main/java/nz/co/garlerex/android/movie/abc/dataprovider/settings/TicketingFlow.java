package nz.co.garlerex.android.movie.abc.dataprovider.settings;

/** The page a purchase starts from: the cinemas list, the films list or the home page. */
public enum TicketingFlow
{
    NONE, ADVERTISING, CINEMAS, MOVIES;

    /** Matches the constant name in any case; null or an unknown name returns defaultValue. */
    public static TicketingFlow parse(final String value, final TicketingFlow defaultValue)
    {
        for (final TicketingFlow ticketingFlow : values())
            if (ticketingFlow.name().equalsIgnoreCase(value))
                return ticketingFlow;
        return defaultValue;
    }
}
