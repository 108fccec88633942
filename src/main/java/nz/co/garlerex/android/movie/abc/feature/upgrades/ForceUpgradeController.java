/*
 * Decides whether the running app is older than a configured minimum version and, if so, asks a
 * view to show a forced-upgrade prompt with the store URL. Both versions come from the upgrade
 * settings and are compared as parsed Version values. checkAndUpdate first starts a server
 * settings reload when the cached settings are older than their maximum age. On such a call it
 * skips the version check, so the prompt can only come from a later call that finds the settings
 * fresh.
 */
package nz.co.garlerex.android.movie.abc.feature.upgrades;

import com.google.inject.Inject;

import java.util.Date;

import nz.co.garlerex.android.movie.abc.dataprovider.settings.ServiceSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UpgradeSettings;

public class ForceUpgradeController
{
    private UpgradeSettings mUpgradeSettings;
    private ServiceSettings mServiceSettings;

    @Inject
    public ForceUpgradeController(UpgradeSettings upgradeSettings, ServiceSettings serviceSettings)
    {
        mUpgradeSettings = upgradeSettings;
        mServiceSettings = serviceSettings;
    }

    /**
     * A reload is due only when server settings are allowed and a positive maximum age is set; a
     * missing last-update time counts as due.
     */
    private boolean isDueToReload()
    {
        if (mServiceSettings.isAllowSettingsFromServer() && mServiceSettings.getServerSettingsMaxAge() > 0)
        {
            Date lastUpdated = mServiceSettings.getLastUpdated();
            if (lastUpdated == null)
            {
                return true;
            }
            else
            {
                Long timeDelta = new Date().getTime() - lastUpdated.getTime();
                // Max age is in minutes and is converted to milliseconds: a max age of 30 gives
                // 1,800,000 ms, so settings last updated 31 minutes ago are due.
                return timeDelta >= mServiceSettings.getServerSettingsMaxAge() * 60 * 1000;
            }
        }
        else
        {
            return false;
        }
    }

    public void checkAndUpdate(ForceUpgradeView view)
    {
        // Short-circuit: when a reload starts, isUpgradeRequired is not evaluated, so the view is
        // never told to prompt on that call.
        if (!reloadSettingsIfExpired() && isUpgradeRequired())
            view.showForceUpgrade(mUpgradeSettings.getAppStoreUrl());
    }

    public boolean checkIfUpgradeRequired(ForceUpgradeView view)
    {
        if (isUpgradeRequired())
        {
            view.showForceUpgrade(mUpgradeSettings.getAppStoreUrl());
            return true;
        }

        return false;
    }

    /**
     * Returns false for an empty or unparsable minimum version, but throws if the app's own
     * current version cannot be parsed.
     */
    public boolean isUpgradeRequired()
    {
        String minimumVersionString = mUpgradeSettings.getMinimumVersion();

        if (minimumVersionString != null && minimumVersionString.length() != 0)
        {
            Version minimumVersion = Version.parse(minimumVersionString);
            if (minimumVersion == null)
            {
                String.format("Minimum version is invalid: %s", minimumVersionString);
                return false;
            }
            else
            {
                Version currentVersion = Version.parse(mUpgradeSettings.getCurrentVersion());
                if (currentVersion == null)
                {
                    throw new IllegalStateException(
                            String.format("Current version is invalid: %s", mUpgradeSettings.getCurrentVersion()));
                }
                else
                {
                    // True only when the minimum is strictly newer; for example, minimum 2.1
                    // against current 2.0.5 compares as 1.
                    return minimumVersion.compareTo(currentVersion) > 0;
                }
            }
        }

        return false;
    }

    public boolean reloadSettingsIfExpired()
    {
        if (isDueToReload())
        {
            mServiceSettings.updateSettingsFromService();
            return true;
        }
        return false;
    }
}
