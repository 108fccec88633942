/*
 * Sends a member's answer to a loyalty message. The acknowledgement passed in supplies the
 * recognition ID, message ID and message data, which are copied with the user session into a
 * MessageResponse and posted as JSON through the application's shared Volley queue. An OK Result
 * completes with a result that holds only this operation. Any other Result fails as bad data and
 * passes the reply along, and transport errors go through the base class's error listener.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.VistaVolleyPostRequest;

import unnamed.ExtendedResult;
import unnamed.GsonSerializer;
import unnamed.MessageAcknowledgement;
import unnamed.MessageResponse;
import unnamed.ResultCode;

public class RespondMemberMessageOperation extends ServiceOperation {

    private final String mUserSessionId;
    private final MessageAcknowledgement mLoyaltyMessageResponse;

    public RespondMemberMessageOperation(final VistaApplication vistaApplication,
                                         final String userSessionId,
                                         final MessageAcknowledgement loyaltyMessageResponse) {
        super(vistaApplication);
        this.mUserSessionId = userSessionId;
        this.mLoyaltyMessageResponse = loyaltyMessageResponse;
    }

    /**
     * The fields are copied without conversion; a null acknowledgement throws NullPointerException
     * here, before any request is queued.
     */
    private String getRequestBodyJson() {
        MessageResponse messageResponse = new MessageResponse();
        messageResponse.UserSessionId = mUserSessionId;
        messageResponse.RecognitionId = mLoyaltyMessageResponse.RecognitionId;
        messageResponse.MessageId = mLoyaltyMessageResponse.MessageId;
        messageResponse.MessageData = mLoyaltyMessageResponse.MessageData;
        return GsonSerializer.toJson(messageResponse);
    }

    @Override
    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> prerequisiteResults) {
        String url = VistaSettings.INSTANCE.getHostUrl()+"/WSVistaWebClient/RESTLoyalty.svc/member/messages/respond";
        String body = getRequestBodyJson();
        VistaVolleyPostRequest<ExtendedResult> request = new VistaVolleyPostRequest<>(url, body, ExtendedResult.class, new Response.Listener<ExtendedResult>() {
            @Override
            public void onResponse(ExtendedResult response) {
                // Success means the server's Result code is OK, not just that the HTTP call
                // worked. On success the listener gets no reply, so a caller sees the reply's
                // contents only on failure.
                if(response.Result == ResultCode.OK)
                {
                    listener.onOperationComplete(new OperationResult(RespondMemberMessageOperation.this));
                }
                else
                {
                    listener.onOperationFailure(TaskSuccessState.FailedBadData, new OperationResult(RespondMemberMessageOperation.this, response));
                }
            }
        }, getErrorListener(listener));
        getVistaApplication().getVolleyProvider().getRequestQueue().add(request);
    }
}
