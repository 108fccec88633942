/*
 * Joins all the settings interfaces into one type, so a single object supplies every group of app
 * settings.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.settings;

public interface AppSettings extends BusinessSettings,
        ConnectivitySettings,
        DevSettings,
        LocationSettings,
        LoyaltySettings, PaymentSettings, SeatingSettings,
        TicketingSettings,
        UiFlowSettings,
        UpgradeSettings,
        VoucherSettings
{
}
