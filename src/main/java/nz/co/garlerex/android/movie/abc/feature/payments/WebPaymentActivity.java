/*
 * Runs a payment page in a WebView and then checks with the service whether the payment went
 * through. The redirect URL and token come from the injected WebPaymentState; if there is no URL,
 * an error page built from an asset template is shown instead. When the page tries to navigate to
 * the return URL, or a load error occurs, checkPaymentStatus starts a verification task. Its
 * progress arrives as VerifyWebPaymentNotification bus events, which toggle the spinner, show a
 * failed or unknown dialog, or write the outcome back into WebPaymentState and finish. The spinner
 * is recomputed from whether that task is running on resume and on page finish.
 */
package nz.co.garlerex.android.movie.abc.feature.payments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.inject.Inject;

import java.io.IOException;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UiFlowSettings;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.VerifyWebPaymentNotification;
import nz.co.garlerex.android.movie.abc.ui.activities.VistaActivity;

import com.google.common.base.Strings;
import com.squareup.otto.Subscribe;
import unnamed.StringUtils2;
import unnamed.AssetUtils;

public class WebPaymentActivity extends VistaActivity
{
    /**
     * Matched as a prefix, so a return URL with query parameters appended still counts as the
     * return.
     */
    public static final String KNOWN_RETURN_URL = "http://example.com/client-application/ProcessPayResult";

