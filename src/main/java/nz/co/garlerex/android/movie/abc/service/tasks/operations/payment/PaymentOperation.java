/*
 * Base for operations that post an order payment to the ticketing service and, on success, store
 * the resulting booking. executeAsync builds the JSON body through getRequestBodyJson, which fills
 * customer, member and print fields and then calls the subclass's setupPaymentInfo to add the
 * payment data. The BookingResult reply is passed to the listener either as completion or as a
 * bad-data failure. A successful payment writes the booking ID back into the order state shared
 * with the caller.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations.payment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.appservice.BookingService;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.models.Booking;
import nz.co.garlerex.android.movie.abc.service.tasks.RequestFactory;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;
import nz.co.garlerex.android.movie.abc.service.volley.requests.PaymentRequest;

import unnamed.BookingResult;
import unnamed.GsonSerializer;
import unnamed.Member;
import unnamed.PaymentRequest2;
import unnamed.ResultCode;
import unnamed.StringUtils2;

public abstract class PaymentOperation extends ServiceOperation {

    protected RequestQueue mRequestQueue;
    protected OrderState mOrder;
    protected BookingService mBookingService;
    protected LoyaltyService mLoyaltyService;
    protected ConnectivitySettings mSettings;
    protected String mUserSessionId;

    public PaymentOperation(VistaApplication application, RequestQueue requestQueue, OrderState order,
                            BookingService bookingService, LoyaltyService loyaltyService, ConnectivitySettings settings,
                            String userSessionId) {
        super(application);
        mBookingService = bookingService;
        mLoyaltyService = loyaltyService;
        mSettings = settings;
        mRequestQueue = requestQueue;
        mUserSessionId = userSessionId;
        mOrder = order;
    }

    @Override
    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> history) {
        String url = mSettings.getHostUrl() + "/WSVistaWebClient/RESTTicketing.svc/order/payment";
        String json = getRequestBodyJson();

        Response.Listener<BookingResult> successListener = new Response.Listener<BookingResult>() {
            @Override
            public void onResponse(BookingResult result) {
                PaymentOperation.OperationResult operationResult;

                // Only ResultCode.OK counts as success. Any other code is reported as
                // FailedBadData, with the full result still attached so the listener can read the
                // code.
                if (result.Result == ResultCode.OK) {
                    // The booking is persisted before the listener is told. Code that reacts to
                    // completion therefore already sees the booking ID in the order and the stored
                    // booking.
                    persistSuccessfulOrder(result);

                    operationResult = new OperationResult(PaymentOperation.this, result.Result, result);
                    listener.onOperationComplete(operationResult);
                } else {
                    operationResult = new OperationResult(PaymentOperation.this, result.Result, result);
                    listener.onOperationFailure(TaskSuccessState.FailedBadData, operationResult);
                }
            }
        };

        PaymentRequest request = new PaymentRequest(url, mSettings.getPaymentTimeoutMs(), json, successListener, getErrorListener(listener));
        // Zero retries, with the payment timeout as the initial timeout, so Volley does not send a
        // timed-out payment POST a second time.
        request.setRetryPolicy(new DefaultRetryPolicy(mSettings.getPaymentTimeoutMs(), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    protected String getRequestBodyJson() {
        PaymentRequest2 request = RequestFactory.create(PaymentRequest2.class, mSettings);
        request.UserSessionId = StringUtils2.nullToEmpty(mUserSessionId);

        Member loyaltyMember = mLoyaltyService.getCurrentLoyaltyMember();
        // When getCurrentLoyaltyMember returns null, OptionalMemberId keeps whatever
        // RequestFactory gave it.
        if (loyaltyMember != null) {
            request.OptionalMemberId = loyaltyMember.MemberId;
        }

        request.CustomerName = String.format("%s %s", mOrder.getCustomerFirstName().getValue(), mOrder.getCustomerLastName().getValue());
        request.CustomerEmail = StringUtils2.nullToEmpty(mOrder.getCustomerEmail().getValue());
        request.CustomerPhone = StringUtils2.nullToEmpty(mOrder.getCustomerPhoneNumber().getValue());
        request.CustomerZipCode = StringUtils2.nullToEmpty(mOrder.getZipCode().getValue());
        request.PrintTemplateName = "";
        request.ReturnPrintStream = true;
        request.PerformPayment = true;
        request.OptionalReturnMemberBalances = true;

        // Runs after every common field is set, so a subclass can overwrite any of them, as
        // CompleteWebPaymentOrderOperation does with PerformPayment.
        setupPaymentInfo(request);

        // The JSON is built once per executeAsync call, so it reflects the order and loyalty state
        // at that moment.
        return GsonSerializer.toJson(request);
    }

    protected void persistSuccessfulOrder(BookingResult result) {
        // The booking ID is copied into the order before the booking is stored and loyalty details
        // are reloaded. Listeners observing the order's booking ID see it before storage
        // completes.
        Booking booking = mBookingService.getBookingFromOrderResponse(result);
        mOrder.getBookingId().setValue(booking.vistaBookingId);
        mBookingService.storeBooking(booking);
        mLoyaltyService.reloadLoyaltyDetails();
    }

    protected abstract void setupPaymentInfo(PaymentRequest2 request);
}
