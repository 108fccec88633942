/*
 * Filters the cached film list on a background task by search words, selected cinema, selected
 * session attributes and selected date, then shows each remaining film with its merged showtimes
 * and attribute images. populateAdapterFromDataProvider starts the task and cancels any earlier
 * run. onPreExecute reads the selection on the UI thread, doInBackground fills the per-film
 * showtime and attribute maps, and onPostExecute hands the films to the list and passes every
 * matching session from all dates to a listener. When no film matches on the selected date, the
 * empty text can link to an earliest session date, which the date listener receives on click. Bus
 * events for new films, sessions or settings re-run this path.
 */
package nz.co.garlerex.android.movie.abc.adapters;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.adapters.listeners.OnDateSelectedListener;
import nz.co.garlerex.android.movie.abc.adapters.listeners.OnSessionsForAllDatesUpdatedListener;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.comparators.FilmComparatorFactory;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilterData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.eventbus.events.SettingsUpdatedEvent;
import nz.co.garlerex.android.movie.abc.interfaces.SearchableActivity;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.models.Sessions;
import nz.co.garlerex.android.movie.abc.predicates.FilmTextPredicate;
import nz.co.garlerex.android.movie.abc.predicates.SessionAttributesPredicate;
import nz.co.garlerex.android.movie.abc.service.cdn.CdnPathFormatter;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetCinemasNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetFilmsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetSessionsNotification;
import nz.co.garlerex.android.movie.abc.ui.elements.AutoSizeNetworkImageView;
import nz.co.garlerex.android.movie.abc.ui.utils.FilmCategorizer;
import nz.co.garlerex.android.movie.abc.ui.utils.LinkHandlerMovementMethod.LinkHandler;
import nz.co.garlerex.android.movie.abc.ui.utils.TextViewUtils;
import nz.co.garlerex.android.movie.abc.ui.views.ViewUtils;

import com.google.common.collect.Collections2;
import org.joda.time.DateTime;
import com.google.inject.Inject;
import com.google.common.base.Predicate;
import unnamed.ShowtimeFormatter;
import unnamed.StringUtils;
import com.squareup.otto.Subscribe;

public class WizardFilmListAdapter extends FilmListAdapter {

    @Inject
    FilmCategorizer mFilmCategorizer;
    @Inject
    OrderState mOrderState;
    @Inject
    SessionData mSessionData;
    @Inject
    FilterData mFilterData;
    @Inject
    private VistaSettings mVistaSettings;
    private LinearLayout.LayoutParams mAttributeLayoutParams;

    Activity mActivityContext;
    /**
     * Merged showtime text keyed by film ID, filled only for films that pass the filter; getView
     * reads it to fill each row.
     */
    Map<String, String> mSessionsPerFilm = new HashMap<String, String>();
    /**
     * Attribute codes keyed by film ID for films that pass the filter; getView turns each code
     * into an image.
     */
    Map<String, List<String>> mAttributesPerFilm = new HashMap<String, List<String>>();

    /**
     * The filter task in flight, or null once it has posted its result; kept so a new run can
     * cancel the old one.
     */
    AsyncTask<List<Film>, Void, List<Film>> mFilmFilterTask;
    /**
     * Click handler for the link in the empty text; it is assigned only when an earliest session
     * date is found.
     */
    LinkHandler mEmptyTextLinkHandler;
    String mEmptyText;

    /**
     * Sessions on any date that pass the attribute filter, gathered for films that pass the text
     * filter; replaced with a new list on each run.
     */
    List<Session> mMatchingSessionsForAllDates;
    private CdnPathFormatter mImagePathFormatter;
    @Inject
    private LoyaltyService mLoyaltyService;

    OnDateSelectedListener mOnDateSelectedListener;
    OnSessionsForAllDatesUpdatedListener mOnSessionsForAllDatesUpdatedListener;

    public WizardFilmListAdapter(Activity context, ViewGroup root) {
        super(context, root);

        mActivityContext = context;

        mImagePathFormatter = new CdnPathFormatter();
        mAttributeLayoutParams = ViewUtils.getLinearLayoutParamsFromStyle(R.style.AttributeImageContainer, getActivityContext());

        // Default empty text until a filter run builds a date-specific message.
        mEmptyText = mActivityContext.getString(R.string.no_film_screenings_available);
    }

