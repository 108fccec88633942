/*
 * Feeds a sectioned film list. Films from the data provider are filtered to those with a list
 * category, sorted, and handed to the base adapter, with this class as the Callable that maps each
 * film to its advance-sales, now-showing or coming-soon header. Bus notifications from film and
 * session tasks drive the loading, error and empty views and trigger repopulation, while rating,
 * genre, settings and loyalty events only redraw rows. Each film row reuses a FilmViewHolder and
 * shows the title, ratings, genre and a Picasso-loaded poster. The poster's tag holds the row
 * position, so tapping it opens that film's details.
 */
package nz.co.garlerex.android.movie.abc.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.comparators.FilmComparatorFactory;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilterData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.GenreData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.eventbus.events.LoyaltyMemberLoggedInEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.LoyaltyMemberLoggedOutEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.SettingsUpdatedEvent;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.ratings.RatingService;
import nz.co.garlerex.android.movie.abc.interfaces.Callable;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.Genre;
import nz.co.garlerex.android.movie.abc.models.ListHeader;
import nz.co.garlerex.android.movie.abc.service.cdn.CdnPathFormatter;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetCinemasNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetFilmsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetGenresNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetLoyaltySettingsTaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetSessionsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.MovieListLoadNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.RetrieveRatingsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.ui.elements.FilmBadge;
import nz.co.garlerex.android.movie.abc.ui.utils.FilmCategorizer;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import unnamed.FilmRating;
import unnamed.RatedItemType;

/**
 * Rows come in two view types, headers (0) and films (1); the now-showing header collapses to a
 * zero-size view when every film is now showing.
 */
public class FilmListAdapter extends VistaAdapter<Film> implements Callable<Film, ListHeader>
{
    private static final String TAG = FilmListAdapter.class.getSimpleName();

    private final Activity mActivityContext;

    /**
     * Attached to the error and empty messages so a tap re-requests the film list; the resulting
     * GetFilmsNotification comes back through onNotification.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener()
    {
        @Override public void onClick(final View view)
        {
            retrieveNewData();
        }
    };

    /**
     * The injected fields stay null until the constructor's injectMembers call has run.
     */
    @Inject
    private Bus mBus;

    @Inject
    private VistaSettings mVistaSettings;

    @Inject
    private FilterData mFilterData;

    @Inject
    private GenreData mGenreData;

    @Inject
    private ServiceTaskManager mServiceTaskManager;

    @Inject
    private RatingService mRatingService;

    @Inject
    private LoyaltyService mLoyaltyService;

    @Inject
    private ApplicationController mApplicationController;

    @Inject
    private FilmCategorizer mFilmCategorizer;


    /**
     * Set by checkForOnlyNowShowingFilms on each repopulate and read by getView to hide the
     * now-showing header; it starts false, so the header shows until data is loaded.
     */
    private boolean mHaveOnlyNowShowingFilms;

    /**
     * Shared header instances: call() returns these same objects, and getView finds the
     * now-showing header by identity, not by equality.
     */
    private final ListHeader mAdvanceSalesHeader;
    private final ListHeader mNowShowingHeader;
    private final ListHeader mComingSoonHeader;


