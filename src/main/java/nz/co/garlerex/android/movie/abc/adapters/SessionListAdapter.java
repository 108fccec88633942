/*
 * Lists the sessions of one film at one cinema, with each row showing the formatted showtime and a
 * strip of attribute images. populateAdapterFromDataProvider looks up the sessions for the cinema
 * and film ids fixed at construction and passes them to setUnfilteredData. getView reads them back
 * through getItem. A settings update repeats the lookup.
 */
package nz.co.garlerex.android.movie.abc.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.eventbus.events.SettingsUpdatedEvent;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.service.cdn.CdnPathFormatter;
import nz.co.garlerex.android.movie.abc.ui.elements.AutoSizeNetworkImageView;
import nz.co.garlerex.android.movie.abc.ui.views.ViewUtils;

import com.squareup.otto.Subscribe;
import unnamed.ShowtimeFormatter;

public class SessionListAdapter extends VistaAdapter<Session> {

    private final String mCinemaId;
    private final String mFilmId;

    /**
     * These layout params come once from the SessionAttributeImage style; they both size each
     * attribute image view and are passed in when its image URL is built.
     */
    private final CdnPathFormatter mImagePathFormatter;
    private final LinearLayout.LayoutParams mAttributeLayoutParams;

    public SessionListAdapter(Activity activity, ViewGroup mainView, String cinemaId, String filmId) {
        super(activity, mainView);
        mCinemaId = cinemaId;
        mFilmId = filmId;
        mImagePathFormatter = new CdnPathFormatter();
        mAttributeLayoutParams = ViewUtils.getLinearLayoutParamsFromStyle(R.style.SessionAttributeImage, getActivityContext());
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Session session = getItem(position);
        if (session == null) {
            // A position with no session gives a null view.
            return null;
        }

        // A holder is created only along with a new view; a recycled view already carries its
        // holder in the tag read below.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)getActivityContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.session_list_item, parent, false);

            SessionViewHolder viewHolder = new SessionViewHolder();
            viewHolder.sessionTime = (TextView)view.findViewById(R.id.session_time);
            viewHolder.attributesLayout = (LinearLayout)view.findViewById(R.id.session_attributes);
            view.setTag(viewHolder);
        }

        final SessionViewHolder viewHolder = (SessionViewHolder)view.getTag();
        final String sessionTime = ShowtimeFormatter.format(parent.getContext(), session.getShowtime());
        viewHolder.sessionTime.setText(sessionTime);

        // Clearing first stops a recycled row from keeping the previous session's images; then one
        // new image view is added for each merged attribute.
        viewHolder.attributesLayout.removeAllViews();
        for (String attr : session.getAttributesMerged()) {
            String imageUrl = mImagePathFormatter.getUrlForAttributeImage(attr, mAttributeLayoutParams);
            AutoSizeNetworkImageView iv = new AutoSizeNetworkImageView(getActivityContext());
            iv.setLayoutParams(mAttributeLayoutParams);
            // Each image is fetched through the application's Volley image loader.
            iv.setImageUrl(imageUrl, getVistaApplication().getVolleyProvider().getImageLoader());
            viewHolder.attributesLayout.addView(iv);
        }

        return view;
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onSettingsUpdatedEvent(SettingsUpdatedEvent event) {
        populateAdapterFromDataProvider();
    }

    @Override
    public void populateAdapterFromDataProvider() {
        setUnfilteredData(getVistaApplication().getDataProvider().getSessionData().getSessionsAtCinemaForFilm(mCinemaId, mFilmId));
        setEmptyText(R.string.list_session_empty_no_sessions_text);
    }

    class SessionViewHolder {
        TextView sessionTime;
        LinearLayout attributesLayout;
    }
}
