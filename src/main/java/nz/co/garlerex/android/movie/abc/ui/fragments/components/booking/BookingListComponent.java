/*
 * Shows the user's purchases as a filterable list, limited to one section (current bookings, past
 * purchases or both). newInstance stores the section's int value in the argument bundle.
 * onActivityCreated turns it back into a Section and hands it to a BookingListAdapter that
 * supplies the rows and their filtering. Tapping a ticket row or a concession row opens booking
 * details; other rows do nothing.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.components.booking;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.inject.Inject;

import java.util.List;

import nz.co.garlerex.android.movie.abc.adapters.BookingListAdapter;
import nz.co.garlerex.android.movie.abc.adapters.BookingListAdapter.ConcessionsItem;
import nz.co.garlerex.android.movie.abc.adapters.BookingListAdapter.ListItem;
import nz.co.garlerex.android.movie.abc.adapters.BookingListAdapter.PurchaseItem;
import nz.co.garlerex.android.movie.abc.adapters.BookingListAdapter.TicketsItem;
import nz.co.garlerex.android.movie.abc.appservice.BookingService;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.ratings.RatingService;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaListFragment;

import com.google.common.base.Predicate;

public class BookingListComponent extends VistaListFragment<BookingListAdapter.ListItem> {

    /**
     * Which purchases the list shows: current bookings, past purchases, or both.
     */
    public enum Section {
        /**
         * The int values are what the argument bundle stores; findByValue maps them back.
         */
        BOOKINGS(0), PAST_PURCHASES(1), BOTH(2);

        private int value;

        Section(int value) {
            this.value = value;
        }

        /**
         * Returns null for an int that matches no section, such as 3.
         */
        public static Section findByValue(int value) {
            for (Section section : values()) {
                if (section.value == value) {
                    return section;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }

    private static final String SECTION_KEY = "nz.co.garlerex.android.movie.SECTION";

    @Inject
    private BookingService mBookingService;

    @Inject
    private LoyaltyService mLoyaltyService;

    @Inject
    private ApplicationController mApplicationController;

    @Inject
    private LoyaltySettings mLoyaltySettings;

    @Inject
    private RatingService mRatingService;

    private BookingListAdapter mBookingAdapter;

    @Override
    public void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);

        // With no arguments, or no stored section, the list shows BOTH.
        Section section = Section.BOTH;
        if (getArguments() != null) {
            section = Section.findByValue(getArguments().getInt(SECTION_KEY,
                    Section.BOTH.getValue()));
        }

        // The adapter is created only here, so setFilters must not be called before
        // onActivityCreated or mBookingAdapter is still null.
        mBookingAdapter = new BookingListAdapter(this.getActivity(), getEmptyViewContainer(),
                mLoyaltyService, mBookingService, mLoyaltySettings, section, true);
        setListAdapter(mBookingAdapter);
    }

    @Override
    public void setFilters(List<Predicate<BookingListAdapter.ListItem>> filters) {
        mBookingAdapter.setFilter(filters);
    }

    /**
     * Returns null for any row that is not a PurchaseItem, so callers must handle non-purchase
     * positions.
     */
    @Override
    protected BookingListAdapter.PurchaseItem getItem(int position) {
        final Object object = mBookingAdapter.getItem(position);
        return object instanceof BookingListAdapter.PurchaseItem ? (BookingListAdapter.PurchaseItem) object : null;
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        super.onListItemClick(l, v, position, id);

        final BookingListAdapter.PurchaseItem item = getItem(position);

        // Ticket rows open details for both the booking and the session. Concession rows pass only
        // the booking id, because they are not tied to a session.
        if (item instanceof BookingListAdapter.TicketsItem) {
            BookingListAdapter.TicketsItem ticketsItem = (BookingListAdapter.TicketsItem)item;
            mApplicationController.showBookingDetails(ticketsItem.getBooking().vistaBookingId, ticketsItem.getSession().getID());
        } else if (item instanceof BookingListAdapter.ConcessionsItem) {
            BookingListAdapter.ConcessionsItem concessionsItem = (BookingListAdapter.ConcessionsItem)item;
            mApplicationController.showBookingDetails(concessionsItem.getBooking().vistaBookingId);
        }
    }

    /**
     * The section is stored as its int value so it survives in the fragment's argument bundle.
     */
    public static BookingListComponent newInstance(Section section) {
        BookingListComponent bookingListComponent = new BookingListComponent();
        Bundle b = new Bundle();
        b.putInt(SECTION_KEY, section.getValue());

        bookingListComponent.setArguments(b);

        return bookingListComponent;
    }
}
