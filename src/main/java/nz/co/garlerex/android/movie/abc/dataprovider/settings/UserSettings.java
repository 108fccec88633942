package nz.co.garlerex.android.movie.abc.dataprovider.settings;

import java.util.List;

/**
 * Persisted per-user flags and preferences. The "has shown" and "has signed in" setters take no
 * argument, so this interface offers no way to clear those flags.
 */
public interface UserSettings {

    /**
     * Indicates if the user has viewed the filter button coach mark at least once.
     */
    boolean hasShownFilterBarCoachMark();

    /**
     * Store that the user has viewed the filter button coach mark at least once.
     */
    void setHasShownFilterBarCoachMark();

    /**
     * Entries are cinema pretty URLs, the same form that addFavorite and removeFavorite take.
     */
    List<String> getFavouriteCinemas();

    /**
     * Sets the user's favourite cinemas list.
     */
    void setFavouriteCinemas(List<String> prettyUrls);

    /**
     * Adds the cinema to the users favourites.
     * @param prettyUrl Pretty URL representing the cinema.
     */
    void addFavorite(String prettyUrl);

    /**
     * Removes the cinema from the users favourites.
     * @param prettyUrl Pretty URL representing the cinema.
     */
    void removeFavorite(String prettyUrl);

    boolean hasSignedInAtLeastOnce();

    void setHasSignedInAtLeastOnce();

    /**
     * Indicates if the user has viewed the menu button coach mark at least once.
     */
    boolean hasShownMenuButtonCoachMark();

    /**
     * Store that the user has viewed the menu button coach mark at least once.
     */
    void setHasShownMenuButtonCoachMark();

    /**
     * Indicates if the user has viewed the preferred cinemas coach mark at least once.
     */
    boolean hasShownPreferredCinemasCoachMark();

    /**
     * Store that the user has viewed the preferred cinemas coach mark at least once.
     */
    void setHasShownPreferredCinemasCoachMark();

    int getRunCount();

    boolean hasViewedFiltersAtLeastOnce();

    /**
     * Unlike the other flags, this one takes a value and can be reset to false.
     */
    void setHasViewedFiltersAtLeastOnce(boolean hasViewedFiltersAtLeastOnce);

    TicketingFlow getTicketingFlow();

    void setTicketingFlow(TicketingFlow ticketingFlow);

    String getZipCode();

    void setZipCode(String zipCode);
}
