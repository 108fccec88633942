/*
 * Wraps a booking info component in this content fragment and passes it the booking id, session id
 * and payment-success flag that newInstance stores in the arguments. The child component is added
 * only on first creation, under TAG, so it can be found again by that tag.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.content;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.booking.BookingInfoComponent;

/**
 * Hosts a {@link nz.co.garlerex.android.movie.abc.ui.fragments.components.booking.BookingInfoComponent}
 * for the booking given in the fragment arguments.
 */
public class BookingInfoContentFragment extends VistaContentFragment {
    public static final String TAG = "BookingInfoContentFragment";

    public static final String BOOKING_ID_KEY = "bookingId";
    public static final String SESSION_ID_KEY = "sessionId";
    public static final String SHOW_PAYMENT_SUCCESS_KEY = "showSuccessMsg";

    /**
     * Builds the fragment with its arguments already set; onActivityCreated reads these same three
     * keys, so callers should create it here rather than with the bare constructor.
     */
    public static BookingInfoContentFragment newInstance(String bookingId, String sessionId, boolean showSuccessMsg) {
        BookingInfoContentFragment bookingFragment = new BookingInfoContentFragment();

        // Arguments passed on to the booking details component.
        Bundle args = new Bundle();
        args.putString(BOOKING_ID_KEY, bookingId);
        args.putString(SESSION_ID_KEY, sessionId);
        args.putBoolean(SHOW_PAYMENT_SUCCESS_KEY, showSuccessMsg);
        bookingFragment.setArguments(args);

        return bookingFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a restore the child fragment manager brings the component back itself, so nothing is
        // added here.
        if (savedInstanceState == null) {
            // Reuse an existing booking details fragment if there is one.
            Fragment detailsFragment = getChildFragmentManager().findFragmentByTag(TAG);
            if (detailsFragment == null) {
                detailsFragment = BookingInfoComponent
                        .newInstance(getArguments().getString(BOOKING_ID_KEY),
                                getArguments().getString(SESSION_ID_KEY),
                                getArguments().getBoolean(SHOW_PAYMENT_SUCCESS_KEY));
            }

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // Replace clears whatever is in the container and tags the component with TAG, the
            // name the lookup above searches for.
            ft.replace(R.id.content_fragment_container, detailsFragment, TAG);
            ft.commit();
        }
    }
}
