/*
 * Guice module for the ratings feature: it binds the film detail and rate-movie presenters and
 * experience rating storage as singletons, and makes RatingServiceImpl one eagerly created
 * singleton.
 */
package nz.co.garlerex.android.movie.abc.feature.ratings;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import nz.co.garlerex.android.movie.abc.feature.ratings.experience.ExperienceRatingStorage;
import nz.co.garlerex.android.movie.abc.feature.ratings.experience.ExperienceRatingStorageImpl;

public class RatingsModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(FilmDetailPresenter.class).to(FilmDetailPresenterImpl.class).in(Singleton.class);
        bind(RateMoviePresenter.class).to(RateMoviePresenterImpl.class).in(Singleton.class);
        bind(ExperienceRatingStorage.class).to(ExperienceRatingStorageImpl.class).in(Singleton.class);

        //Bind the same instance for all the rating service interfaces
        bind(RatingService.class).to(RatingServiceImpl.class).asEagerSingleton();
        // These link to RatingService rather than to the implementation, so all four interfaces
        // resolve to the one eager instance, which registers on the event bus at startup.
        bind(RatingDataService.class).to(RatingService.class);
        bind(RatingSettingsService.class).to(RatingService.class);
        bind(RatingConstants.class).to(RatingService.class);
    }

}
