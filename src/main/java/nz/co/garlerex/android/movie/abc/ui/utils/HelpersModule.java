/*
 * Guice module that binds the film categorizer and the rotation manager as singletons, so each
 * injector shares one of each.
 */
package nz.co.garlerex.android.movie.abc.ui.utils;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

public class HelpersModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(FilmCategorizer.class).in(Singleton.class);
        bind(RotationManager.class).in(Singleton.class);
    }
}
