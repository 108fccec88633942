/*
 * Receives the outcome of a WeChat payment from the WeChat app, stores it in the shared
 * AppPaymentState and closes itself. onCreate builds an IWXAPI from the app id in AppPaymentState
 * and passes it the launching intent. onNewIntent does the same for later intents. The API then
 * calls back onReq or onResp. A pay response is acted on only while the state is Authorising,
 * which WeChatPaymentComponent.launchPaymentApp sets. onResume shows a spinner and blocks touch
 * while a VerifyWebPaymentNotification task is running.
 */
package nz.co.garlerex.android.movie.abc.feature.apppayment.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.feature.apppayment.service.AppPaymentState;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.VerifyWebPaymentNotification;
import nz.co.garlerex.android.movie.abc.ui.activities.VistaActivity;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXPayEntryActivity extends VistaActivity
        implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";
    private static final int VERIFICATION_RETRY_LIMIT = 5;

    private IWXAPI api;

    @Inject private AppPaymentState mAppPaymentState;
    @Inject private ServiceTaskManager mServiceTaskManager;

    private final DialogInterface.OnClickListener clickListenerPreviousActivity =
                new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                finish();
                        }
                };

    private ProgressBar mProgressSpinner;
    private int mVerificationRetryCount = 0;

    /**
     * Asks ServiceTaskManager whether a VerifyWebPaymentNotification task is running and shows the
     * progress state to match.
     */
    private void setProgressState() {

        boolean verifyingPayment = mServiceTaskManager.taskIsRunning(VerifyWebPaymentNotification.class);

        setProgressState(verifyingPayment);
    }

    /**
     * While verifying, the spinner is shown and window touch is turned off, so nothing can be
     * tapped until verification ends. Otherwise the spinner is removed from layout and touch is
     * restored.
     */
    private void setProgressState(boolean verifyingPayment) {

        if (verifyingPayment) {
            mProgressSpinner.setVisibility(View.VISIBLE);
            this.setWindowTouchEnabled(false);
        }
        else {
            mProgressSpinner.setVisibility(View.GONE);
            this.setWindowTouchEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

                setContentView(R.layout.wxpay_entry);

        // The app id is the value WeChatPaymentComponent.launchPaymentApp stored from the "AppId"
        // launch data entry.
        api = WXAPIFactory.createWXAPI(this, mAppPaymentState.getAppId());

        // The spinner has to be looked up here because onResume, which runs after onCreate, calls
        // setProgressState and that uses the spinner.
        mProgressSpinner = (ProgressBar) findViewById(android.R.id.progress);

        // Passes the intent to the API, which calls back this handler's onReq or onResp.
        api.handleIntent(getIntent(), this);
    }

        @Override
        protected void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                // Replacing the stored intent makes later getIntent calls return this newest
                // intent instead of the one that first started the activity.
                setIntent(intent);
                api.handleIntent(intent, this);
        }

    /**
     * Requests from WeChat are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq wxRequest) {}

    @Override
    public void onResp(BaseResp wxResponse) {

        // Responses that arrive when no payment is awaiting authorisation are dropped, and the
        // activity then stays open.
        if(mAppPaymentState.getState() == AppPaymentState.State.Authorising) {

            final String message = "onPayFinish, errCode = " + wxResponse.errCode;

                        // 5 is the pay response type
                        if(wxResponse.getType() == 5) {

                                // Maps the error code onto the shared state. For example, 0 gives
                                // Authorised, -2 gives AuthoriseCancelled, and any other code,
                                // such as -1, gives AuthoriseFailed.
                                switch(wxResponse.errCode)
                                {
                                        case 0:
                                                mAppPaymentState.setState(AppPaymentState.State.Authorised);
                                                break;
                                        case -2:
                                                mAppPaymentState.setState(AppPaymentState.State.AuthoriseCancelled);
                                                break;
                                        default:
                                                mAppPaymentState.setState(AppPaymentState.State.AuthoriseFailed);
                                                break;
                                }

                                // Closing returns to the previous screen, where
                                // WeChatPaymentComponent.onResume acts on the state written above.
                                finish();
                        }
                }
        }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the spinner on every resume, because verification may have started or finished
        // while the activity was paused.
        setProgressState();
    }
}
