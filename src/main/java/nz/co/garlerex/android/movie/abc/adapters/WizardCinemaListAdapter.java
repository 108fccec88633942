/*
 * Lists the cinemas that show the selected film on the selected date, with each row showing that
 * date's merged showtimes and one icon per session attribute. populateAdapterFromDataProvider
 * reads the cached cinemas, cancels any filter task still running and starts a new AsyncTask. Its
 * onPreExecute snapshots film, date, search words, excluded cinemas and attributes on the UI
 * thread. Its doInBackground filters and sorts the cinemas and fills two per-cinema maps that
 * getView later reads. Its onPostExecute hands the list to the base adapter and shows either a
 * loading view or an empty message that may link to the next date with sessions.
 */
package nz.co.garlerex.android.movie.abc.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.garlerex.android.movie.abc.LocationService;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.adapters.listeners.OnDateSelectedListener;
import nz.co.garlerex.android.movie.abc.adapters.listeners.OnSessionsForAllDatesUpdatedListener;
import nz.co.garlerex.android.movie.abc.comparators.CinemaNameComparator;
import nz.co.garlerex.android.movie.abc.dataprovider.data.CinemaData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilterData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.AppSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UserSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.eventbus.events.SettingsUpdatedEvent;
import nz.co.garlerex.android.movie.abc.interfaces.SearchableActivity;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.FilterState;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.models.Sessions;
import nz.co.garlerex.android.movie.abc.predicates.AndPredicateList;
import nz.co.garlerex.android.movie.abc.predicates.CinemaFilterRegionPredicate;
import nz.co.garlerex.android.movie.abc.predicates.CinemaNotExcludedPredicate;
import nz.co.garlerex.android.movie.abc.predicates.CinemaTextPredicate;
import nz.co.garlerex.android.movie.abc.predicates.SessionAttributesPredicate;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetCinemasNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetFilmsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetSessionsNotification;
import nz.co.garlerex.android.movie.abc.ui.activities.CinemaInfoActivity;
import nz.co.garlerex.android.movie.abc.ui.elements.AutoSizeNetworkImageView;
import nz.co.garlerex.android.movie.abc.ui.utils.LinkHandlerMovementMethod;
import nz.co.garlerex.android.movie.abc.ui.utils.TextViewUtils;
import nz.co.garlerex.android.movie.abc.ui.views.ViewUtils;

import com.google.common.collect.Collections2;
import org.joda.time.DateTime;
import com.google.common.base.Predicate;
import unnamed.ShowtimeFormatter;
import unnamed.StringUtils;
import com.squareup.otto.Subscribe;

public class WizardCinemaListAdapter extends CinemaListAdapter {

    Activity mActivityContext;
    /**
     * Message for an empty result; starts as the plain empty text and is replaced by
     * buildEmptyTextMessage whenever a filter run finds no cinemas.
     */
    String mEmptyText;

    /**
     * Both maps are keyed by cinema id, cleared and refilled on the background thread by each
     * filter run, and read by getView; a cinema gets an entry only if it has a matching session on
     * the selected date.
     */
    Map<String, String> mSessionsPerCinema = new HashMap<>();
    Map<String, List<String>> mAttributesPerCinema = new HashMap<>();

    /**
     * Built once from a style and shared by every attribute icon; it is also passed when building
     * attribute image URLs so the requested size matches the icon.
     */
    private LinearLayout.LayoutParams mAttributeLayoutParams;

    @Inject private ImageLoader mImageLoader;
    @Inject private CinemaData mCinemaData;
    @Inject SessionData mSessionData;
    @Inject OrderState mOrderState;
    @Inject FilterData mFilterData;
    @Inject LocationService mLocationService;
    @Inject AppSettings mSettings;
    @Inject ServiceTaskManager mServiceTaskManager;
    @Inject VistaSettings mVistaSettings;

    /**
     * Handler for the date link in mEmptyText; it is assigned only when a filter run finds an
     * earliest session date.
     */
    LinkHandlerMovementMethod.LinkHandler mEmptyTextLinkHandler;

    /**
     * The filter task in flight, or null once its onPostExecute has run; kept so a newer populate
     * call can cancel it.
     */
    AsyncTask<List<Cinema>, Void, List<Cinema>> mCinemaFilterTask;
    OnDateSelectedListener mOnDateSelectedListener;
    OnSessionsForAllDatesUpdatedListener mOnSessionsForAllDatesUpdatedListener;

