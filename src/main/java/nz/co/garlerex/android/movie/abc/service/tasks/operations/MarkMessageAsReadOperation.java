/*
 * Tells the loyalty server that one member message has been read. It builds an acknowledgement
 * from the user session and the message, posts it as JSON through the application's shared Volley
 * queue, and reports back through the listener. On success the listener gets the original
 * MessageDetail, so the caller learns which message was acknowledged. A reply with any Result
 * other than OK is reported as bad data together with the reply, and transport errors go through
 * the error listener from the base class.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.VistaVolleyPostRequest;

import unnamed.GsonSerializer;
import unnamed.MessageAcknowledgement2;
import unnamed.ExtendedResult;
import unnamed.MessageDetail;
import unnamed.ResultCode;

public class MarkMessageAsReadOperation extends ServiceOperation {

    private final String mUserSessionId;
    private LoyaltyMemberStorage mMemberStorage;
    final MessageDetail mLoyaltyMessage;

    public MarkMessageAsReadOperation(final VistaApplication vistaApplication,
                                      final String userSessionId,
                                      final LoyaltyMemberStorage memberStorage,
                                      final MessageDetail loyaltyMessage) {
        super(vistaApplication);
        this.mUserSessionId = userSessionId;
        this.mMemberStorage = memberStorage;
        this.mLoyaltyMessage = loyaltyMessage;
    }

    /**
     * MessageId arrives as a string and is parsed to an int here, so a null or non-numeric value
     * throws NumberFormatException out of executeAsync before any request is queued.
     */
    private String getRequestBodyJson() {
        MessageAcknowledgement2 messageAcknowledgement = new MessageAcknowledgement2();
        messageAcknowledgement.UserSessionId = mUserSessionId;
        messageAcknowledgement.RecognitionId = mLoyaltyMessage.RecognitionId;
        messageAcknowledgement.MessageId = Integer.parseInt(mLoyaltyMessage.MessageId);
        return GsonSerializer.toJson(messageAcknowledgement);
    }

    @Override
    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> prerequisiteResults) {
        // The host is read from the global settings singleton on every execution, so a changed
        // host applies to the next run of the operation.
        String url = VistaSettings.INSTANCE.getHostUrl()+"/WSVistaWebClient/RESTLoyalty.svc/member/messages/markasread";
        String body = getRequestBodyJson();
        VistaVolleyPostRequest<ExtendedResult> request = new VistaVolleyPostRequest<>(url, body, ExtendedResult.class, new Response.Listener<ExtendedResult>() {
            @Override
            public void onResponse(ExtendedResult response) {
                if(response.Result == ResultCode.OK)
                {
                    listener.onOperationComplete(new OperationResult(MarkMessageAsReadOperation.this, mLoyaltyMessage));
                }
                else
                {
                    listener.onOperationFailure(TaskSuccessState.FailedBadData, new OperationResult(MarkMessageAsReadOperation.this, response));
                }
            }
        }, getErrorListener(listener));
        getVistaApplication().getVolleyProvider().getRequestQueue().add(request);
    }
}
