/*
 * Shows an about page in a WebView. The page comes from the about URL in VistaSettings, or from
 * the bundled about.html asset when that URL is null or empty. The first load error switches to
 * the bundled page. Any later error shows an HTML page built from the error.html asset. onCreate
 * applies the injected settings for orientation and theme before the layout is inflated, and the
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

import com.google.inject.Inject;

import java.io.IOException;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UiFlowSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;

import unnamed.AssetUtils;
import unnamed.StringUtils;
import unnamed.StringUtils2;
import android.support.v7.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {

    /**
     * Filled by injectMembers at the start of onCreate and null before that, so nothing may read
     * it earlier.
     */
    @Inject
    private UiFlowSettings mUiFlowSettings;

    WebView mWebView;
    /**
     * Set by the first load error and never reset, so the bundled about page is tried only once;
     * every error after that, on any page, renders the error template instead.
     */
    boolean mPageFailed = false;

    final String getErrorPage(String url, String errorText){
        String error = "";

        try {
            error = AssetUtils.readAsset(this, "error.html");
        } catch (IOException e) {

        }

        String operation;

        if (StringUtils.isBlank(url)) {
            operation = "Page";
            operation = error.replace("$URL", operation);
        } else
            operation = error.replace("$URL", url);

        if (StringUtils.isBlank(errorText)) {
            errorText = getResources().getString(R.string.about_fault);
            error = operation.replace("$ERROR_MESSAGE", errorText);
        } else
            error = operation.replace("$ERROR_MESSAGE", errorText);

        return error;
    }

    public static void open(Activity activity){
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }

    final void openDefaultAboutPage() {
        mWebView.loadUrl("file:///android_asset/about.html");
    }

    private void setEnterTransition(){
        this.overridePendingTransition(R.anim.translate_in_from_right, android.R.anim.fade_out);
    }

    private void setExitTransition(){
        this.overridePendingTransition(android.R.anim.fade_in, R.anim.translate_out_from_right);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Runs after super.onBackPressed has finished the activity, so this animation replaces the
        // default closing one.
        this.setExitTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Injection must come first because the next line reads mUiFlowSettings, and setTheme must
        // precede super.onCreate and setContentView so the layout is inflated with that theme.
        Injection.getInjector().injectMembers(this);
        setRequestedOrientation(mUiFlowSettings.getRotationEnabled() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setEnterTransition();

        setTheme(mUiFlowSettings.getThemeId());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);



        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mWebView = (WebView) findViewById(R.id.about_web_view);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (!mPageFailed) {
                    mPageFailed = true;
                    openDefaultAboutPage();
                } else
                    view.loadData(getErrorPage(failingUrl, null), "text/html", "utf-8");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true keeps navigation inside
                // the WebView rather than passing the URL to another app.
                mWebView.loadUrl(url);
                return true;

            }
        });

        if(StringUtils2.isNullOrEmpty(VistaSettings.INSTANCE.getAboutUrl()))
            openDefaultAboutPage();
         else
             mWebView.loadUrl(VistaSettings.INSTANCE.getAboutUrl());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // The transition is set after finish so it applies to this closing.
                this.setExitTransition();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
