/*
 * Shows a web page for a loyalty message reached from a push notification or the message list, and
 * reports whether it loaded. open packs the url, message id and source into extras; onCreate reads
 * them, sets up the toolbar and loads the url in a WebView. Two flags are shared by the WebView
 * callbacks: onPageFinished reports success only if no error came first, and onReceivedError
 * reports failure. Both check and set mInteractionTracked, so at most one result is sent per
 * activity. On error the activity closes, shows an alert and hands the message id to the
 * controller chosen by source.
 */
package nz.co.garlerex.android.movie.abc.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.TrackingService;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UiFlowSettings;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.pushnotification.TrackedDestinationController;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.ActionBar;

public class DestinationWebPageActivity extends AppCompatActivity
{

    /**
     * Two controllers of the same type are told apart by their Guice binding names; the error
     * handler picks one according to source.
     */
    @Inject
    @Named("MessageDestinationController")
    TrackedDestinationController mMessageDestinationController;
    @Inject
    @Named("PushDestinationController")
    TrackedDestinationController mPushDestinationController;

    /**
     * Extra keys written by open and read back in onCreate.
     */
    public static final String MESSAGE_ID ="messageID";
    public static final String URL_KEY ="url";
    public static final String SOURCE = "source";

    private WebView mWebView;
    private ProgressBar mProgressSpinner;
    private String url;

    String loyaltyMessageID;
    String source;
    /**
     * Starts true and only onReceivedError clears it.
     */
    boolean mPageLoadedSuccessfully = true;
    boolean mInteractionTracked = false;

    @Inject
    private  TrackingService mTrackingService;

    @Inject private UiFlowSettings mUiFlowSettings;

    @Inject
    ApplicationController mApplicationController;

    public static void open(Activity activity, String url, String loyaltyMessageID, String source) {
        Intent intent = new Intent(activity, DestinationWebPageActivity.class);
        intent.putExtra(MESSAGE_ID, loyaltyMessageID);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(SOURCE, source);
        activity.startActivity(intent);
    }
    private void setEnterTransition(){
        overridePendingTransition(R.anim.activity_slide_in_left_status_bar, android.R.anim.fade_out);
    }

    private void setExitTransition(){
        overridePendingTransition(android.R.anim.fade_in, R.anim.activity_slide_out_right_status_bar);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setExitTransition();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection precedes reading mUiFlowSettings, and the theme is set before super.onCreate
        // so the layout is inflated with it.
        Injection.getInjector().injectMembers(this);
        setRequestedOrientation(mUiFlowSettings.getRotationEnabled()? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setEnterTransition();
        setTheme(mUiFlowSettings.getThemeId());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.destination_web_page);

        Intent intent = getIntent();
        url = intent.getStringExtra(URL_KEY);
        loyaltyMessageID = intent.getStringExtra(MESSAGE_ID);
        source = intent.getStringExtra(SOURCE);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mProgressSpinner = (ProgressBar) findViewById(android.R.id.progress);
        mProgressSpinner.setVisibility(View.GONE);

        mWebView = (WebView)findViewById(R.id.activity_web_view);
        // Setting a WebViewClient also keeps link navigation inside this WebView instead of
        // handing it to another app.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // If an error arrived first, the flags are already false and true, so a later
                // onPageFinished records nothing.
                if(mPageLoadedSuccessfully && !mInteractionTracked) {
                    trackUrlDestinationSucceeded();
                    mInteractionTracked = true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Cleared before tracking so that a following onPageFinished cannot also report
                // success.
                mPageLoadedSuccessfully = false;

                if (!mInteractionTracked) {
                    trackUrlDestinationFailure();
                    mInteractionTracked = true;
                }

                // finish only schedules the close; the alert and the controller hand-off below
                // still run in this call.
                finish();
                mApplicationController.showCroutonAlert(R.string.generic_error);
                // The source is matched case-insensitively, so "push" also matches; any other
                // value just closes the activity with the alert.
                if(source.equalsIgnoreCase( "Push")) {
                    //show in notifications
                    mPushDestinationController.showLoyaltyMessageDetails(loyaltyMessageID, true);
                }
                else if(source.equalsIgnoreCase( "Message")) {
                    //show in messages
                    mMessageDestinationController.showLoyaltyMessageDetails(loyaltyMessageID, true);
                }
            }
        });
        // Loading starts only after the client is set, so both callbacks are in place for the
        // first page.
        mWebView.loadUrl(url);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            // Only the up button closes the activity with the exit animation; other items get the
            // default handling.
            case android.R.id.home:
                finish();
                setExitTransition();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reports the message id, the source, the fixed destination type "url" and the url the
     * activity was opened with, not the failing url given to the callback.
     */
    public void trackUrlDestinationFailure() {
        mTrackingService.trackError(loyaltyMessageID, source, "url", url);
    }

    /**
     * The url passed is the field from the intent, so a redirected page is still reported under
     * the original address.
     */
    public void trackUrlDestinationSucceeded() {
        mTrackingService.trackSuccess(loyaltyMessageID, source, "url", url);
    }

}
