/*
 * Shows a web page whose URL is passed in by the caller through the intent extra URL_KEY. A
 * missing or empty URL shows an HTML error page instead, built from the error.html asset. onCreate
 * injects the settings, then sets orientation and the theme before the layout is inflated. The
 * toolbar's up button and the back key both close the screen with a slide-out animation.
 */
package nz.co.garlerex.android.movie.abc.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.inject.Inject;

import java.io.IOException;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UiFlowSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;

import unnamed.AssetUtils;
import unnamed.StringUtils;
import unnamed.StringUtils2;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

public class AdvertisingActivity extends AppCompatActivity {
    /**
     * Intent extra key for the page URL: open writes it and onCreate reads it back.
     */
    public static final String URL_KEY = "url";

    @Inject
    private UiFlowSettings mUiFlowSettings;
    ProgressBar mProgressSpinner;

    /**
     * Fills every $URL and $ERROR_MESSAGE in the error.html template, using "Page" for a blank url
     * and "Unable to load" for a blank message. For example, (null, "Advertising url not
     * specified") yields the template with "Page" and that message. If the asset can't be read,
     * the result is an empty string.
     */
    final String getErrorPage(String url, String errorMessage) {
        String error = "";
        try {
            error = AssetUtils.readAsset(this, "error.html");
        } catch (IOException e) {

        }
        String urlPage;
        if (StringUtils.isBlank(url)) {
            urlPage = "Page";
            urlPage = error.replace("$URL", urlPage);
        } else
            urlPage = error.replace("$URL", url);
        if (StringUtils.isBlank(errorMessage)) {
            final String defaultMsg = "Unable to load";
            errorMessage = defaultMsg;
            error = urlPage.replace("$ERROR_MESSAGE", errorMessage);
        } else
            error = urlPage.replace("$ERROR_MESSAGE", errorMessage);
        return error;
    }

    public static void open(Activity activity, String url){
        Intent intent = new Intent(activity, AdvertisingActivity.class);
        intent.putExtra(URL_KEY, url);
        activity.startActivity(intent);
    }


    private void setEnterTransition(){
        this.overridePendingTransition(R.anim.translate_in_from_right, android.R.anim.fade_out);
    }

    private void setExitTransition(){
        this.overridePendingTransition(android.R.anim.fade_in, R.anim.translate_out_from_right);
    }

    @Override
    public void onBackPressed(){
        // The exit animation is set after the activity is finished so it replaces the default
        // closing animation.
        super.onBackPressed();
        this.setExitTransition();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // Injection precedes the orientation call, which reads mUiFlowSettings; the theme here
        // comes from VistaSettings and is set before super.onCreate so the inflated layout uses
        // it.
        Injection.getInjector().injectMembers(this);
        setRequestedOrientation(mUiFlowSettings.getRotationEnabled() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setEnterTransition();

        setTheme(VistaSettings.INSTANCE.getThemeId());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertising);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        // The support action bar can be null, so the up button is enabled only when one exists.
        if(actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        
        mProgressSpinner = (ProgressBar)findViewById(android.R.id.progress);

        WebView webView = (WebView) findViewById(R.id.advertising_web_view);
        // A default WebViewClient makes the WebView load followed links itself instead of handing
        // them to an external browser.
        webView.setWebViewClient(new WebViewClient());

        Intent intent = getIntent();
        final String url = intent.getStringExtra(URL_KEY);

        // A null or empty extra loads the generated error page as inline HTML rather than calling
        // loadUrl.
        if(StringUtils2.isNullOrEmpty(url))
            webView.loadData(getErrorPage(null, "Advertising url not specified"), "text/html", "utf-8");
        else
            webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                this.setExitTransition();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
