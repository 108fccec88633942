/*
 * Guice module that makes the app-wide configuration and the persisted per-user settings
 * injectable. Every fixed settings interface, and VistaSettings itself, resolves to the single
 * VistaSettings.INSTANCE, so whichever interface a class asks for, it reads the same object. The
 * user settings singleton is initialised and its run count raised inside configure(), before the
 * four user-settings interfaces are bound to it.
 */
package nz.co.garlerex.android.movie.abc.dataprovider;

import com.google.inject.AbstractModule;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.AppSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.BusinessSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.DevSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LocationSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.PaymentSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.SeatingSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ServiceSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.SharedPreferencesUserSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.TicketingSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UiFlowSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UpgradeSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UserCreditCardSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UserFilterSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UserSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VoucherSettings;
import nz.co.garlerex.android.movie.abc.feature.login.UserNotificationSettings;

public class SettingsModule extends AbstractModule {
    @Override
    protected void configure() {
        // bind all settings interfaces
        bind(BusinessSettings.class).toInstance(VistaSettings.INSTANCE);
        bind(ConnectivitySettings.class).toInstance(VistaSettings.INSTANCE);
        bind(DevSettings.class).toInstance(VistaSettings.INSTANCE);
        bind(LocationSettings.class).toInstance(VistaSettings.INSTANCE);
        bind(LoyaltySettings.class).toInstance(VistaSettings.INSTANCE);
        bind(PaymentSettings.class).toInstance(VistaSettings.INSTANCE);
        bind(SeatingSettings.class).toInstance(VistaSettings.INSTANCE);
        bind(TicketingSettings.class).toInstance(VistaSettings.INSTANCE);
        bind(UiFlowSettings.class).toInstance(VistaSettings.INSTANCE);
        bind(VoucherSettings.class).toInstance(VistaSettings.INSTANCE);
        bind(UpgradeSettings.class).toInstance(VistaSettings.INSTANCE);
        bind(ServiceSettings.class).toInstance(VistaSettings.INSTANCE);
        bind(AppSettings.class).toInstance(VistaSettings.INSTANCE);
        bind(VistaSettings.class).toInstance(VistaSettings.INSTANCE);

        // initialize the persisted user settings and increase the run count
        SharedPreferencesUserSettings.INSTANCE.init(VistaApplication.getCurrent());
        SharedPreferencesUserSettings.INSTANCE.increaseRunCount();

        // All four user-facing interfaces share one object, so a value written through one of them
        // is read back through the others.
        bind(UserSettings.class).toInstance(SharedPreferencesUserSettings.INSTANCE);
        bind(UserCreditCardSettings.class).toInstance(SharedPreferencesUserSettings.INSTANCE);
        bind(UserNotificationSettings.class).toInstance(SharedPreferencesUserSettings.INSTANCE);
        bind(UserFilterSettings.class).toInstance(SharedPreferencesUserSettings.INSTANCE);
    }
}
