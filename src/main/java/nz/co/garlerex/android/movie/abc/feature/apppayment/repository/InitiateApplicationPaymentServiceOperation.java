/*
 * Posts the request that starts an application payment and stores the reply in the shared
 * AppPaymentState. The transaction details come from the injected OrderState and
 * ConnectivitySettings, the payment method from setPaymentMethod, and the order summary from the
 * title and description already held in AppPaymentState. On completion the reply goes to
 * AppPaymentState.setResult, so that state object is both an input and the output of the call.
 */
package nz.co.garlerex.android.movie.abc.feature.apppayment.repository;

import com.android.volley.RequestQueue;
import com.google.inject.Inject;

import org.apache.commons.lang3.StringEscapeUtils;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.feature.apppayment.service.AppPaymentState;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.PostServiceOperation;

public class InitiateApplicationPaymentServiceOperation extends PostServiceOperation<InitiateApplicationPaymentRequest, InitiateApplicationPaymentResponse>
{
    private ConnectivitySettings mConnectivitySettings;
    private AppPaymentState mAppPaymentState;
    private OrderState mOrderState;
    /**
     * Set by setPaymentMethod after construction and null until then, which is why
     * InitiateAppPaymentTask sets it before returning the operation.
     */
    private String mPaymentMethod;

    @Inject
    public InitiateApplicationPaymentServiceOperation(final VistaApplication application,
                                                      final RequestQueue requestQueue,
                                                      final OrderState orderState,
                                                      final ConnectivitySettings connectivitySettings,
                                                      final AppPaymentState appPaymentState)
    {
        super(application, requestQueue);
        mOrderState = orderState;
        mConnectivitySettings = connectivitySettings;
        mAppPaymentState = appPaymentState;
    }

    /**
     * Builds a one-element order summary; escapeXml10 turns characters such as & and < into
     * entities, so a title of "Tom & Jerry" is written as Tom &amp; Jerry and cannot break the
     * markup.
     */
    private String getOrderContentXml()
    {
        return String.format(
             "<order type=\"summary\"><title>%1$s</title><orderdescription>%2$s</orderdescription></order>",
             StringEscapeUtils.escapeXml10(mAppPaymentState.getTitle()),
             StringEscapeUtils.escapeXml10(mAppPaymentState.getDescription()));
    }

    @Override
    protected InitiateApplicationPaymentRequest getRequest()
    {
        // Values are passed positionally in TransactionData's constructor order; the customer name
        // joins first and last names with one space, so "Ana" and "Lee" give "Ana Lee".
        TransactionData TransactionData = new TransactionData(
                "Android",
                mConnectivitySettings.getClientId(),
                mOrderState.getCinemaId().getValue(),
                mPaymentMethod,
                mOrderState.getOrderTotalCents(),
                "testing", // placeholder client reference
                mOrderState.getCustomerFirstName().getValue() + " " + mOrderState.getCustomerLastName().getValue(),
                mOrderState.getCustomerEmail().getValue(),
                mOrderState.getCustomerPhoneNumber().getValue(),
                ""); // no return url

        return new InitiateApplicationPaymentRequest(TransactionData, getOrderContentXml());
    }

    @Override
    public String getUrl()
    {
        return mConnectivitySettings.getHostUrl() + "/VistaWebPay/Service.aspx?op=InitiateApplicationPayment";
    }

    @Override
    protected void onComplete( InitiateApplicationPaymentResponse result )
    {
        mAppPaymentState.setResult(result);
    }

    public void setPaymentMethod( String paymentMethod )
    {
        mPaymentMethod = paymentMethod;
    }
}
