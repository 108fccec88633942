/*
 * Declares the app store link and the current and minimum version strings.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.settings;

public interface UpgradeSettings
{
    public String getAppStoreUrl();

    public String getCurrentVersion();

    public String getMinimumVersion();
}
