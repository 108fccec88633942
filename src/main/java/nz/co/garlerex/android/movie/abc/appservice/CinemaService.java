/*
 * Contract for looking up cinemas by id, loyalty code or name, and for caching them.
 */
package nz.co.garlerex.android.movie.abc.appservice;

import nz.co.garlerex.android.movie.abc.models.Cinema;

public interface CinemaService {

    void cacheCinema(Cinema cinema);

    Cinema getCinemaForId(String cinemaId);

    Cinema getCinemaForLoyaltyCode(String loyaltyCode);

    Cinema getCinemaForName(String title);
}
