/*
 * Sends a loyalty member's acknowledgement of a message and then refreshes the member's state. It
 * does this as three operations that ServiceTask runs in order, stopping at the first failure.
 * getOperations builds the list once and caches it, because ServiceTask calls it again before
 * every step and indexes into it. Two session ids are in play: one read from OrderState when the
 * list is built, and one given to the constructor.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import com.android.volley.RequestQueue;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.RespondMemberMessageNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetMemberMessagesOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.MinimalValidateLoyaltyMemberOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.RespondMemberMessageOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

import unnamed.Member;
import unnamed.MessageAcknowledgement;

public class RespondMemberMessageTask extends ServiceTask {

    @Inject
    private LoyaltyMemberStorage mMemberStorage;

    @Inject
    private ConnectivitySettings mConnectivitySettings;

    private Member mLoyaltyMember;

    private String mUserSessionId;

    private boolean mIsAnonymous;

    private MessageAcknowledgement mLoyaltyMessageResponse;

    @Inject
    private RequestQueue mRequestQueue;

    private List<ServiceOperation> mOperations;

    public RespondMemberMessageTask(VistaApplication vistaApplication, TaskCompletionListener completionListener, Member loyaltyMember, boolean isAnonymous, String userSessionId, MessageAcknowledgement messageResponse) {
        super(vistaApplication, completionListener);
        mLoyaltyMember = loyaltyMember;
        mUserSessionId = userSessionId;
        mIsAnonymous = isAnonymous;
        mLoyaltyMessageResponse = messageResponse;
    }

    @Override
    public Class<? extends TaskNotification> getNotificationClass() {
        return RespondMemberMessageNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations() {
        // Built only on the first call, so every call from ServiceTask returns the same operations
        // at the same indices and reads the OrderState session id once.
        if (mOperations == null) {
            mOperations = new ArrayList<ServiceOperation>();

            String userSessionId = OrderState.INSTANCE.getUserSessionId(getVistaApplication());

            // The acknowledgement runs first, so if it fails the member is not revalidated and
            // messages are not fetched again.
            mOperations.add(new RespondMemberMessageOperation(getVistaApplication(), userSessionId, mLoyaltyMessageResponse));

            // Only validation uses the constructor's session id, and it needs mLoyaltyMember to be
            // non-null to read its MemberId.
            mOperations.add(new MinimalValidateLoyaltyMemberOperation(getVistaApplication(), mRequestQueue, mConnectivitySettings, mUserSessionId, mLoyaltyMember.MemberId));

            mOperations.add(new GetMemberMessagesOperation(getVistaApplication(), mRequestQueue, mMemberStorage, mConnectivitySettings, userSessionId, mIsAnonymous));
        }
        return mOperations;
    }

    @Override
    public String name() {
        // The MessageId makes the name specific to one message; for example, a MessageId of 42
        // gives RespondMemberMessage_42.
        return "RespondMemberMessage_" + mLoyaltyMessageResponse.MessageId;
    }
}
