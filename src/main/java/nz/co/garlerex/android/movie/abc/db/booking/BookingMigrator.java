/*
 * Converts bookings from three sources (Connect search results, loyalty transactions and the
 * converter's smudge bookings) into Booking models through BookingConverter, then saves them with
 * BookingService and returns them. The Connect and smudge paths store everything the converter
 * returns. The loyalty path first looks up each converted booking among the stored ones and keeps
 * it only when nothing is stored yet, or when the stored booking came from the booking API and its
 * details could be copied across. The smudge path deletes its source bookings only after saving
 * succeeds.
 */
package nz.co.garlerex.android.movie.abc.db.booking;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.appservice.BookingService;
import nz.co.garlerex.android.movie.abc.models.Booking;
import nz.co.garlerex.android.movie.abc.models.BookingSource;
import nz.co.garlerex.android.movie.abc.models.Session;

import unnamed.LoyaltyTransaction;
import unnamed.BookingSearchResponse;

public class BookingMigrator {

	private BookingService mBookingService;
	private BookingConverter mBookingConverter;

	@Inject
	public BookingMigrator(final BookingService bookingService, final BookingConverter bookingConverter) {
		mBookingService = bookingService;
		mBookingConverter = bookingConverter;
	}

	/**
	 * Copies the barcode, the vistaBookingId and, for each matching session, the screen name and
	 * seats from the stored booking onto the converted one. It returns true if any field or
	 * session was updated. For example, different barcodes plus one matching session give updated
	 * = 2, so it returns true. Sessions match on a case-insensitive film id and an equal showtime.
	 */
	private boolean copyMissingBookingDetails(final Booking existingBooking, final Booking coploadedBooking) {
		int updated = 0;
		if (!existingBooking.barcode.equals(coploadedBooking.barcode)) {
			coploadedBooking.barcode = existingBooking.barcode;
			updated += 1;
		}
		if (!existingBooking.vistaBookingId.equals(coploadedBooking.vistaBookingId)) {
			coploadedBooking.vistaBookingId = existingBooking.vistaBookingId;
			updated += 1;
		}
		if (existingBooking.sessions != null) {
			for (Session existingSession : existingBooking.sessions) {
				for (Session coploadedSession : coploadedBooking.sessions) {
					if (existingSession.getFilmId().equalsIgnoreCase(coploadedSession.getFilmId())
							&& existingSession.getShowtime().equals(coploadedSession.getShowtime())) {
						coploadedSession.setScreenName(existingSession.getScreenName());
						coploadedSession.setSeats(existingSession.getSeats());
						updated += 1;
						// Stops after the first match, so each stored session updates at most one
						// converted session.
						break;
					}
				}
			}
		}
		return updated > 0;
	}

	/**
	 * Converts the given Connect bookings to the Booking format, stores them and returns them.
	 *
	 * @param bookingList Connect bookings to migrate
	 */
	public List<Booking> migrateConnectBookings(final BookingSearchResponse bookingList) {
		List<Booking> copUpdatedList = mBookingConverter.convertConnectBookings(bookingList, true);
		mBookingService.storeBookings(copUpdatedList);
		return copUpdatedList;
	}

	public List<Booking> migrateLoyaltyBookings(final List<LoyaltyTransaction> bookingList) {
		List<Booking> oldBookingList = mBookingConverter.convertLoyaltyBookings(bookingList);
		List<Booking> newBookingList = new ArrayList<>();
		for (Booking oldBooking : oldBookingList) {
			// Stored bookings are looked up by cinema plus the loyalty transaction number.
			Booking existingBooking = mBookingService.getBookingDetailsForTransactionId(oldBooking.cinema, oldBooking.vistaTransNumber);
			if (existingBooking == null) {
				newBookingList.add(oldBooking);
			} else if (existingBooking.bookingSource == BookingSource.BookingApi.getValue()
					&& copyMissingBookingDetails(existingBooking, oldBooking)) {
				// A stored booking keeps the converted copy only when its source is the booking
				// API. Because of short-circuit evaluation, the copy step runs only in that case.
				// Otherwise the booking is neither stored nor returned.
				newBookingList.add(oldBooking);
			}
		}
		// Called even when every booking was dropped, so it may receive an empty list.
		mBookingService.storeBookings(newBookingList);
		return newBookingList;
	}

	public List<Booking> migrateSmudgeBookings() {
		List<Booking> copUpdatedList = mBookingConverter.convertSmudgeBookings(true);
		// The source bookings are deleted only once their converted copies are saved.
		if (mBookingService.storeBookings(copUpdatedList)) {
			mBookingConverter.deleteSmudgeBookings();
		}
		return copUpdatedList;
	}
}
