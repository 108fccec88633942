/*
 * Holds one process-wide Guice injector built from the app's feature, data and service modules.
 * initialiseInjector must run before anything calls getInjector, because the getter hands back the
 * static field as it is and that field stays null until then. Fragments and other classes that
 * inject themselves all read the injector through this getter.
 */
package nz.co.garlerex.android.movie.abc.dependencyinjection;

import com.google.inject.Guice;
import com.google.inject.Injector;

import nz.co.garlerex.android.movie.abc.appservice.ServicesModule;
import nz.co.garlerex.android.movie.abc.cache.CacheModule;
import nz.co.garlerex.android.movie.abc.dataprovider.DataModule;
import nz.co.garlerex.android.movie.abc.dataprovider.SettingsModule;
import nz.co.garlerex.android.movie.abc.db.booking.MigrationModule;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationModule;
import nz.co.garlerex.android.movie.abc.feature.apppayment.setup.AppPaymentModule;
import nz.co.garlerex.android.movie.abc.feature.concessions.ConcessionModule;
import nz.co.garlerex.android.movie.abc.feature.crashreporting.CrashReportingModule;
import nz.co.garlerex.android.movie.abc.feature.filter.FilterModule;
import nz.co.garlerex.android.movie.abc.feature.login.LoginModule;
import nz.co.garlerex.android.movie.abc.feature.loyaltymessage.LoyaltyModule;
import nz.co.garlerex.android.movie.abc.feature.payments.PaymentsModule;
import nz.co.garlerex.android.movie.abc.feature.pushnotification.PushModule;
import nz.co.garlerex.android.movie.abc.feature.pushnotification.TrackModule;
import nz.co.garlerex.android.movie.abc.feature.ratings.RatingsModule;
import nz.co.garlerex.android.movie.abc.feature.signup.LoyaltySignupModule;
import nz.co.garlerex.android.movie.abc.feature.upgrades.UpgradeModule;
import nz.co.garlerex.android.movie.abc.formatting.FormattingModule;
import nz.co.garlerex.android.movie.abc.ui.utils.HelpersModule;

public class Injection {

    private static Injector sInjector;

    /**
     * Returns null if initialiseInjector has not run yet, so callers such as injectMembers would
     * then fail with a NullPointerException.
     */
    public static Injector getInjector() {
        return sInjector;
    }

    /**
     * Calling this again builds a new injector and replaces the old one; objects already injected
     * keep what the old one gave them, including its singletons.
     */
    public static void initialiseInjector() {

        // Guice merges all modules into one set of bindings, so list order does not pick a winner:
        // a key bound in two modules makes createInjector throw instead of building.
        sInjector = Guice.createInjector(
                new SettingsModule(),
                new CacheModule(),
                new DataModule(),
                new ServicesModule(),
                new MigrationModule(),
                new LoyaltyModule(),
                new ApplicationModule(),
                new PushModule(),
                new UpgradeModule(),
                new LoyaltySignupModule(),
                new HelpersModule(),
                new FormattingModule(),
                new PaymentsModule(),
                new LoginModule(),
                new TrackModule(),
                new AppPaymentModule(),
                new ConcessionModule(),
                new RatingsModule(),
                new FilterModule(),
                new CrashReportingModule()
        );

    }
}
