package nz.co.garlerex.android.movie.abc.ui.homepage;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.comparators.FilmComparatorFactory;
import nz.co.garlerex.android.movie.abc.dataprovider.UserSessionProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilmData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UiFlowSettings;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetFilmsNotification;
import nz.co.garlerex.android.movie.abc.ui.utils.FilmCategorizer;
import nz.co.garlerex.android.movie.abc.ui.utils.FilmCategorizer.CarouselCategory;

import com.squareup.otto.Subscribe;

/**
 * The pages of the home page film carousel: a header page, then one page per film that has a
 * carousel category, now showing before coming soon and otherwise in the home page sort order.
 * Coming soon films are left out when the home page doesn't include them. With no films there is
 * no page at all.
 */
public class FilmCarouselAdapter extends FragmentStatePagerAdapter {

    enum ItemType {
        HEADER,
        FILM
    }

    /**
     * Read by the predicate that keeps the films with a carousel category.
     */
    final FilmCategorizer mFilmCategorizer;

    private final Activity mActivity;
    private final List<CarouselItem> mItems = new ArrayList<>();

    @Inject
    private FilmData mFilmData;

    @Inject
    private UiFlowSettings mUiFlowSettings;

    @Inject
    private ServiceTaskManager mServiceTaskManager;

    @Inject
    private UserSessionProvider mUserSessionProvider;

    @Inject
    private LoyaltyService mLoyaltyService;

    public FilmCarouselAdapter(FragmentManager fragmentManager, FilmCategorizer filmCategorizer, Activity activity) {
        super(fragmentManager);
        Injection.getInjector().injectMembers(this);

        mFilmCategorizer = filmCategorizer;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Fragment getItem(int position) {
        CarouselItem item = mItems.get(position);
        return item.type == ItemType.HEADER
                ? FilmCarouselHeaderItem.newInstance(mActivity, position)
                : FilmCarouselItem.newInstance(mActivity, position, item.film.getID());
    }

    /**
     * A coverflow: three pages share the pager's width, so the header page leads the first films
     * in, where a page of its own would hide them.
     */
    @Override
    public float getPageWidth(int position) {
        return 1f / 3;
    }

    /**
     * Every refill may move or drop films, so the pages are always built again.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Subscribe
    public void onNewFilms(GetFilmsNotification notification) {
        if (notification.getState().state == TaskSuccessState.Finished) {
            populateAdapterFromDataProvider();
        }
    }

    /**
     * Without cached films a fetch is started; its notification fills the carousel.
     */
    public void populateAdapterFromDataProvider() {
        List<Film> films;
        try {
            films = new ArrayList<>(Collections2.filter(mFilmData.getData(), new CategorisedFilmPredicate(this)));
        } catch (NoDataAvailableException e) {
            mServiceTaskManager.getFilms(mUserSessionProvider.getUserSessionId(), mLoyaltyService.getLoyaltyMemberId());
            return;
        }

        if (!mUiFlowSettings.isHomePageIncludingComingSoon()) {
            for (Iterator<Film> iterator = films.iterator(); iterator.hasNext(); ) {
                if (mFilmCategorizer.getCarouselCategory(iterator.next()) == FilmCategorizer.CarouselCategory.COMING_SOON) {
                    iterator.remove();
                }
            }
        }
        Collections.sort(films, FilmComparatorFactory.getFilmComparatorForCarousel(mUiFlowSettings.getHomePageFilmSortOrder(), mFilmCategorizer));

        mItems.clear();
        if (!films.isEmpty()) {
            mItems.add(new CarouselItem(this, ItemType.HEADER));
            for (Film film : films) {
                mItems.add(new CarouselItem(this, ItemType.FILM, film));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps only films whose carousel category is something other than NONE, checked through the
     * adapter's categorizer.
     */
    private static class CategorisedFilmPredicate implements Predicate<Film> {
        final FilmCarouselAdapter adapter;

        CategorisedFilmPredicate(FilmCarouselAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        public boolean apply(Film film) {
            return this.adapter.mFilmCategorizer.getCarouselCategory(film) != CarouselCategory.NONE;
        }
    }

    /**
     * One carousel entry: its item type plus an optional film. The type-only constructor leaves film
     * null.
     */
    private static class CarouselItem {
        final FilmCarouselAdapter adapter;
        public Film film;
        public ItemType type;

        CarouselItem(FilmCarouselAdapter adapter, ItemType type) {
            super();
            this.adapter = adapter;
            this.type = type;
            return;
        }

        CarouselItem(FilmCarouselAdapter adapter, ItemType type, Film film) {
            super();
            this.adapter = adapter;
            this.type = type;
            this.film = film;
            return;
        }
    }
}
