/*
 * Guice bindings for the application services, each as a singleton. LoyaltyService is built by a
 * provider method so it can be registered on the event bus.
 */
package nz.co.garlerex.android.movie.abc.appservice;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;

import nz.co.garlerex.android.movie.abc.db.loyalty.MemberActivityStorage;
import nz.co.garlerex.android.movie.abc.db.loyalty.SharedPreferencesMemberActivityStorage;

import com.squareup.otto.Bus;

public class ServicesModule extends AbstractModule {

    @Override
    protected void configure() {
        // BookingService and StorageService have no target, so Guice builds those concrete classes
        // through their injectable constructors.
        bind(CinemaService.class).to(DefaultCinemaService.class).in(Singleton.class);
        bind(FilmService.class).to(DefaultFilmService.class).in(Singleton.class);
        bind(BookingService.class).in(Singleton.class);
        bind(StorageService.class).in(Singleton.class);
        bind(MemberActivityStorage.class).to(SharedPreferencesMemberActivityStorage.class).in(Singleton.class);
    }

    //  The LoyaltyService instance is created first in order to register it on the event bus.
    @Provides
    @Singleton
    public LoyaltyService provideLoyaltyService(Bus eventBus, DefaultLoyaltyService loyaltyService) {
        // Without this registration, the mark-as-read completion would never reach the loyalty
        // service; because the provider is a singleton, it registers only once.
        eventBus.register(loyaltyService);
        return loyaltyService;
    }
}