    private AsyncTask<List<Film>, Void, List<Film>> getFilmFilterTask(){
        return new AsyncTask<List<Film>, Void, List<Film>>() {

            // Selection values copied in onPreExecute so the background work reads one fixed
            // snapshot.
            DateTime mSelectedDate;
            List<String> mSearchWords;
            List<String> mSelectedAttributes;
            String mSelectedCinemaId;

            // With no matching session on any date, or none that Sessions.getEarliestSessionDate
            // picks, the plain no-screenings text is used; otherwise the text names that date
            // inside anchor tags and clicking it selects the date.
            private void buildEmptyTextMessage(List<Session> matchingSessionsForAllDates) {
                final DateTime earliestSessionDate = Sessions.getEarliestSessionDate(matchingSessionsForAllDates, mSelectedDate);

                if (earliestSessionDate != null) {
                    String formattedDate = TextViewUtils.wrapInAnchorTags(ShowtimeFormatter.formatDate(mActivityContext, earliestSessionDate));
                    mEmptyText = mActivityContext.getString(R.string.film_screenings_not_found, formattedDate);

                    mEmptyTextLinkHandler = new LinkHandler() {
                        @Override
                        public void onLinkClicked() {
                            if(mOnDateSelectedListener!=null)
                                mOnDateSelectedListener.onDateSelected(earliestSessionDate);
                        }
                    };
                } else {
                    mEmptyText = mActivityContext.getString(R.string.no_film_screenings_available);
                }
            }

            @Override
            protected List<Film> doInBackground(List<Film>... params) {

                // The film list passed to execute is the only parameter.
                List<Film> originalData = params[0];

                // Cleared before filtering because the predicate below refills them for this run.
                mSessionsPerFilm.clear();
                mAttributesPerFilm.clear();
                
                originalData = removeInvalidFilmsForFilmList(originalData, mFilmCategorizer);

                mMatchingSessionsForAllDates = new ArrayList<Session>();

                // Collections2.filter returns a lazy view, so copying it into the ArrayList runs
                // the predicate exactly once per film; that single pass is what fills the maps and
                // the session list.
                List<Film> matchingFilms = new ArrayList<Film>(Collections2.filter(originalData, new Predicate<Film>() {
                    @Override
                    public boolean apply(Film film) {

                        // A film not matching the search words is dropped before any session
                        // lookup.
                        if (!new FilmTextPredicate(mSearchWords).apply(film))
                            return false;

                        List<Session> sessions = mSessionData.getSessionsAtCinemaForFilm(mSelectedCinemaId, film.getID());
                        if (sessions == null || sessions.size() == 0)
                            return false;

                        // The attribute filter runs across all dates first, so sessions on other
                        // dates still reach the empty-text message and the listener.
                        List<Session> sessionsForAllDays = new ArrayList<Session>(Collections2.filter(sessions, new SessionAttributesPredicate(mSelectedAttributes)));

                        mMatchingSessionsForAllDates.addAll(sessionsForAllDays);

                        List<Session> sessionsForDate = Sessions.getSessionsForDate(sessionsForAllDays, mSelectedDate);

                        // Only films with at least one session on the selected date are kept and
                        // get showtime and attribute entries.
                        if (sessionsForDate.size() > 0) {
                            mAttributesPerFilm.put(film.getID(), Sessions.getAttributesMerged(sessionsForDate));
                            mSessionsPerFilm.put(film.getID(), Sessions.getShowtimesMerged(sessionsForDate, getActivityContext()));
                            return true;
                        }

                        return false;
                    }
                }));

                // The empty message is built only when nothing matched; sorting is needed only
                // when something did.
                if(matchingFilms.size() == 0)
                    buildEmptyTextMessage(mMatchingSessionsForAllDates);
                else
                    sortFilms(matchingFilms);

                return matchingFilms;
            }

            @Override
            protected void onPostExecute(List<Film> films) {
                super.onPostExecute(films);

                // Runs on the UI thread, so the list is updated here rather than in
                // doInBackground.
                setUnfilteredData(films);

                ServiceTaskManager serviceTaskManager = getVistaApplication().getServiceTaskManager();

                // While a films, sessions or cinemas fetch is still running, an empty result may
                // be incomplete, so the loading view stays instead of the empty text.
                if (serviceTaskManager.taskIsRunning(GetSessionsNotification.class) ||
                    serviceTaskManager.taskIsRunning(GetFilmsNotification.class) ||
                    serviceTaskManager.taskIsRunning(GetCinemasNotification.class)){
                        showLoadingView(R.string.loading_films);
                    } else {
                        TextView emptyView = (TextView) setEmptyView(R.layout.empty);
                        TextViewUtils.linkify(emptyView, mEmptyText, mEmptyTextLinkHandler);
                    }

                // Reports the sessions across all dates after the list is set, even when it is
                // empty.
                if (mOnSessionsForAllDatesUpdatedListener != null)
                    mOnSessionsForAllDatesUpdatedListener.onSessionsForAllDatesUpdated(mMatchingSessionsForAllDates);

                // Marks the task finished so the next populate call has nothing to cancel.
                mFilmFilterTask = null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Clears the rows while filtering so stale films are not shown.
                setUnfilteredData(null);

                // A null cinema ID becomes an empty string before the session lookup.
                mSelectedCinemaId = StringUtils.nullToEmpty((String)mOrderState.getCinemaId().getValue());
                mSelectedDate = (DateTime) mOrderState.getCurrentlySelectedDate().getValue();
                // The cast requires the hosting activity to implement SearchableActivity.
                mSearchWords = ((SearchableActivity)getActivityContext()).getSearchWords();
                mSelectedAttributes = mFilterData.getSelectedAttributes();

                // Null tells the listener that results for the new run are pending.
                if (mOnSessionsForAllDatesUpdatedListener != null)
                    mOnSessionsForAllDatesUpdatedListener.onSessionsForAllDatesUpdated(null);
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        // Nothing to decorate if the base adapter produced no view.
        if(view == null)
            return null;

        TextView sessionsText = (TextView) view.findViewById(R.id.nowShowingSessionsTextView);
        Film film = getItem(position);

        if(sessionsText != null && film != null) {

            sessionsText.setText(StringUtils.nullToEmpty(mSessionsPerFilm.get(film.getID())));

            LinearLayout attributeContainer = (LinearLayout) view.findViewById(R.id.attributeContainer);
            // A recycled row can still hold images from another film, so the container is emptied
            // first.
            attributeContainer.removeAllViews();

            List<String> attributes = mAttributesPerFilm.get(film.getID());

            // Films with no attribute entry, such as rows built before the maps were filled, get
            // no images.
            if (attributes != null && attributes.size() > 0) {

                for(String attributeCode : attributes) {

                    String imageUrl = mImagePathFormatter.getUrlForAttributeImage(attributeCode, mAttributeLayoutParams);

                    // One image view per attribute code, sized by the layout params read from the
                    // style in the constructor.
                    AutoSizeNetworkImageView imgView = new AutoSizeNetworkImageView(getActivityContext());
                    imgView.setLayoutParams(mAttributeLayoutParams);
                    imgView.setImageUrl(imageUrl, getVistaApplication().getVolleyProvider().getImageLoader());
                    attributeContainer.addView(imgView);
                }
            }
        }

        return view;
    }

    @Override
    @Subscribe
    public void onNewFilms(GetFilmsNotification getFilmsNotification) {
        super.onNotification(getFilmsNotification);
    }

    @Override
    @Subscribe
    public void onNewSessions(GetSessionsNotification getSessionsNotification) {
        super.onNotification(getSessionsNotification);
    }

    @Subscribe
    public void onSettingsUpdatedEvent(SettingsUpdatedEvent settingsUpdatedEvent) {
        // A settings change can alter the sort order and filtering, so the list is rebuilt from
        // cached data.
        populateAdapterFromDataProvider();
    }


    @Override
    public void populateAdapterFromDataProvider() {
        //if data is cached then populate the adapter and move on otherwise go get new data and use that
        try {
            // getData throws NoDataAvailableException when nothing is cached, which skips the
            // filter and fetches new data instead.
            List<Film> filmData = getVistaApplication().getDataProvider().getFilmData().getData();

            showLoadingView(R.string.loading_films);

            // cancel(true) may interrupt the old run, whose onPostExecute is then not called, so
            // only the newest run updates the list.
            if(mFilmFilterTask != null)
                mFilmFilterTask.cancel(true);

            mFilmFilterTask = getFilmFilterTask();
            mFilmFilterTask.execute(filmData);

        } catch (NoDataAvailableException e) {
            super.retrieveNewData();
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        mOnDateSelectedListener = onDateSelectedListener;
    }

    public void setOnSessionsForAllDatesUpdatedListener(OnSessionsForAllDatesUpdatedListener onSessionsForAllDatesUpdatedListener) {
        mOnSessionsForAllDatesUpdatedListener = onSessionsForAllDatesUpdatedListener;
    }
    
    @Override
    protected void sortFilms(List<Film> films){
        // Uses the sort order chosen in the filter data when it is present; otherwise the home
        // page sort order from settings applies.
        if (mFilterData != null) {
            Collections.sort(films, FilmComparatorFactory.getFilmComparatorForFilmList(mFilterData.getCurrent().getFilmSortOrder(), mFilmCategorizer));
        } else {
            //fall back to the home page sort order from settings
            Collections.sort(films, FilmComparatorFactory.getFilmComparatorForFilmList(mVistaSettings.getHomePageFilmSortOrder(), mFilmCategorizer));
        }
    };
}
