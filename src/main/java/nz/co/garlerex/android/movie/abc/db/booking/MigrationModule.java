/*
 * Binds the booking converter and migrator as singletons, so each injection gets the one shared
 * instance of each.
 */
package nz.co.garlerex.android.movie.abc.db.booking;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

public class MigrationModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(BookingConverter.class).in(Singleton.class);
        bind(BookingMigrator.class).in(Singleton.class);
    }
}