    /**
     * Bound to each poster in getView; the poster's tag tells handleMoviePosterClick which row was
     * tapped.
     */
    private View.OnClickListener mMoviePosterClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View view)
        {
            handleMoviePosterClick(view);
        }
    };

    /**
     * Builds the poster URL from a film and the poster view's layout params.
     */
    CdnPathFormatter mImagePathFormatter;

    public FilmListAdapter(final Activity context, final ViewGroup emptyRetryView)
    {
        super(context, emptyRetryView);

        // Must run before anything below that uses injected fields, since
        // initOrUpdateAdvanceSalesSectionHeader reads mLoyaltyService.
        Injection.getInjector().injectMembers(this);
        mImagePathFormatter = new CdnPathFormatter();

        mActivityContext = context;

        // Created without text; the next call fills it in from the login state, which needs
        // mActivityContext to be assigned first, as it is above.
        mAdvanceSalesHeader = new ListHeader(null, 0);
        initOrUpdateAdvanceSalesSectionHeader();

        mNowShowingHeader = new ListHeader(context.getString(R.string.section_header_film_list_now_showing), 1);
        mComingSoonHeader = new ListHeader(context.getString(R.string.section_header_film_list_coming_soon), 2);
    }

    /**
     * Checks if the film list is most likely only filled with now showing films
     * @param films List of films to be shown in the list
     */
    private void checkForOnlyNowShowingFilms(List<Film> films)
    {
        // An empty list leaves the flag true; the first film in any other category clears it and
        // stops the scan. For example, [now showing, coming soon] ends as false at the second
        // film.
        mHaveOnlyNowShowingFilms = true;

        for (Film film : films)
        {
            if (mFilmCategorizer.getFilmListCategory(film) != FilmCategorizer.FilmListCategory.NOW_SHOWING)
            {
                mHaveOnlyNowShowingFilms = false;
                break;
            }
        }
    }

    /**
     * Reads the row position that getView stores on the poster, so a recycled poster points at its
     * current row; a null tag or a null film does nothing.
     */
    final void handleMoviePosterClick(final View view)
    {
        if (view.getTag() != null)
        {
            int itemIndex = (Integer)view.getTag();
            Film film = getItem(itemIndex);

            if (film != null)
            {
                final boolean canBuyTicketsForFilm = mFilmCategorizer.canBuyTicketsForFilm(film);

                mApplicationController.showMovieDetails(film.getID(), canBuyTicketsForFilm);
            }
        }
    }

    /**
     * The text depends on whether a loyalty member is logged in; this runs at construction and on
     * each login or logout event.
     */
    private void initOrUpdateAdvanceSalesSectionHeader()
    {
        String advanceSalesHeaderText = mLoyaltyService.isMemberLoggedIn()
                ? mActivityContext.getString(R.string.section_header_film_list_advance_sales)
                : mActivityContext.getString(R.string.section_header_film_list_advance_sales_login);
        mAdvanceSalesHeader.setHeaderText(advanceSalesHeaderText);
    }

    private void notifyMovieListLoadFailure()
    {
        // Posted for server, bad-data and network failures from onNotification.
        mBus.post(new MovieListLoadNotification(false));
    }

    private void notifyMovieListLoadSuccess()
    {
        // Posted only when populateAdapterFromDataProvider finds no film, session or cinema task
        // still running.
        mBus.post(new MovieListLoadNotification(true));

    }

    /**
     * Informs the caller if the list contains only films from the now showing category
     * Note that this method may return false even when this is the case,
     * the calling of this method should consider this and handle accordingly
     * @return true when only now showing films are in the list
     */
    private boolean onlyHaveNowShowingFilms() {
        return mHaveOnlyNowShowingFilms;
    }

    public static List<Film> removeInvalidFilmsForFilmList(List<Film> films, final FilmCategorizer categorizer)
    {
        // Keeps only films whose category is not NONE and copies them into a new ArrayList, so
        // sorting the result leaves the caller's list untouched.
        return new ArrayList<Film>(Collections2.filter(films, new Predicate<Film>()
        {
            @Override
            public boolean apply(final Film film)
            {
                return categorizer.getFilmListCategory(film) != FilmCategorizer.FilmListCategory.NONE;
            }
        }));
    }

    /**
     * Maps a film to one of the three shared headers. NOW_SHOWING and any other category,
     * including NONE, fall to the now-showing header, though NONE films are removed before data
     * reaches the adapter.
     */
    @Override
    public ListHeader call(Film film)
    {
        ListHeader header;

        switch (mFilmCategorizer.getFilmListCategory(film))
        {
        case ADVANCE_SALE:
            header = mAdvanceSalesHeader;
            break;
        case COMING_SOON:
            header = mComingSoonHeader;
            break;
        default:
            header = mNowShowingHeader;
            break;
        }

        return header;
    }

    @Override
    public long getItemId(final int position)
    {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public int getItemViewType(final int position)
    {
        // Headers are type 0 and films type 1, matching the count of 2 from getViewTypeCount.
        return getObject(position) instanceof ListHeader
                ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        Object object = getObject(position);

        if (object instanceof ListHeader)
        {
            if (object == mNowShowingHeader && onlyHaveNowShowingFilms())
            {
                // We don't show the now showing header if it looks like we only have now showing films
                convertView = getZeroSizeView();
            }
            else
            {
                // The object to build a view for is a list header
                ListHeader header = (ListHeader) object;

                convertView = getHeaderView(header, position, convertView, parent);
            }
        }
        else
        {
            // The object to build a view for is a film
            Film film = getItem(position);

            // If the film is null there isn't anything we can return
            if (film == null)
            {
                convertView = null;
            }
            else
            {
                final FilmViewHolder viewHolder;
                // A header row or zero-size view carries no FilmViewHolder tag, so it is never
                // reused for a film; a fresh row is inflated instead.
                if (convertView != null && convertView.getTag() instanceof FilmViewHolder)
                {
                    viewHolder = (FilmViewHolder)convertView.getTag();
                }
                else
                {
                    // Each child view is looked up once and kept in the holder, which is stored as
                    // the row's tag for later rebinding.
                    viewHolder = new FilmViewHolder(this);
                    LayoutInflater inflater = (LayoutInflater) getActivityContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.film_list_item, parent, false);
                    viewHolder.filmTitle = (TextView)convertView.findViewById(R.id.film_list_item_title);
                    viewHolder.filmTrailerRating = convertView.findViewById(R.id.film_list_item_trailer_rating);
                    viewHolder.averageFilmRatingSection = convertView.findViewById(R.id.film_list_item_rating_average_section);
                    viewHolder.userFilmRatingSection = convertView.findViewById(R.id.film_list_item_rating_user_section);
                    viewHolder.averageFilmRatingScore = (TextView)convertView.findViewById(R.id.film_list_item_rating_average_score);
                    viewHolder.userFilmRatingScore = (TextView)convertView.findViewById(R.id.film_list_item_rating_user_score);
                    viewHolder.maximumAverageFilmRatingScore = (TextView)convertView.findViewById(R.id.film_list_item_rating_average_max);
                    viewHolder.maximumUserFilmRatingScore = (TextView)convertView.findViewById(R.id.film_list_item_rating_user_max);
                    viewHolder.filmSecondary = (TextView)convertView.findViewById(R.id.film_list_item_secondary);
                    viewHolder.filmGenre = (TextView)convertView.findViewById(R.id.film_list_item_genre);
                    viewHolder.filmImage = (FilmBadge)convertView.findViewById(R.id.film_list_item_image);
                    viewHolder.bottomDivider = convertView.findViewById(R.id.page_divider);
                    convertView.setTag(viewHolder);
                }
                viewHolder.filmTitle.setText(film.getTitle());

                FilmRating rating = mRatingService.getFilmRatingForFilm(film);

                // A rating counts as the user's own only when its Score is set; a rating object
                // with a null Score is treated as absent, which also allows the trailer rating
                // below.
                boolean userRatingExists = rating != null && rating.Score != null;

                // Display the trailer rating if enabled and trailer has been rated but no film rating
                final boolean displayTrailerRating = !userRatingExists && mRatingService.isFeatureEnabled(RatedItemType.Trailer) && mRatingService.haveTrailerRatingForFilm(film) && mRatingService.getTrailerRatingForFilm(film);

                if (displayTrailerRating)
                {
                    viewHolder.filmTrailerRating.setVisibility(View.VISIBLE);
                }
                else
                {
                    viewHolder.filmTrailerRating.setVisibility(View.GONE);
                }

                // Display the user rating if enabled and exists
                if (userRatingExists && mRatingService.isFeatureEnabled(RatedItemType.Film))
                {
                    viewHolder.userFilmRatingSection.setVisibility(View.VISIBLE);
                    // The score is read from the service again rather than from the local rating;
                    // the max label fills the film_details_rating_max string with the service's
                    // maximum score.
                    viewHolder.userFilmRatingScore.setText(Integer.toString(mRatingService.getFilmRatingForFilm(film).Score));
                    viewHolder.maximumUserFilmRatingScore.setText(getContext().getString(R.string.film_details_rating_max, Integer.toString(mRatingService.getMaxRatingScore())));
                }
                else
                {
                    viewHolder.userFilmRatingSection.setVisibility(View.GONE);
                }

                // Display the average rating if enabled and exists
                if (mRatingService.isAverageFilmRatingDisplayEnabled() && film.getCustomerRatingStatistics() != null && film.getCustomerRatingStatistics().AverageScore != null)
                {
                    viewHolder.averageFilmRatingSection.setVisibility(View.VISIBLE);
                    viewHolder.averageFilmRatingScore.setText(mRatingService.getAverageRatingForFilm(film));
                    viewHolder.maximumAverageFilmRatingScore.setText(getContext().getString(R.string.film_details_rating_max, Integer.toString(mRatingService.getMaxRatingScore())));
                }
                else
                {
                    viewHolder.averageFilmRatingSection.setVisibility(View.GONE);
                }

                viewHolder.filmSecondary.setText(film.getRatingAndRunTimeFormatted(getActivityContext()));

                // Pick up a genre if the film has a valid genre id set against it
                Genre genre = mGenreData.getGenreById(film.getGenreId());
                if (genre != null)
                {
                    viewHolder.filmGenre.setVisibility(View.VISIBLE);
                    viewHolder.filmGenre.setText(genre.getName());
                }
                else
                {
                    viewHolder.filmGenre.setVisibility(View.GONE);

                    // Update genres if we have no valid genre data
                    if (!mGenreData.hasData())
                    {
                        // onNewGenres redraws the list when this task finishes, so the genre label
                        // then appears; rows bound while genres are still missing may request them
                        // again.
                        mServiceTaskManager.getGenres();
                    }
                }

                viewHolder.filmImage.setFilmTrailerUrl(film.getTrailerUrl());

                String imagePath = mImagePathFormatter.getUrlForFilmImage(film, viewHolder.filmImage.getLayoutParams());

                // The same placeholder drawable is used while loading and on failure.
                Picasso.with(getActivityContext())
                       .load(imagePath)
                       .placeholder(R.drawable.placeholder_film_square)
                       .error(R.drawable.placeholder_film_square)
                       .into(viewHolder.filmImage);

                // Reset on every bind, because the view may have been recycled from another row;
                // handleMoviePosterClick reads this position.
                viewHolder.filmImage.setTag(position);
                viewHolder.filmImage.setOnClickListener(mMoviePosterClickListener);


                // Display the divider unless this row belongs to the last row in the section
                viewHolder.bottomDivider.setVisibility(isLastRowInSection(position) ? View.GONE : View.VISIBLE);
            }

        }
        return convertView;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Subscribe
    public void onDisplayAverageMovieRatingSettingUpdated(GetLoyaltySettingsTaskNotification notification)
    {
        // Only a Finished loyalty settings task triggers a redraw; other states are ignored.
        if (notification.getState().state == TaskSuccessState.Finished)
        {
            notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onLoyaltyMemberLoggedInEvent(LoyaltyMemberLoggedInEvent event)
    {
        // The header text is refreshed before the redraw, so the advance-sales header matches the
        // new login state.
        initOrUpdateAdvanceSalesSectionHeader();
        notifyDataSetChanged();
    }

    @Subscribe
    public void onLoyaltyMemberLoggedOutEvent(LoyaltyMemberLoggedOutEvent event)
    {
        // Same as login: new header text first, then the redraw.
        initOrUpdateAdvanceSalesSectionHeader();
        notifyDataSetChanged();
    }

    @Subscribe
    public void onNewFilms(GetFilmsNotification notification)
    {
        // Film and session task notifications share the same state handling.
        onNotification(notification);
    }

    @Subscribe
    public void onNewGenres(GetGenresNotification notification)
    {
        if (notification.getState().state == TaskSuccessState.Finished)
        {
            notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onNewSessions(GetSessionsNotification notification)
    {
        onNotification(notification);
    }

    /**
     * Maps the task state to the list's placeholder view. Failures show an error message with the
     * retry listener and post a failure notification, and Started or Running show the loading
     * message. Finished first sets a retryable empty message, so an empty result has something to
     * show, and then repopulates. Any other state is ignored.
     */
    protected void onNotification(final TaskNotification notification)
    {
        switch (notification.getState().state)
        {
        case FailedBadData:
        case FailedServerError:
            showServerErrorEmptyMessage(retryClickListener);
            notifyMovieListLoadFailure();
            break;
        case FailedNetworkError:
            showCheckNetworkEmptyMessage(retryClickListener);
            notifyMovieListLoadFailure();
            break;
        case Running:
        case Started:
            showLoadingView(R.string.film_list_loading_message);
            break;
        case Finished:
            showRetryableEmptyMessage(R.string.film_list_empty, retryClickListener);
            populateAdapterFromDataProvider();
            break;
        default:
            break;
        }
    }

    @Subscribe
    public void onRatingsUpdated(RetrieveRatingsNotification notification)
    {
        if (notification.getState().state == TaskSuccessState.Finished)
        {
            notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onSettingsUpdated(SettingsUpdatedEvent event)
    {
        notifyDataSetChanged();
    }

    @Override
    public void populateAdapterFromDataProvider()
    {

        List<Film> films;

        try
        {
            films = getVistaApplication().getDataProvider().getFilmData().getData();
            films = removeInvalidFilmsForFilmList(films, mFilmCategorizer);
            // Runs after filtering, so removed NONE films cannot clear the now-showing flag.
            checkForOnlyNowShowingFilms(films);
            sortFilms(films);

            // Passes this adapter, whose call() maps each film to its section header.
            setUnfilteredData(films, this);

            ServiceTaskManager taskManager = getVistaApplication().getServiceTaskManager();
            // While any film, session or cinema task is still running, the loading view stays and
            // no success is posted; otherwise the empty message gets no retry listener.
            if (taskManager.taskIsRunning(GetSessionsNotification.class) ||
                taskManager.taskIsRunning(GetCinemasNotification.class) ||
                taskManager.taskIsRunning(GetFilmsNotification.class))
            {
                showLoadingView(R.string.film_list_loading_message);
            }
            else
            {
                showRetryableEmptyMessage(R.string.film_list_empty, null);
                notifyMovieListLoadSuccess();
            }

        }
        catch (NoDataAvailableException error)
        {
            // With no cached film data, a fetch is started; its GetFilmsNotification returns
            // through onNotification, which repopulates on Finished.
            retrieveNewData();
        }
    }

    /**
     * Retrieve film data from the cinemas server
     */
    protected void retrieveNewData()
    {
        // The request carries the user session id and the loyalty member id.
        getVistaApplication().getServiceTaskManager().getFilms(OrderState.INSTANCE.getUserSessionId(getActivityContext()),
                getVistaApplication().getLoyaltyMemberId());

    }


    protected void sortFilms(List<Film> films)
    {
        // Sorts in place and leaves a null list alone. A sort order from the current filter takes
        // precedence over the home page setting.
        if (films != null)
        {
            // Use the filter's sort order if one is set, otherwise the home page sort order
            if (mFilterData != null && mFilterData.getCurrent().getFilmSortOrder() != null)
            {
                Collections.sort(films, FilmComparatorFactory.getFilmComparatorForFilmList(mFilterData.getCurrent().getFilmSortOrder(), mFilmCategorizer));
            }
            else
            {
                Collections.sort(films, FilmComparatorFactory.getFilmComparatorForFilmList(mVistaSettings.getHomePageFilmSortOrder(), mFilmCategorizer));
            }
        }
    }
}
