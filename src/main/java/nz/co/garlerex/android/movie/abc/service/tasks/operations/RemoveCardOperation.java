/*
 * Removes a card from the member's wallet on the server and, once the server confirms, from the
 * locally held wallet list. It builds a member access request from the current order session, the
 * stored loyalty member ID and the card's access token, and wraps it in a
 * RemoveCardFromWalletVolleyRequest. That request is never added to a Volley queue. The DELETE
 * helper sends its URL and body, and its reply is fed into the request's own success or error
 * listener, so the usual Volley-style handling still applies.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.net.URI;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.appservice.ServiceFactory;
import nz.co.garlerex.android.movie.abc.dataprovider.data.CardWalletData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.models.WalletCard;
import nz.co.garlerex.android.movie.abc.service.tasks.RequestFactory;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.RemoveCardFromWalletVolleyRequest;

import unnamed.GsonDeserializer;
import unnamed.HttpClientProvider;
import unnamed.MemberAccessRequest;
import unnamed.ResultCode;
import unnamed.ResultCodeResponse;

public class RemoveCardOperation extends WalletOperation {

    /**
     * The access token identifies the card both in the server request and in the local search; it
     * must be non-null, because the search calls equals on it.
     */
    String mCardAccessToken;

    public RemoveCardOperation(VistaApplication application, String cardAccessToken) {
        super(application);
        mCardAccessToken = cardAccessToken;
    }

    @Override
    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> prerequisiteResults) {
        String url = getUrl();
        MemberAccessRequest memberAccessRequest = (MemberAccessRequest) RequestFactory.create(MemberAccessRequest.class, VistaSettings.INSTANCE);
        memberAccessRequest.UserSessionId = OrderState.INSTANCE.getUserSessionId(getVistaApplication());
        memberAccessRequest.AccessToken = mCardAccessToken;
        memberAccessRequest.MemberId = ServiceFactory.INSTANCE.getMemberStorage().getLoyaltyMemberId();
        final RemoveCardFromWalletVolleyRequest request = new RemoveCardFromWalletVolleyRequest(url, memberAccessRequest, new Response.Listener<ResultCodeResponse>() {
            @Override
            public void onResponse(ResultCodeResponse response) {
                if (response.ResultCode == ResultCode.OK) {
                    CardWalletData cardWalletData = getVistaApplication().getDataProvider().getCardWalletData();
                    List<WalletCard> cards = null;
                    // NoDataAvailableException means no wallet list is held locally, so there is
                    // nothing to update and the operation still completes.
                    try {
                        cards = cardWalletData.getData();
                    } catch (NoDataAvailableException ignored) {
                    }
                    if (cards != null) {
                        WalletCard itemToRemove = null;
                        // Only the first card whose access token matches is removed; if no card
                        // matches, the list is left unchanged.
                        for (WalletCard card : cards) {
                            if (mCardAccessToken.equals(card.getAccessToken())) {
                                itemToRemove = card;
                                break;
                            }
                        }

                        if (itemToRemove != null) {
                            cards.remove(itemToRemove);
                        }
                    }
                    listener.onOperationComplete();
                } else {
                    listener.onOperationFailure(TaskSuccessState.FailedServerError);
                }
            }
        }, getErrorListener(listener));
        // Volley sends no body with a DELETE, so the request's body goes out through the DELETE
        // helper, and its answer to the request's listeners.
        HttpDeleteWithBodyHelper.deleteAsync(HttpClientProvider.getHttpClient(getVistaApplication()), URI.create(request.url),
                HttpDeleteWithBodyHelper.getJsonRequestHeaders(), request.requestBody, null, new HttpDeleteWithBodyHelper.DeleteListener() {
            @Override
            public void deleteResponse(int code, String content, URI requestUri, Object token) {
                // Only HTTP 200 is parsed as a ResultCodeResponse; any other status wraps the body
                // text in a VolleyError for the error listener. The success listener above
                // therefore sees a server failure only as a non-OK ResultCode in a 200 reply.
                if (code == 200) {
                    request.listener.onResponse(GsonDeserializer.fromJson(content, ResultCodeResponse.class));
                } else {
                    request.errorListener.onErrorResponse(new VolleyError(content));
                }
            }
        });
    }
}
