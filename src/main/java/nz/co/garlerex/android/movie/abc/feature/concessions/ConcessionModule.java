/*
 * Guice module that binds ConcessionService and ConcessionPackageItemsPresenter as singletons, so
 * every injection point shares one instance and its state, including the concession mode.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import nz.co.garlerex.android.movie.abc.feature.concessions.packageitemcomponent.ConcessionPackageItemsPresenter;

public class ConcessionModule extends AbstractModule
{
    @Override
    protected void configure()
    {
        bind(ConcessionService.class).in(Singleton.class);
        bind(ConcessionPackageItemsPresenter.class).in(Singleton.class);
    }
}