    public WizardCinemaListAdapter(Activity context, ViewGroup parentView, Injector injector, FilterState regionFilterState) {
        super(context, parentView, injector.getInstance(UserSettings.class), regionFilterState);

        mActivityContext = context;
        // Fields marked @Inject stay null until this call, so nothing that uses them may run
        // earlier in the constructor.
        injector.injectMembers(this);

        mAttributeLayoutParams = ViewUtils.getLinearLayoutParamsFromStyle(R.style.SessionAttributeImage, getActivityContext());

        mEmptyText = mActivityContext.getString(R.string.empty_cinema_text);
    }

    /**
     * New cinema or session data is forwarded to the base class's notification handling.
     */
    @Subscribe
    @Override
    public void onNewCinemas(GetCinemasNotification notification) {
        super.onNotification(notification);
    }

    @Subscribe
    @Override
    public void onNewSessions(GetSessionsNotification notification) {
        super.onNotification(notification);
    }

    @Subscribe
    public void onSettingsUpdatedEvent(SettingsUpdatedEvent event) {
        populateAdapterFromDataProvider();
    }

    @Override
    public void populateAdapterFromDataProvider() {
        try {

            // getData throws NoDataAvailableException when nothing is cached yet, so in that case
            // the steps below are skipped and no task starts.
            List<Cinema> cinemaList = mCinemaData.getData();

            showLoadingView(R.string.status_loading_cinemas);

            // A cancelled AsyncTask does not get onPostExecute, so a stale run cannot overwrite
            // the list or the empty message of the newer one.
            if (mCinemaFilterTask != null) {
                mCinemaFilterTask.cancel(true);
            }

            mCinemaFilterTask = getCinemaFilterTask();
            mCinemaFilterTask.execute(cinemaList);

        } catch(NoDataAvailableException ex) {
            // Just go and get the data and this view will be notified as needed via the EventBus
            super.retrieveNewData();
        }
    }

