/*
 * Builds a balance query URL from the connectivity settings' host and the card number, then queues
 * a Volley request on the shared RequestQueue. A success response goes to BalanceListener and a
 * network error goes to the base class's error listener. The outcome arrives later through the
 * OperationCompletionListener given to executeAsync, and the dependency results are not read.
 * BalanceListener keeps both the operation and that listener, so each result it reports names this
 * operation.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.GetGiftCardBalanceVolleyRequest;

import unnamed.CardBalanceResponse;
import unnamed.ResultCode;

/**
 * Asks the ticketing server for the balance of one gift card. The listener completes with the
 * CardBalanceResponse when its code is OK and fails with FailedBadData otherwise.
 */
public class GetGiftCardBalanceOperation extends ServiceOperation
{
    private final RequestQueue mRequestQueue;
    private final ConnectivitySettings mConnectivitySettings;
    private final String mCardNumber;

    public GetGiftCardBalanceOperation(VistaApplication application, RequestQueue requestQueue, ConnectivitySettings connectivitySettings, String cardNumber)
    {
        super(application);
        mRequestQueue = requestQueue;
        mConnectivitySettings = connectivitySettings;
        mCardNumber = cardNumber;
    }

    @Override
    public void executeAsync(OperationCompletionListener listener, List<OperationResult> dependencyResults)
    {
        // Uri.encode escapes the card number so characters such as a space or '&' can't break the
        // query string; for example, "12 34" is sent as "12%2034".
        String url = mConnectivitySettings.getHostUrl() + "/WSVistaWebClient/RESTTicketing.svc/giftcard-balance?cardNumber=" + Uri.encode(mCardNumber);
        mRequestQueue.add(new GetGiftCardBalanceVolleyRequest(url, new BalanceListener(this, listener), getErrorListener(listener)));
    }

    private static class BalanceListener
        implements Response.Listener<CardBalanceResponse>
    {

        BalanceListener(GetGiftCardBalanceOperation operation, ServiceOperation.OperationCompletionListener completionListener)
        {
            this.operation = operation;
            this.completionListener = completionListener;
        }

        @Override
        public void onResponse(CardBalanceResponse cardbalanceresponse)
        {
            if (cardbalanceresponse.ResponseCode == ResultCode.OK)
            {
                // A CardExpiry whose getYear() is 1900 or less is replaced by null before the
                // result is passed on, and any later year is kept.
                if (cardbalanceresponse.CardExpiry != null && cardbalanceresponse.CardExpiry.getYear() <= 1900)
                    cardbalanceresponse.CardExpiry = null;
                // The success result carries the code and the whole response, so the balance and
                // the adjusted expiry reach the listener.
                completionListener.onOperationComplete(new ServiceOperation.OperationResult(operation, cardbalanceresponse.ResponseCode, cardbalanceresponse));
            } else
            {
                // Any code other than OK fails the operation; this result keeps only the code and
                // no response.
                completionListener.onOperationFailure(TaskSuccessState.FailedBadData, new ServiceOperation.OperationResult(operation, cardbalanceresponse.ResponseCode));
            }
        }

        final GetGiftCardBalanceOperation operation;
        final ServiceOperation.OperationCompletionListener completionListener;
    }
}
