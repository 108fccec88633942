package unnamed;

import android.net.Uri;

/**
 * Reply of the web payment gateway to stored transaction data: the page the customer pays on.
 */
public class WebPaymentStartResponse {
    public String RedirectUrl = null;

    public String getRedirectUrl() {
        return RedirectUrl;
    }

    /**
     * The token parameter of the redirect URL, which later asks for the payment result. Null when
     * there is no URL or it has no token.
     */
    public String getTokenFromRedirectUrl() {
        return RedirectUrl == null ? null : Uri.parse(RedirectUrl).getQueryParameter("token");
    }
}
