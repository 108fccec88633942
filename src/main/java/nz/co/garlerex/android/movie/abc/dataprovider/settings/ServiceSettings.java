package nz.co.garlerex.android.movie.abc.dataprovider.settings;

import java.util.Date;

/** Settings sent by the server, which override the ones shipped with the app. */
public interface ServiceSettings
{
    /** When the server settings were last stored, or null if never. */
    Date getLastUpdated();

    /** The age in minutes after which the server settings are loaded again; 0 never reloads. */
    int getServerSettingsMaxAge();

    boolean isAllowSettingsFromServer();

    /** Starts loading the settings from the server; they are stored when the answer arrives. */
    void updateSettingsFromService();
}
