package nz.co.garlerex.android.movie.abc.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import nz.co.garlerex.android.movie.abc.R;

/**
 * The payment terms and conditions, opened from the terms checkbox of the payment page. The text
 * is the payment_terms_and_conditions_text string, shown as HTML.
 */
public class TermsAndConditionsActivity extends WebPageActivity
{
    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, TermsAndConditionsActivity.class));
    }

    @Override
    protected void loadContent(WebView webView) {
        webView.loadDataWithBaseURL(null, getString(R.string.payment_terms_and_conditions_text), "text/html", "utf-8", null);
    }
}
