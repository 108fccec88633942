package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import android.net.Uri;

import com.android.volley.RequestQueue;

import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.volley.requests.GetGiftCardBalanceVolleyRequest;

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
        String url = mConnectivitySettings.getHostUrl() + "/WSVistaWebClient/RESTTicketing.svc/giftcard-balance?cardNumber=" + Uri.encode(mCardNumber);
        mRequestQueue.add(new GetGiftCardBalanceVolleyRequest(url, new GetGiftCardBalanceOperation$1(this, listener), getErrorListener(listener)));
    }
}
