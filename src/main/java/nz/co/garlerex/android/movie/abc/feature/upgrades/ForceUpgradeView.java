/*
 * Callback that displays a forced-upgrade prompt for the given store URL.
 */
package nz.co.garlerex.android.movie.abc.feature.upgrades;

public interface ForceUpgradeView
{
    void showForceUpgrade(String url);
}
