/*
 * Guice module binding ForceUpgradeController as a singleton, so every injection shares one
 * controller.
 */
package nz.co.garlerex.android.movie.abc.feature.upgrades;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

public class UpgradeModule extends AbstractModule
{
    @Override
    protected void configure()
    {
        bind(ForceUpgradeController.class).in(Singleton.class);
    }
}
