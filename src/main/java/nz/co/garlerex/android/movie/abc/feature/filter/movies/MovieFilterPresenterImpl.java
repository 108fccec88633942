/*
 * Holds the sort-order logic for the movie filter screen: which orders are offered, which one is
 * current, and what label each one shows. A saved user choice takes precedence over the app-wide
 * home page default. Changing the order saves it to the user filter settings and posts a
 * FilterReadyEvent on the Otto bus. Labels are resolved through the attached view, so setView must
 * be called before determineDisplayTextForSortType.
 */
package nz.co.garlerex.android.movie.abc.feature.filter.movies;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.AppSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.FilmSortOrder;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UserFilterSettings;
import nz.co.garlerex.android.movie.abc.eventbus.events.FilterReadyEvent;

import com.squareup.otto.Bus;

public class MovieFilterPresenterImpl implements MovieFilterPresenter
{
    private UserFilterSettings mUserFilterSettings;
    private AppSettings mUATSettings;
    private Bus mBus;
    private MovieFilterView mMovieFilterView;

    @Inject
    public MovieFilterPresenterImpl(Bus bus, AppSettings UATSettings, UserFilterSettings userFilterSettings)
    {
        mBus = bus;
        mUATSettings = UATSettings;
        mUserFilterSettings = userFilterSettings;
    }

    @Override
    public void setSortOrder(FilmSortOrder sortOrder)
    {
        mUserFilterSettings.setFilmSortOrder(sortOrder);
        // The event is posted after the save, so subscribers that read the setting see the new
        // order.
        mBus.post(new FilterReadyEvent());
    }

    @Override
    public FilmSortOrder getSortOrder()
    {
        // The user's saved order wins. When nothing has been saved, the home page order from the
        // app settings is returned.
        return (mUserFilterSettings.hasSavedFilmSortOrderSetting()) ? mUserFilterSettings.getFilmSortOrder() : mUATSettings.getHomePageFilmSortOrder();
    }

    @Override
    public void setView(MovieFilterView view)
    {
        mMovieFilterView = view;
    }

    @Override
    public FilmSortOrder[] getSupportedFilmSortTypes()
    {
        // A new array is built on each call, and its order is the row order shown in the list.
        return new FilmSortOrder[] {FilmSortOrder.ALPHA_A_Z, FilmSortOrder.ALPHA_Z_A, FilmSortOrder.RELEASE_DATE_NEWEST_FIRST };
    }

    @Override
    public String determineDisplayTextForSortType(FilmSortOrder sortType)
    {
        // sortType must not be null, because switching on a null enum throws NullPointerException.
        switch (sortType)
        {
            case ALPHA_A_Z:
                return mMovieFilterView.getStringResource(R.string.sort_alphabetically);
            case ALPHA_Z_A:
                return mMovieFilterView.getStringResource(R.string.sort_reverse_alphabetically);
            case RELEASE_DATE_NEWEST_FIRST:
                return mMovieFilterView.getStringResource(R.string.sort_release_date_newest_first);
            default:
                // Orders without a mapped string resource fall back to the value's toString text.
                return sortType.toString();
        }
    }
}
