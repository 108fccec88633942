/*
 * Guice module that binds each filter interface to its implementation in Singleton scope, so every
 * injection from the same injector shares one instance.
 */
package nz.co.garlerex.android.movie.abc.feature.filter;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import nz.co.garlerex.android.movie.abc.feature.filter.cinemas.CinemaFilterPresenter;
import nz.co.garlerex.android.movie.abc.feature.filter.cinemas.CinemaFilterPresenterImpl;
import nz.co.garlerex.android.movie.abc.feature.filter.experience.ExperienceFilterPresenter;
import nz.co.garlerex.android.movie.abc.feature.filter.experience.ExperienceFilterPresenterImpl;
import nz.co.garlerex.android.movie.abc.feature.filter.movies.MovieFilterPresenter;
import nz.co.garlerex.android.movie.abc.feature.filter.movies.MovieFilterPresenterImpl;

/**
 * Guice module binding the filter presenters and data resolver as singletons
 */
public class FilterModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(CinemaFilterPresenter.class).to(CinemaFilterPresenterImpl.class).in(Singleton.class);
        bind(MovieFilterPresenter.class).to(MovieFilterPresenterImpl.class).in(Singleton.class);
        bind(ExperienceFilterPresenter.class).to(ExperienceFilterPresenterImpl.class).in(Singleton.class);
        // The presenter is shared too, so each FilterActivity created from that injector gets the
        // same instance, and the activity calls reset on it in onDestroy.
        bind(FilterPresenter.class).to(FilterPresenterImpl.class).in(Singleton.class);
        bind(VistaDataResolver.class).to(VistaDataResolverImpl.class).in(Singleton.class);
    }
}
