/*
 * Loads the signed-in member's loyalty transaction history and turns it into bookings. The request
 * body is a MemberTransactionQuery for the session id that asks for transaction details, is capped
 * at 100 results and can be limited to a start date. It is sent to the transactions endpoint on
 * the VistaSettings host through the application's shared Volley queue. An OK response with at
 * least one transaction goes to the BookingMigrator on an AsyncTask, after which the listener gets
 * the migrated bookings and a BookingStoreUpdatedEvent is posted. An OK response with no
 * transactions completes with no bookings and no event, and a non-OK code fails as bad data.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Response;

import java.util.Date;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.db.booking.BookingMigrator;
import nz.co.garlerex.android.movie.abc.eventbus.VistaEventBus;
import nz.co.garlerex.android.movie.abc.eventbus.events.BookingStoreUpdatedEvent;
import nz.co.garlerex.android.movie.abc.models.Booking;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.GetMemberTransactionHistoryVolleyRequest;

import org.joda.time.DateTime;
import unnamed.GsonSerializer;
import unnamed.MemberTransactionQuery;
import unnamed.MemberTransactionsResponse;
import unnamed.ResultCode;
import unnamed.TransactionHistory;

public class GetMemberTransactionHistoryOperation extends ServiceOperation {
    private final String mUserSessionId;
    /**
     * Optional lower bound on transaction dates; when null, no date filter is added to the query.
     */
    private final Date mFromDate;
    BookingMigrator mBookingMigrator;

    public GetMemberTransactionHistoryOperation(VistaApplication vistaApplication, String userSessionId, Date fromDate, BookingMigrator bookingMigrator) {
        super(vistaApplication);
        mUserSessionId = userSessionId;
        mFromDate = fromDate;
        mBookingMigrator = bookingMigrator;
    }

    private String getRequestBodyJson() {
        MemberTransactionQuery query = new MemberTransactionQuery();
        query.setUserSessionId(mUserSessionId);
        query.setReturnMemberTransactionDetails(true);
        // At most 100 transactions are requested per call.
        query.setMaxResults(100);

        if (mFromDate != null) {
            // Converted to a Joda DateTime through epoch milliseconds, so the query keeps the same
            // instant.
            query.setDateFrom(new DateTime(mFromDate.getTime()));
        }
        return GsonSerializer.toJson(query);
    }

    @Override
    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> results) {
        String url = VistaSettings.INSTANCE.getHostUrl() + "/WSVistaWebClient/RESTLoyalty.svc/member/transactions";

        String body = getRequestBodyJson();

        GetMemberTransactionHistoryVolleyRequest request = new GetMemberTransactionHistoryVolleyRequest(url, body, new Response.Listener<MemberTransactionsResponse>() {
            @Override
            public void onResponse(MemberTransactionsResponse response) {
                if (response.Result == ResultCode.OK) {
                    final TransactionHistory memberTransactionDetails = response.getMemberTransactionDetails();

                    // Null details, a null list or an empty list all take the else branch, which
                    // completes without bookings and without posting an event.
                    if (memberTransactionDetails != null && memberTransactionDetails.getMemberTransactions() != null && memberTransactionDetails.getMemberTransactions().size() > 0) {
                        // Migration runs in doInBackground off the main thread, and onPostExecute
                        // runs on the main thread. The application passed to execute is not read
                        // by doInBackground.
                        new AsyncTask<Context, Void, List<Booking>>() {
                            @Override
                            protected List<Booking> doInBackground(Context... params) {
                                return mBookingMigrator.migrateLoyaltyBookings(memberTransactionDetails.getMemberTransactions());
                            }

                            @Override
                            protected void onPostExecute(List<Booking> bookings) {
                                super.onPostExecute(bookings);
                                // The listener is notified before the event is posted, so
                                // listeners run before event-bus subscribers.
                                listener.onOperationComplete(new OperationResult(GetMemberTransactionHistoryOperation.this, bookings));
                                VistaEventBus.INSTANCE.getBus().post(new BookingStoreUpdatedEvent(bookings));
                            }
                        }.execute(getVistaApplication());
                    } else {
                        listener.onOperationComplete(new OperationResult(GetMemberTransactionHistoryOperation.this));
                    }
                } else {
                    // The failure result carries the whole response object, not just its result
                    // code.
                    OperationResult result = new OperationResult(GetMemberTransactionHistoryOperation.this, response);
                    listener.onOperationFailure(TaskSuccessState.FailedBadData, result);
                }

            }
        }, getErrorListener(listener));

        // Uses the application's shared queue rather than an injected one.
        getVistaApplication().getVolleyProvider().getRequestQueue().add(request);
    }
}
