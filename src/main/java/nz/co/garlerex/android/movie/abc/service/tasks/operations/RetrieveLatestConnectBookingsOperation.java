/*
 * Searches the server's booking endpoint for one member's bookings, optionally only those from a
 * given session date onward, and hands any results to a booking migrator that turns them into
 * Booking models. executeAsync builds the JSON body, queues a Volley request, and in the response
 * callback wraps a lone match into a result list before migrating off the main thread. The
 * listener then hears of completion with the migrated bookings, completion with no data when
 * nothing matched, or failure when the result code is not OK; migrated bookings are also posted on
 * the app event bus.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.db.booking.BookingMigrator;
import nz.co.garlerex.android.movie.abc.eventbus.VistaEventBus;
import nz.co.garlerex.android.movie.abc.eventbus.events.BookingStoreUpdatedEvent;
import nz.co.garlerex.android.movie.abc.models.Booking;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.GetBookingsVolleyRequest;

import unnamed.BookingSearchRequest;
import unnamed.BookingSearchResponse;
import unnamed.GsonSerializer;
import unnamed.ResultCode;

/**
 * Operation which retrieves connect bookings for a given member ID.
 */
public class RetrieveLatestConnectBookingsOperation extends ServiceOperation {

    /**
     * Does the conversion of search results into Booking models; it is only called from
     * doInBackground, so it runs off the main thread.
     */
    BookingMigrator mBookingMigrator;
    private String mMemberId;
    private Date mFromDate;

    public RetrieveLatestConnectBookingsOperation(VistaApplication application, String memberId, Date fromDate, BookingMigrator bookingMigrator) {
        super(application);
        mMemberId = memberId;
        mFromDate = fromDate;
        mBookingMigrator = bookingMigrator;
    }

    /**
     * Without a from-date only the member ID is sent. With one, the date is written as eight
     * digits, year then month then day (pattern yyyyMMdd), and the flag asks for every booking
     * from that session date on. A new SimpleDateFormat is made on each call, so no formatter
     * instance is shared between calls.
     */
    @SuppressLint("SimpleDateFormat")
    private String getRequestBodyJson() {
        BookingSearchRequest body = new BookingSearchRequest();

        body.MemberId = mMemberId;

        if (mFromDate != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            body.SessionDate = format.format(mFromDate);
            body.AllBookingsFromSessionDate = true;
        }

        return GsonSerializer.toJson(body);
    }

    @Override
    public void executeAsync(final OperationCompletionListener listener,
                             List<OperationResult> dependencyResults) {
        // The host part is read from the settings at call time, so a changed host applies to the
        // next run of the operation.
        String url = VistaSettings.INSTANCE.getHostUrl() + "/WSVistaWebClient/RESTBooking.svc/booking/search";
        String body = getRequestBodyJson();

        GetBookingsVolleyRequest request = new GetBookingsVolleyRequest(url, body, new Response.Listener<BookingSearchResponse>() {
            @Override
            public void onResponse(final BookingSearchResponse response) {
                if (response.ResultCode == ResultCode.OK) {
                    // If there is a single booking match, format into a list so all results are handled the same way
                    if (response.BookingSearchResults == null && response.SingleBookingMatch != null) {
                        response.BookingSearchResults = new ArrayList<>(1);
                        response.BookingSearchResults.add(response.SingleBookingMatch);
                    }
                    // if there are any results, including a single booking match
                    if (response.BookingSearchResults != null && response.BookingSearchResults.size() > 0) {

                        // migrate bookings in a background task
                        new AsyncTask<Context, Void, List<Booking>>() {

                            @Override
                            protected List<Booking> doInBackground(Context... params) {
                                // The Context handed to execute is not used here; migration works
                                // only from the response captured by the enclosing callback.
                                return mBookingMigrator.migrateConnectBookings(response);
                            }

                            @Override
                            protected void onPostExecute(List<Booking> newBookings) {
                                super.onPostExecute(newBookings);

                                // onPostExecute runs on the main thread; the listener is told
                                // first, then a BookingStoreUpdatedEvent carries the same list to
                                // bus subscribers.
                                listener.onOperationComplete(new OperationResult(RetrieveLatestConnectBookingsOperation.this, newBookings));

                                VistaEventBus.INSTANCE.getBus().post(new BookingStoreUpdatedEvent(newBookings));
                            }

                        }.execute(getVistaApplication());
                    } else {
                        // Nothing to do
                        listener.onOperationComplete(new OperationResult(RetrieveLatestConnectBookingsOperation.this));

                    }
                } else {
                    // Any result code other than OK is reported as a server error, with the whole
                    // response carried as the result data.
                    listener.onOperationFailure(TaskSuccessState.FailedServerError, new OperationResult(RetrieveLatestConnectBookingsOperation.this, response));
                }
            }
        }, getErrorListener(listener));

        // Nothing is sent before this line; the callbacks above fire later, once Volley delivers a
        // response or an error.
        getVistaApplication().getVolleyProvider().getRequestQueue().add(request);
    }
}
