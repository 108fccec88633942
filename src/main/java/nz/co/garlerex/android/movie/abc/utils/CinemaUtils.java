package nz.co.garlerex.android.movie.abc.utils;

import nz.co.garlerex.android.movie.abc.appservice.CinemaService;
import nz.co.garlerex.android.movie.abc.models.Cinema;

import unnamed.LoyaltyTransaction;
import unnamed.StringUtils;

/**
 * A utility class for looking up cinemas.
 */
public class CinemaUtils {

    /**
     * Returns null when either argument is null, or when there is no loyalty match and the name is
     * empty. A name with no match gives a new Cinema with id "surrogate:" plus the name, for
     * example "surrogate:Riverside".
     */
    public static Cinema retrieveCinema(CinemaService cinemaService, LoyaltyTransaction entry) {
        Cinema result = null;
        if (cinemaService != null && entry != null) {
            // Firstly attempt to match using the loyalty cinema code.
            Integer loyaltyCinemaId = entry.getLoyaltyCinemaId();
            if (loyaltyCinemaId != null) {
                // The loyalty id is looked up by its decimal string, for example 42 becomes "42".
                result = cinemaService.getCinemaForLoyaltyCode(String.valueOf(loyaltyCinemaId));
            }

            // If not successful, attempt to match using the cinema name.  If no match, construct a surrogate
            // cinema record whose ID is based on the name field.
            if (result == null && !StringUtils.isEmpty(entry.getCinemaName())) {
                result = cinemaService.getCinemaForName(entry.getCinemaName());
                if (result == null) {
                    result = new Cinema();
                    result.setId("surrogate:" + entry.getCinemaName());
                    result.setName(entry.getCinemaName());
                    result.setNameAlt(entry.getCinemaNameAlt());
                }
            }
        }
        return result;
    }

}
