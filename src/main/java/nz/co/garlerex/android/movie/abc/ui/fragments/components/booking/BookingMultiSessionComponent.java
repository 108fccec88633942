/*
 * Lists every session of one booking as a row with the film title and formatted showtime, inside a
 * vertical container. The booking id comes from the argument bundle written by newInstance.
 * onCreateView inflates the container, and setupViews fills it when the activity is created and
 * again whenever a SettingsUpdatedEvent arrives. Each fill clears the container first, so repeated
 * calls replace the rows instead of adding to them.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.components.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.ServiceFactory;
import nz.co.garlerex.android.movie.abc.eventbus.events.SettingsUpdatedEvent;
import nz.co.garlerex.android.movie.abc.models.Booking;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaFragment;

import org.joda.time.DateTime;
import unnamed.ShowtimeFormatter;
import unnamed.StringUtils;
import com.squareup.otto.Subscribe;

public class BookingMultiSessionComponent extends VistaFragment {

    private static final String BOOKING_ID = "bookingId";

    private LinearLayout mSessionContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_multi_session, container, false);
        mSessionContainer = (LinearLayout)view.findViewById(R.id.session_list_holder);
        return view;
    }

    /**
     * Filling waits until here because setupViews needs both the container from onCreateView and
     * the host activity's inflater.
     */
    @Override
    public void onActivityCreated(Bundle b){
        super.onActivityCreated(b);
        setupViews();
    }

    /**
     * Rebuilds the rows when settings change, so the showtime formatting stays current.
     */
    @Subscribe
    public void onSettingsUpdatedEvent(SettingsUpdatedEvent evt) {
        setupViews();
    }

    public static BookingMultiSessionComponent newInstance(final String bookingId) {
        BookingMultiSessionComponent fragment = new BookingMultiSessionComponent();
        Bundle args = new Bundle();
        args.putString(BOOKING_ID, bookingId);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupViews() {

        String bookingId = getArguments().getString(BOOKING_ID);
        // Clearing first means each call rebuilds the rows from scratch. An empty or missing
        // booking id leaves the container empty.
        mSessionContainer.removeAllViews();

        if (!StringUtils.isEmpty(bookingId)) {
            Booking booking = ServiceFactory.INSTANCE.createBookingService().getBookingDetailsForId(bookingId);

            LayoutInflater inflater = getActivity().getLayoutInflater();
            for (Session session : booking.sessions) {
                // Rows are inflated against the container with attachToRoot false so they take its
                // layout params, then added one by one in the booking's session order.
                View sessionView = inflater.inflate(R.layout.booking_multi_session_item, mSessionContainer, false);
                TextView movieTitle = (TextView)sessionView.findViewById(R.id.movie_name);
                TextView showtime = (TextView)sessionView.findViewById(R.id.showtime);

                movieTitle.setText(session.getFilm().getTitle());
                showtime.setText(ShowtimeFormatter.formatShowtime(getActivity(), new DateTime(session.getShowtime())));

                mSessionContainer.addView(sessionView);

            }
        }
    }
}