    /**
     * Shown for FailedBadData, where the outcome is a definite failure; its single button leaves
     * the screen. The cast assumes the host activity is a WebPaymentActivity.
     */
    public static class PaymentFailedDialogFragment extends DialogFragment
    {
        @Override
        public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState)
        {
            final WebPaymentActivity activity = (WebPaymentActivity) getActivity();
            // Set on both the fragment and the dialog so neither back nor an outside touch can
            // dismiss it without a choice.
            setCancelable(false);
            return new AlertDialog.Builder(activity)
                    .setMessage(R.string.payment_failed)
                    .setNeutralButton(R.string.ok, activity.clickListenerPreviousActivity)
                    .setCancelable(false)
                    .create();
        }
    }

    /**
     * Shown when verification fails on the server or network, or finishes with no pages counted;
     * OK retries verification, Cancel leaves the screen.
     */
    public static class PaymentUnknownDialogFragment extends DialogFragment
    {
        @Override
        public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState)
        {
            final WebPaymentActivity activity = (WebPaymentActivity) getActivity();
            setCancelable(false);
            return new AlertDialog.Builder(activity)
                    .setMessage(R.string.payment_unknown)
                    .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which)
                        {
                            activity.checkPaymentStatus(); // reissue verification task to try again.
                        }
                    })
                    .setNegativeButton(R.string.cancel, activity.clickListenerPreviousActivity)
                    .setCancelable(false)
                    .create();
        }
    }

    /**
     * Package-private and shared by both static dialog fragments, which reach it through the host
     * activity instance.
     */
    final DialogInterface.OnClickListener clickListenerPreviousActivity = new DialogInterface.OnClickListener()
    {
        @SuppressWarnings("EmptyMethod")
        @Override
        public void onClick(final DialogInterface dialog, final int which)
        {
            finish(); // go back to previous activity.
        }
    };

    // pages loaded in the web view before the return url was reached; none means the outcome is unknown.
    int mPagesLoadedBeforeReturnUrl = 0;

    @SuppressWarnings("WeakerAccess")
    @Inject
    private ApplicationController mApplicationController;

    @SuppressWarnings("WeakerAccess")
    @Inject
    private ConnectivitySettings mConnectivitySettings;

    @SuppressWarnings("WeakerAccess")
    @Inject
    private ServiceTaskManager mServiceTaskManager;

    @SuppressWarnings("WeakerAccess")
    @Inject
    private UiFlowSettings mUiFlowSettings;

    /**
     * The redirect URL and token are read from here, and the verification outcome is written back
     * into it when the task finishes.
     */
    @SuppressWarnings("WeakerAccess")
    @Inject
    private WebPaymentState mWebPaymentState;

    @SuppressWarnings("WeakerAccess")
    ProgressBar mProgressSpinner;

    private WebView mWebView;

    /**
     * Called from the return URL, a load error and the retry dialog, so the running-task check
     * keeps these from starting a second verification while one is in progress.
     */
    final void checkPaymentStatus()
    {
        // Do not start twice
        if (!mServiceTaskManager.taskIsRunning(VerifyWebPaymentNotification.class))
        {
            mServiceTaskManager.verifyWebPayment(mWebPaymentState.token);
        }
    }

    /**
     * If the asset cannot be read, the template stays empty and every replace returns an empty
     * page. For example, getErrorPage(null, "Web Payment url not specified") puts "Page" in $URL
     * and that message in $ERROR_MESSAGE.
     */
    private String getErrorPage(final String url, final String errorMessage)
    {
        String template = "";
        try
        {
            template = AssetUtils.readAsset(this, "error.html");
        }
        catch (IOException e)
        {
            // no biggie, show blank page
        }

        String page;
        if (Strings.isNullOrEmpty(url))
        {
            page = template.replace("$URL", "Page");
        }
        else
        {
            page = template.replace("$URL", url);
        }

        if (Strings.isNullOrEmpty(errorMessage))
        {
            page = page.replace("$ERROR_MESSAGE", "Unable to load");
        }
        else
        {
            page = page.replace("$ERROR_MESSAGE", errorMessage);
        }

        return page;
    }

    /**
     * The url must be non-null because startsWith is called on it directly.
     */
    final boolean isKnownReturnUrl(final String url)
    {
        return url.startsWith(KNOWN_RETURN_URL);
    }

    /**
     * No extras are passed; the caller must fill redirectUrl and token in WebPaymentState before
     * opening.
     */
    public static void open(@NonNull final Activity activity)
    {
        activity.startActivity(new Intent(activity, WebPaymentActivity.class));
    }

    private void paymentFailed()
    {
        new PaymentFailedDialogFragment().show(getSupportFragmentManager(), "PaymentFailedDialog");
    }

    private void paymentUnknown()
    {
        new PaymentUnknownDialogFragment().show(getSupportFragmentManager(), "PaymentUnknownDialog");
    }

    /**
     * Returns true when a back step was used up inside the web view's own history.
     */
    private boolean processWebBack()
    {
        if (mWebView.canGoBack())
        {
            mWebView.goBack();
            return true;
        }

        return false;
    }

    /**
     * Uses the verification task's state rather than hiding the spinner outright, so a page
     * finishing does not hide the spinner during a verification.
     */
    private void setProgressState()
    {
        final boolean verifying = mServiceTaskManager.taskIsRunning(VerifyWebPaymentNotification.class);
        setProgressState(verifying);
    }

    /**
     * While the spinner shows, window touches are also turned off, so the page cannot be used
     * mid-verification.
     */
    final void setProgressState(final boolean showProgress)
    {
        mProgressSpinner.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        setWindowTouchEnabled(!showProgress);
    }

    @Override
    public void onBackPressed()
    {
        // go back within the web view first, leave the activity only when there is no history left.
        if (!processWebBack())
        {
            finish();
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_payment_view);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mProgressSpinner = (ProgressBar) findViewById(android.R.id.progress);
        mWebView = (WebView) findViewById(R.id.WebViewPayments);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        final WebViewClient webViewClient = new WebViewClient()
        {
            @Override
            public void onPageFinished(final WebView view, final String url)
            {
                super.onPageFinished(view, url);

                WebPaymentActivity.this.setProgressState();
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl)
            {
                // A load error is treated as a payment that may have completed: verification is
                // started instead of showing an error page.
                WebPaymentActivity.this.checkPaymentStatus();
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url)
            {
                // Returning true stops the view from loading the return page; the outcome comes
                // from verification instead.
                if (WebPaymentActivity.this.isKnownReturnUrl(url))
                {
                    WebPaymentActivity.this.checkPaymentStatus();
                    return true;
                }

                // Only navigations the page starts itself pass through here, not the initial
                // loadUrl call.
                WebPaymentActivity.this.mPagesLoadedBeforeReturnUrl += 1;

                return false;
            }
        };

        mWebView.setWebViewClient(webViewClient);

        mWebView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress)
            {
                super.onProgressChanged(view, newProgress);

                // Only a progress of 0 shows the spinner; for example, 10 hides it.
                final boolean showProgress = newProgress < 1;
                setProgressState(showProgress);
            }
        });

        final String paymentUrl = mWebPaymentState.redirectUrl;

        // A missing URL loads the error page as inline HTML, so no network request is made.
        if (StringUtils2.isNullOrEmpty(paymentUrl))
        {
            final String errorTemplate = getErrorPage(null, "Web Payment url not specified");
            mWebView.loadData(errorTemplate, "text/html", "utf-8");
        }
        else
        {
            mWebView.loadUrl(paymentUrl);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem)
    {
        boolean result;
        switch (menuItem.getItemId())
        {
            // The toolbar up button leaves directly, without stepping back through the web history
            // the way the back button does.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
        }
        return result;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A verification may have started or ended while the activity was paused, so the spinner
        // is refreshed from the task state.
        setProgressState();
    }

    @SuppressWarnings("unused") // bus events
    @Subscribe
    public void onVerifyWebPaymentNotification(final VerifyWebPaymentNotification notification)
    {
        switch (notification.getState().state)
        {
            case Started:
            case Running:
                setProgressState(true);
                break;

            // A server or network failure leaves the outcome unknown, so the user is offered a
            // retry.
            case FailedServerError:
            case FailedNetworkError:
                setProgressState(false);
                paymentUnknown();
                break;

            case FailedBadData:
                setProgressState(false);
                paymentFailed();
                break;

            // The result fields are stored in the shared state before finishing, so they outlive
            // this activity.
            case Finished:
                setProgressState(false);
                mWebPaymentState.isSucceeded = notification.isSuccess();
                mWebPaymentState.bankReference = notification.getBankReference();
                mWebPaymentState.maskedCardNumber = notification.getMaskedCardNumber();

                // A return with no counted navigation gives no page-based evidence of payment, so
                // the unknown dialog is shown even though verification finished.
                if (mPagesLoadedBeforeReturnUrl == 0)
                {
                    paymentUnknown();
                    break;
                }

                // This is the last case, so falling out of the switch needs no break.
                finish();
        }
    }
}