    /**
     * Returns a fresh task on each call because an AsyncTask instance can execute only once.
     */
    private AsyncTask<List<Cinema>, Void, List<Cinema>> getCinemaFilterTask() {
        return new AsyncTask<List<Cinema>, Void, List<Cinema>>() {

            List<Session> mMatchingSessionsForAllDates;

            String mSelectedFilmId;
            DateTime mSelectedDate;
            private List<String> mSearchWords;
            private String[] mExcludedCinemaIds;
            List<String> mSelectedAttributes;


            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Clears the shown list while filtering runs.
                setUnfilteredData(null);

                // Reads the state on the UI thread before the background work starts; a null film
                // id becomes an empty string before the session lookup.
                mSelectedFilmId = StringUtils.nullToEmpty((String) mOrderState.getFilmId().getValue());
                mSelectedDate = (DateTime) mOrderState.getCurrentlySelectedDate().getValue();
                // The hosting activity must implement SearchableActivity, or this cast throws
                // ClassCastException.
                mSearchWords = ((SearchableActivity) getActivityContext()).getSearchWords();
                mExcludedCinemaIds = mSettings.getExcludedCinemaIds();
                mSelectedAttributes = mFilterData.getSelectedAttributes();

                // Listeners get null while a run is pending, so they can tell stale data from
                // fresh results.
                if (mOnSessionsForAllDatesUpdatedListener != null) {
                    mOnSessionsForAllDatesUpdatedListener.onSessionsForAllDatesUpdated(null);
                }
            }

            @Override
            protected List<Cinema> doInBackground(List<Cinema>... params) {

                // Only the first argument is used; execute is always given a single list.
                List<Cinema> listOfCinemas = params[0];

                // Clear the maps here, then populate them before the data is handed
                // to the adapter in onPostExecute()
                mSessionsPerCinema.clear();
                mAttributesPerCinema.clear();

                // A cinema passes only if every predicate holds: not excluded, matching the search
                // words, and inside the region filter.
                AndPredicateList<Cinema> filters = new AndPredicateList<>();
                filters.add(new CinemaNotExcludedPredicate(mExcludedCinemaIds));
                filters.add(new CinemaTextPredicate(mSearchWords));
                filters.add(new CinemaFilterRegionPredicate(mFilterData, mVistaSettings, mLocationService));

                final AndPredicateList<Cinema> finalPredicates = filters;

                // Save the sessions so we can work out the next date with showing sessions should
                // nothing be found, so the user can click to get sessions on that date
                mMatchingSessionsForAllDates = new ArrayList<>();

                // Collections2.filter returns a lazy view, so copying it into an ArrayList runs
                // the predicate once per cinema here on the background thread, which is also when
                // the two maps are filled.
                final List<Cinema> list = new ArrayList<>(Collections2.filter(listOfCinemas, new Predicate<Cinema>() {
                    @Override
                    public boolean apply(Cinema input) {

                        if (finalPredicates.apply(input)) {

                            // Now that the list of cinemas is filtered down to the ones we want
                            // we also want to filter these down so only those that will show
                            // the film for the chosen date will be shown
                            List<Session> allSessionsForCinemaAndFilm = mSessionData.getSessionsAtCinemaForFilm(input.getId(), mSelectedFilmId);

                            // A cinema with a null or empty session list for this film is
                            // rejected.
                            if ((allSessionsForCinemaAndFilm != null) && (allSessionsForCinemaAndFilm.size() != 0)) {

                                // Sessions matching the selected attributes
                                ArrayList<Session> matchingSessions = new ArrayList<>(Collections2.filter(allSessionsForCinemaAndFilm, new SessionAttributesPredicate(mSelectedAttributes)));

                                // Added before narrowing to the selected date, so other dates
                                // still count toward the next-date link.
                                mMatchingSessionsForAllDates.addAll(matchingSessions);

                                // Example: a cinema showing the film on Monday and Wednesday with
                                // Tuesday selected adds both sessions above but gets an empty list
                                // here, so it is rejected with no map entry.
                                List<Session> sessionsForDate = Sessions.getSessionsForDate(matchingSessions, mSelectedDate);

                                // Once the matching sessions are worked out then we work out the
                                // amenities should also be shown. If the session has no extra
                                // attributes then nothing will come back here and so no view
                                // will be inflated for it.

                                if (sessionsForDate.size() > 0) {

                                    // Entries are written only for accepted cinemas, so getView
                                    // finds no data for a cinema that was filtered out.
                                    mAttributesPerCinema.put(input.getId(), Sessions.getAttributesMerged(sessionsForDate));
                                    mSessionsPerCinema.put(input.getId(), Sessions.getShowtimesMerged(sessionsForDate, getActivityContext()));

                                    return true;
                                }
                            }
                        }

                        return false;
                    }
                }));

                // Sorts the copied list by cinema name.
                Collections.sort(list, new CinemaNameComparator());

                // The empty message is rebuilt only when no cinema passed; otherwise mEmptyText
                // keeps its previous value.
                if (list.size() == 0) {
                    buildEmptyTextMessage(mMatchingSessionsForAllDates);
                }

                return list;
            }

            // Asks Sessions for the earliest session date, given the selected date, among the
            // matching sessions. If one exists, the message embeds that date wrapped in anchor
            // tags and the handler forwards a click to the date listener. Otherwise the plain
            // empty text is restored.
            private void buildEmptyTextMessage(List<Session> matchingSessions) {

                final DateTime earliestDate = Sessions.getEarliestSessionDate(matchingSessions, mSelectedDate);

                if (earliestDate != null) {

                    String dateString = ShowtimeFormatter.formatDate(mActivityContext, earliestDate);
                    String formattedDate = TextViewUtils.wrapInAnchorTags(dateString);

                    // If we have a date then there is a movement method to be used
                    mEmptyText = mActivityContext.getString(R.string.empty_cinema_text_with_other_date, formattedDate);
                    // The handler captures earliestDate, so a later click still reports the date
                    // from this run.
                    mEmptyTextLinkHandler = new LinkHandlerMovementMethod.LinkHandler() {

                        @Override
                        public void onLinkClicked() {

                            if (mOnDateSelectedListener != null) {

                                // Without a registered date listener the link does nothing.
                                mOnDateSelectedListener.onDateSelected(earliestDate);
                            }
                        }
                    };

                } else {
                    mEmptyText = mActivityContext.getString(R.string.empty_cinema_text);
                }
            }

            @Override
            protected void onPostExecute(List<Cinema> result) {
                super.onPostExecute(result);

                // Runs on the UI thread with the filtered, sorted list from doInBackground.
                setUnfilteredData(result);

                // If the service task manager is currently running a task then show the
                // loading view rather than the advisory text view
                if (    mServiceTaskManager.taskIsRunning(GetSessionsNotification.class) ||
                        mServiceTaskManager.taskIsRunning(GetCinemasNotification.class) ||
                        mServiceTaskManager.taskIsRunning(GetFilmsNotification.class) ) {

                    showLoadingView(R.string.status_loading_cinemas);

                } else {

                    // The empty layout's root is cast to TextView, so that layout must be a
                    // TextView.
                    TextView emptyTextView = (TextView) setEmptyView(R.layout.empty_list_view);
                    TextViewUtils.linkify(emptyTextView, mEmptyText, mEmptyTextLinkHandler);
                }

                if (mOnSessionsForAllDatesUpdatedListener != null) {

                    // Passes the all-dates sessions to the listener so it can work out later dates
                    // with showings.
                    mOnSessionsForAllDatesUpdatedListener.onSessionsForAllDatesUpdated(mMatchingSessionsForAllDates);
                }

                // Only a task that was not cancelled reaches this line, so the field still refers
                // to this task and is cleared to mark that nothing is running.
                mCinemaFilterTask = null;
            }
        };
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mOnDateSelectedListener = listener;
    }

    /**
     * Occurs after all the cinemas have been shown and allows a list to be generated of
     * the next dates sessions are at based on the cinemas and films selected
     */
    public void setOnSessionsForAllDatesUpdatedListener(OnSessionsForAllDatesUpdatedListener listener) {
        mOnSessionsForAllDatesUpdatedListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Returns null rather than a view when the position has no cinema.
        Cinema cinema = getItem(position);
        if (cinema == null) {
            return null;
        } else {

            WizardCinemaViewHolder viewHolder;

            // A new row is inflated only when there is no view to recycle; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) getActivityContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.wizard_list_item_cinema, parent, false);
                viewHolder = new WizardCinemaViewHolder();
                viewHolder.cinemaImage = (ImageView) convertView.findViewById(R.id.imgViewCinemaImage);
                viewHolder.cinemaName = (TextView) convertView.findViewById(R.id.txtViewCinemaName);
                viewHolder.secondaryText = (TextView) convertView.findViewById(R.id.txtViewSessionList);
                viewHolder.attributesLayout = (LinearLayout) convertView.findViewById(R.id.layoutCinemaAttributes);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (WizardCinemaViewHolder) convertView.getTag();
            }

            // The URL is built with the image view's layout params so the fetched image suits its
            // size.
            final String imageUrl = mImagePathFormatter.getUrlForCinemaImage(cinema, viewHolder.cinemaImage.getLayoutParams());

            // The position is stored on the image view because the click listener reads it back
            // when clicked; a recycled row then opens the cinema at its current position.
            viewHolder.cinemaImage.setTag(Integer.valueOf(position));
            // The same drawable serves as the placeholder while loading and as the image on error.
            Picasso.with(mActivityContext).load(imageUrl).placeholder(R.drawable.loading_list_selector).error(R.drawable.loading_list_selector).into(viewHolder.cinemaImage);
            viewHolder.cinemaImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = ((Integer) v.getTag()).intValue();
                    Cinema cinema = getItem(position);
                    if (cinema != null) {
                        CinemaInfoActivity.open(getActivityContext(), cinema.getId());
                    }
                }
            });

            viewHolder.cinemaName.setText(cinema.getName());

            // A cinema with no map entry shows empty text instead of null.
            String sessionsText = StringUtils.nullToEmpty(mSessionsPerCinema.get(cinema.getId()));
            viewHolder.secondaryText.setText(sessionsText);

            // A recycled row may still hold icons from an earlier cinema, so they are removed
            // before new ones are added.
            viewHolder.attributesLayout.removeAllViews();
            List<String> cinemaAttributes = mAttributesPerCinema.get(cinema.getId());

            if ((cinemaAttributes != null) && cinemaAttributes.size() > 0) {

                // One network image view per attribute, each sized by the shared layout params and
                // loaded through the injected ImageLoader.
                for (String attribute : cinemaAttributes) {
                    final String attributeImageUrl = mImagePathFormatter.getUrlForAttributeImage(attribute, mAttributeLayoutParams);

                    AutoSizeNetworkImageView image = new AutoSizeNetworkImageView(getActivityContext());
                    image.setLayoutParams(mAttributeLayoutParams);
                    image.setImageUrl(attributeImageUrl, mImageLoader);
                    viewHolder.attributesLayout.addView(image);
                }
            }
        }

        return convertView;
    }

    /**
     * Holds the row's child views so recycled rows skip repeated findViewById lookups.
     */
    class WizardCinemaViewHolder {
        ImageView cinemaImage;
        TextView cinemaName;
        TextView secondaryText;
        LinearLayout attributesLayout;
    }
}
