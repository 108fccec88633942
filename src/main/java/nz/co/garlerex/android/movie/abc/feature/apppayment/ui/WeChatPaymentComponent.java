/*
 * Pays through the WeChat app as one kind of AppPaymentComponent. checkProvider creates and
 * registers the IWXAPI and accepts only when WeChat is installed and supports a high enough API
 * level. If not, it shows a non-cancellable dialog whose OK resets and stops the payment.
 * launchPaymentApp builds a PayReq from the key/value launch data in AppPaymentState's result,
 * sends it through the API created by checkProvider, and sets the state to Authorising.
 * WXPayEntryActivity writes the WeChat outcome into the same AppPaymentState, and onResume turns
 * that state into a status check, a stop or a failure.
 */
package nz.co.garlerex.android.movie.abc.feature.apppayment.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.squareup.otto.Subscribe;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatPaymentComponent extends AppPaymentComponent {

    /**
     * Null until checkProvider runs. launchPaymentApp sends its request through this instance.
     */
    private IWXAPI                               mApi;

    @Override
    public boolean checkProvider() {

        // One app id from the payment settings is used both to create the API and to register it.
        String appId = mPaymentSettings.getPaymentWeChatAppId();

        mApi = WXAPIFactory.createWXAPI(getVistaApplication(), appId);
        mApi.registerApp(appId);

        // Stays false in both dialog branches. Only an installed WeChat with enough API support
        // returns true.
        boolean result = false;

        if (!mApi.isWXAppInstalled()) {
            // The dialog cannot be cancelled, so its OK button is the only way out, and that
            // resets and stops the payment.
            final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.wechat_install_hint)
                    .setTitle(R.string.btn_wechat_payment_txt)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startOrderDetails();
                        }
                    })
                    .setCancelable(false)
                    .create();
            mApplicationController.showDialog(dialog);
        }
        // 570425345 is the lowest app API level that supports payment
        else if (!(mApi.getWXAppSupportAPI()  >= 570425345)) {
            // Uses the same non-cancellable dialog and OK handling as the not-installed case, with
            // a different hint text.
            final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.wechat_hint)
                    .setTitle(R.string.btn_wechat_payment_txt)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startOrderDetails();
                        }
                    })
                    .setCancelable(false)
                    .create();
            mApplicationController.showDialog(dialog);
        }
        else {
           result = true;
        }

        return result;
    }

    /**
     * Back to the order on the payment page: the payment that could not reach the app ends, with
     * nothing paid.
     */
    private void startOrderDetails() {
        // The shared state is cleared before stopping, so a later onResume finds none of the
        // Authorised, AuthoriseCancelled or AuthoriseFailed states and does nothing more.
        mAppPaymentState.reset();
        onPaymentStopped();
    }

    @Override
    @Subscribe
    public void onInitiateApplicationPaymentNotification(InitiateApplicationPaymentNotification notification) {
        super.onInitiateApplicationPaymentNotification(notification);
    }

    @Override
    @Subscribe
    public void onVerifyWebPaymentNotification(VerifyWebPaymentNotification notification) {
        super.onVerifyWebPaymentNotification(notification);
    }

    @Override
    @Subscribe
    public void onCompleteWebPaymentOrderNotification(CompleteWebPaymentOrderNotification notification) {
        super.onCompleteWebPaymentOrderNotification(notification);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Acts on what WXPayEntryActivity recorded. Authorised starts checkPaymentStatus,
        // AuthoriseCancelled stops the payment and AuthoriseFailed reports a failure. Any other
        // state, such as Authorising while WeChat is still open, leaves things as they are.
        if (mAppPaymentState.getState() == AppPaymentState.State.Authorised) {
            checkPaymentStatus();
        }
        else if(mAppPaymentState.getState() == AppPaymentState.State.AuthoriseCancelled) {
            onPaymentStopped();
        }
        else if(mAppPaymentState.getState() == AppPaymentState.State.AuthoriseFailed) {
            onPaymentFailed();
        }
    }

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.wechat_payment_component, container, false);
    }

    @Override
    public PartialPayment getPaymentInfo(int amountInCents) {
        // Builds a web partial payment labelled with the WeChat button text. For example,
        // amountInCents 1500 is carried through unchanged as 1500.
        WebPartialPayment wechatPayment = new WebPartialPayment();
        wechatPayment.setTitle(getString(R.string.btn_wechat_payment_txt));
        wechatPayment.setAmountInCents(amountInCents);

        return wechatPayment;
    }

    @Override
    public void launchPaymentApp() {

        PayReq request = new PayReq();

        // Keys are matched exactly and are case-sensitive. Unknown keys are ignored, a repeated
        // key keeps its last value, and a missing key leaves that PayReq field unset. AppId is
        // also stored in AppPaymentState so that WXPayEntryActivity can create its API with the
        // same id.
        for(ApplicationLaunchData data : mAppPaymentState.getResult().getApplicationLaunchData()) {
            if(data.getKey().equals("AppId")) {
                request.appId = data.getValue();
                mAppPaymentState.setAppId(data.getValue());
            }
            else if(data.getKey().equals("PartnerId")) {
                request.partnerId = data.getValue();
            }
            else if(data.getKey().equals("PrepayId")) {
                request.prepayId = data.getValue();
            }
            else if(data.getKey().equals("NonceStr")) {
                request.nonceStr = data.getValue();
            }
            else if(data.getKey().equals("TimeStamp")) {
                request.timeStamp = data.getValue();
            }
            else if(data.getKey().equals("PackageValue")) {
                request.packageValue = data.getValue();
            }
            else if(data.getKey().equals("Sign")) {
                request.sign = data.getValue();
            }
        }

        // If the request could not be handed to WeChat, the payment is marked failed and reported
        // at once. The state never reaches Authorising.
        if (!mApi.sendReq(request)) {
            mAppPaymentState.setState(AppPaymentState.State.AuthoriseFailed);
            onPaymentFailed();
            return;
        }

        // Authorising is the state WXPayEntryActivity.onResp requires before it accepts a pay
        // result.
        mAppPaymentState.setState(AppPaymentState.State.Authorising);
    }

    @Override
    protected String getPaymentMethod() {
        // The identifier this component reports as its payment method.
        return "WeChatMobile";
    }
}
