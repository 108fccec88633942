/*
 * Static helpers for text views. One offers the names of device accounts that look like email
 * addresses as autocomplete suggestions for an email field. linkify renders HTML into a view,
 * optionally routes link clicks to a handler, and then replaces each URL span with one that draws
 * no underline, so links stay clickable but are not underlined.
 */
package nz.co.garlerex.android.movie.abc.ui.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TextViewUtils {
    public static void addEmailSuggestionsFromAccounts(Context context, AutoCompleteTextView emailField) {
        Account[] accounts = AccountManager.get(context).getAccounts();
        // The set drops names shared by several accounts; the order of the suggestions is not
        // defined.
        Set<String> emailSet = new HashSet<String>();
        for (Account account : accounts) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                emailSet.add(account.name);
            }
        }
        ArrayList<String> emailList = new ArrayList<String>(emailSet);
        ArrayAdapter< String > adapter =
                new ArrayAdapter<String>(
                        context,
                        android.R.layout.simple_dropdown_item_1line,
                        emailList);
        emailField.setAdapter(adapter);
    }

    public static void linkify(TextView view, String linkifiedHtml, LinkHandlerMovementMethod.LinkHandler handler) {
        view.setText(Html.fromHtml(linkifiedHtml));
        if (handler != null) {
            view.setMovementMethod(new LinkHandlerMovementMethod(handler));
        }
        // Must come after setText, since it rewrites the spans of the text the view now holds.
        stripUnderlines(view);
    }

    /**
     * Replaces the URL spans of the text view's text with spans that draw no underline.
     * @param textView link to strip underlines from
     */
    public static void stripUnderlines(TextView textView) {
        try {
            // When the view's text is not Spannable the cast throws, and the empty catch leaves
            // the view unchanged.
            Spannable s = (Spannable) textView.getText();
            URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
            for (URLSpan span: spans) {
                // The range is read before removal because a removed span no longer has a start or
                // end in the text.
                int start = s.getSpanStart(span);
                int end = s.getSpanEnd(span);
                s.removeSpan(span);
                span = new URLSpanNoUnderline(span.getURL());
                s.setSpan(span, start, end, 0);
            }
            // Setting the text again makes the view show the replaced spans.
            textView.setText(s);
        }
        catch (ClassCastException e) {}
    }

    /**
     * Wraps the text in a link so that linkify turns it into a clickable span that the link
     * handler can receive.
     */
    public static String wrapInAnchorTags(String originalString) {
        originalString = "<a href=\"#clickable\">" + originalString + "</a>";
        return originalString;
    }

    /**
     * A link drawn without its underline.
     */
    static class URLSpanNoUnderline extends URLSpan {
        URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the link styling set by the superclass and turns off only the underline.
            ds.setUnderlineText(false);
        }
    }
}
