/*
 * Static holder that hands out services from the dependency injector, for code that does not
 * receive them by injection. Every factory method except createCinemaService asks
 * Injection.getInjector(). createCinemaService alone uses the injector passed to setInjector, so
 * setInjector must run before that call.
 */
package nz.co.garlerex.android.movie.abc.appservice;

import com.google.inject.Injector;

import nz.co.garlerex.android.movie.abc.cache.CacheProvider;
import nz.co.garlerex.android.movie.abc.db.booking.BookingMigrator;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;

@Deprecated
public class ServiceFactory {

    private static Injector sInjector;
    public static ServiceFactory INSTANCE = new ServiceFactory();

    private ServiceFactory() {
    }

    public static void setInjector(Injector injector) {
        sInjector = injector;
    }

    public BookingMigrator createBookingMigrator() {
        return Injection.getInjector().getInstance(BookingMigrator.class);
    }

    public BookingService createBookingService() {
        return Injection.getInjector().getInstance(BookingService.class);
    }

    /**
     * Reads sInjector rather than Injection.getInjector(); it throws NullPointerException if
     * setInjector has not been called.
     */
    public CinemaService createCinemaService() {
        return sInjector.getInstance(CinemaService.class);
    }

    public FilmService createFilmService() {
        return Injection.getInjector().getInstance(FilmService.class);
    }

    public LoyaltyService createLoyaltyService() {
        return Injection.getInjector().getInstance(LoyaltyService.class);
    }

    public StorageService createStorageService() {
        return Injection.getInjector().getInstance(StorageService.class);
    }


    public CacheProvider getCacheProvider() {
        return Injection.getInjector().getInstance(CacheProvider.class);
    }

    public LoyaltyMemberStorage getMemberStorage() {
        return Injection.getInjector().getInstance(LoyaltyMemberStorage.class);
    }
}
