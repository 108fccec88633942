package nz.co.garlerex.android.movie.abc.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UiFlowSettings;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;

/**
 * Shows a web page in a WebView under a toolbar with an up arrow. Links that the page follows
 * load in the same view.
 */
public class WebPageActivity extends AppCompatActivity
{
    public static final String URL_KEY = "url";

    @Inject
    private UiFlowSettings mUiFlowSettings;

    public static final String TITLE_KEY = "title";

    public static void open(Activity activity, String url) {
        open(activity, url, null);
    }

    /**
     * A null title leaves the activity's own label in the toolbar.
     */
    public static void open(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebPageActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(TITLE_KEY, title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes first because mUiFlowSettings is read next, and the theme has to be set
        // before super.onCreate.
        Injection.getInjector().injectMembers(this);
        setRequestedOrientation(mUiFlowSettings.getRotationEnabled() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTheme(mUiFlowSettings.getThemeId());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_page);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getIntent().getStringExtra(TITLE_KEY) != null) {
            setTitle(getIntent().getStringExtra(TITLE_KEY));
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        loadContent(webView);
    }

    /**
     * Loads the URL the activity was opened with.
     */
    protected void loadContent(WebView webView) {
        webView.loadUrl(getIntent().getStringExtra(URL_KEY));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
