/*
 * Checks the result of a web payment by posting a token to the payment-result endpoint on the
 * configured host. The token must be set through setToken before the request body is built, or the
 * request goes out with a null token. A response counts as bad data only when it is neither
 * successful nor pending.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;
import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;

import unnamed.VerifyWebPaymentRequest;
import unnamed.VerifyWebPaymentResponse;

public class VerifyWebPaymentOperation extends PostServiceOperation<VerifyWebPaymentRequest, VerifyWebPaymentResponse> {

    private String mToken;
    private ConnectivitySettings mConnectivitySettings;

    @Inject
    public VerifyWebPaymentOperation(VistaApplication application, RequestQueue requestQueue, ConnectivitySettings connectivitySettings) {
        super(application, requestQueue);
        mConnectivitySettings = connectivitySettings;
    }

    @Override
    protected VerifyWebPaymentRequest getRequest() {
        return new VerifyWebPaymentRequest(mToken, false);
    }

    @Override
    protected String getUrl() {
        return mConnectivitySettings.getHostUrl() + "/VistaWebPay/Service.aspx?op=GetPaymentResult";
    }

    @Override
    protected boolean isBadData(VerifyWebPaymentResponse response) {
        // A pending response is not bad data. Only a result that has not succeeded and is not
        // still pending is rejected here.
        return !response.isSuccess() && !response.isPending();
    }

    public void setToken(String token) {
        this.mToken = token;
    }
}
