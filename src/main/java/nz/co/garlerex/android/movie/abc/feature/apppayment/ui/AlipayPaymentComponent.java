/*
 * Runs a payment through the Alipay SDK and turns its result into changes of the shared
 * AppPaymentState. launchPaymentApp reads the order string from the state's launch data, runs the
 * SDK's PayTask on a new thread and marks the state Authorising. The SDK result string comes back
 * through mHandler, which maps its status code to Authorised, AuthoriseCancelled or
 * AuthoriseFailed. It then calls the matching base-class step: checkPaymentStatus,
 * onPaymentStopped or onPaymentFailed. The notification overrides only delegate to the base class;
 * they are re-declared with @Subscribe because Otto collects subscriber methods from the
 * registered class's own declared methods.
 */
package nz.co.garlerex.android.movie.abc.feature.apppayment.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.feature.apppayment.repository.ApplicationLaunchData;
import nz.co.garlerex.android.movie.abc.feature.apppayment.service.AppPaymentState;
import nz.co.garlerex.android.movie.abc.feature.apppayment.service.InitiateApplicationPaymentNotification;
import nz.co.garlerex.android.movie.abc.feature.payments.models.PartialPayment;
import nz.co.garlerex.android.movie.abc.feature.payments.models.WebPartialPayment;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.CompleteWebPaymentOrderNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.VerifyWebPaymentNotification;

import com.alipay.sdk.app.PayTask;
import com.squareup.otto.Subscribe;

public class AlipayPaymentComponent extends AppPaymentComponent {

    ///////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    ///////////////////////////////////////////////////////////////////////////
    // Inner Classes
    ///////////////////////////////////////////////////////////////////////////
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler()
    {
        // The no-argument Handler binds to the Looper of the thread that builds this component, so
        // results posted from the pay thread are handled on that thread.
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string that PayTask.pay returned and was passed as
                    // msg.obj.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();

                    // resultStatus 为“9000”或“8000”时视为已授权
                    if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {
                        // "9000" and "8000" are both treated as authorised, and the server-side
                        // status is then checked before anything is taken as complete.
                        mAppPaymentState.setState(AppPaymentState.State.Authorised);
                        checkPaymentStatus();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // "6001" means the user backed out, so the flow is stopped rather than
                        // failed.
                        mAppPaymentState.setState(AppPaymentState.State.AuthoriseCancelled);
                        onPaymentStopped();
                    } else {
                        // 其他值判断为支付失败
                        mAppPaymentState.setState(AppPaymentState.State.AuthoriseFailed);
                        // Any other code, including a null or unparsed status, ends up here.
                        onPaymentFailed();
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    ///////////////////////////////////////////////////////////////////////////
    // Notifications
    ///////////////////////////////////////////////////////////////////////////
    @Override
    @Subscribe
    public void onInitiateApplicationPaymentNotification(InitiateApplicationPaymentNotification notification)
    {
        // Re-declared only so the @Subscribe annotation sits on this class.
        super.onInitiateApplicationPaymentNotification(notification);
    }

    @Override
    @Subscribe
    public void onVerifyWebPaymentNotification(VerifyWebPaymentNotification notification)
    {
        super.onVerifyWebPaymentNotification(notification);
    }

    @Override
    @Subscribe
    public void onCompleteWebPaymentOrderNotification(CompleteWebPaymentOrderNotification notification)
    {
        super.onCompleteWebPaymentOrderNotification(notification);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Overriders
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container)
    {
        // attachToRoot is false so the caller decides where the view is added.
        return inflater.inflate(R.layout.alipay_payment, container, false);
    }

    @Override
    public PartialPayment getPaymentInfo(int amountInCents)
    {
        // The title and amount describe this partial payment for display; no order data is set
        // here.
        WebPartialPayment partialPayment = new WebPartialPayment();
        partialPayment.setTitle(getString(R.string.alipay_payment_name));
        partialPayment.setAmountInCents(amountInCents);
        return partialPayment;
    }

    @Override
    public boolean checkProvider()
    {
        // The Alipay provider is always reported as available.
        return true;
    }

    @Override
    protected String getPaymentMethod()
    {
        // The method identifier sent with the payment for this provider.
        return "AliPayMobile";
    }

    @Override
    public void launchPaymentApp()
    {
        // Stays empty if no launch data entry has the key "Package"; if several do, the last one
        // wins.
        String payInfo = "";
        for(ApplicationLaunchData applicationLaunchData : mAppPaymentState.getResult().getApplicationLaunchData()) {
            if(applicationLaunchData.getKey().equals("Package")) {
                payInfo = applicationLaunchData.getValue();
            }
        }
        final String orderInfo = payInfo;   // 订单信息
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay returns only when the Alipay flow ends, so it runs on its own thread
                // rather than on the caller's.
                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(orderInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Hands the result back to the Handler's thread, where the state is updated.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

        // Set right after the thread starts, so the state shows an authorisation in progress until
        // the handler replaces it with the outcome.
        mAppPaymentState.setState(AppPaymentState.State.Authorising);
    }
}
