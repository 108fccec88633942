/*
 * Fetches the saved payment cards of the current user session and stores them as wallet cards. It
 * builds a SessionRequest from the settings, stamps it with the session id from OrderState and
 * queues a GetCardWalletVolleyRequest to the URL from the WalletOperation base. On an OK result
 * code it turns each returned card into a SavedCreditCard WalletCard and hands the list to the
 * card wallet data. Any other code is reported as FailedServerError, and request errors go to the
 * base error listener.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.CardWalletData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.models.WalletCard;
import nz.co.garlerex.android.movie.abc.service.tasks.RequestFactory;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.GetCardWalletVolleyRequest;

import unnamed.CardListResponse;
import unnamed.PaymentCardDetails;
import unnamed.ResultCode;
import unnamed.SessionRequest;

/**
 * Retrieves wallet cards for the current user session
 */
public class GetCardWalletOperation extends WalletOperation {

    public GetCardWalletOperation(VistaApplication vistaApplication) {
        super(vistaApplication);
    }

    @Override
    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> previousResults) {
        String url = getUrl();
        final SessionRequest request = RequestFactory.create(SessionRequest.class, VistaSettings.INSTANCE);
        // The session id is read when executeAsync runs, so the wallet fetched belongs to
        // whichever session OrderState holds at that moment.
        request.UserSessionId = OrderState.INSTANCE.getUserSessionId(getVistaApplication());
        getVistaApplication().getVolleyProvider().getRequestQueue().add(new GetCardWalletVolleyRequest(
                url,
                request,
                new Response.Listener<CardListResponse>() {
                    @Override
                    public void onResponse(CardListResponse response) {
                        // If the service returns an "OK", then fill in the wallet cards
                        if (response.ResultCode == ResultCode.OK) {
                            CardWalletData data = getVistaApplication().getDataProvider().getCardWalletData();
                            List<WalletCard> cardList = new ArrayList<>();

                            // Cards may be null on an OK reply; that case, like an empty list,
                            // stores an empty list instead of failing.
                            if (response.Cards != null) {
                                for (PaymentCardDetails paymentCardDetails : response.Cards) {
                                    // Only the access token, masked number and expiry are kept,
                                    // and every card is typed as a saved credit card.
                                    cardList.add(
                                            new WalletCard(WalletCard.WalletCardType.SavedCreditCard,
                                                    paymentCardDetails.AccessToken,
                                                    paymentCardDetails.MaskedCardNumber,
                                                    paymentCardDetails.CardExpiry));
                                }
                            }

                            // setData receives a fresh list built from this reply only.
                            data.setData(cardList);
                            listener.onOperationComplete();

                        } else {
                            // This failure passes no OperationResult, and the card wallet data is
                            // not touched.
                            listener.onOperationFailure(TaskSuccessState.FailedServerError);
                        }
                    }
                }, getErrorListener(listener)
        ));
    }
}
