/*
 * Checks a loyalty member's login details against the member validate endpoint and, on success,
 * records the signed-in member locally. executeAsync serializes a MemberLoginRequest built from
 * the constructor arguments, queues a ValidateLoyaltyMemberVolleyRequest and handles the reply in
 * its listener. For a non-anonymous login with an OK result, it updates member storage, stores
 * credentials when a password was given and records that the user has signed in. Anonymous
 * validations skip every local write. The listener then receives the whole WebAccountLoyaltyMember
 * response, or FailedBadData with only the result code.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UserSettings;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.service.tasks.RequestFactory;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.volley.requests.ValidateLoyaltyMemberVolleyRequest;

import unnamed.StringUtils;
import unnamed.Member;
import unnamed.ResultCode;
import unnamed.WebAccountLoyaltyMember;
import unnamed.MemberLoginRequest;
import unnamed.GsonSerializer;

public class ValidateLoyaltyMemberOperation extends ServiceOperation {

    // injectable
    private RequestQueue mRequestQueue;
    /**
     * The storage and settings fields are used only inside the response listener, so they must
     * still be valid when the reply arrives.
     */
    LoyaltyMemberStorage mMemberStorage;
    private ConnectivitySettings mConnectivitySettings;
    LoyaltySettings mLoyaltySettings;
    UserSettings mUserSettings;

    // required
    private  String mUserSessionId;
    String mUsername;
    String mEmail;
    String mPassword;
    private String mMemberId;
    /**
     * A boxed Boolean that is unboxed in the response listener, where it decides whether anything
     * is written locally.
     */
    Boolean mIsAnonymous;

    public ValidateLoyaltyMemberOperation(VistaApplication app,
                                          RequestQueue requestQueue,
                                          LoyaltyMemberStorage memberStorage,
                                          ConnectivitySettings connectivitySettings,
                                          LoyaltySettings loyaltySettings,
                                          UserSettings userSettings,
                                          String userSessionId,
                                          String username,
                                          String email,
                                          String password,
                                          String memberId,
                                          Boolean isAnonymous) {
        super(app);

        mRequestQueue = requestQueue;
        mMemberStorage = memberStorage;
        mConnectivitySettings = connectivitySettings;
        mLoyaltySettings = loyaltySettings;
        mUserSettings = userSettings;

        mUserSessionId = userSessionId;
        mUsername = username;
        mEmail = email;
        mPassword = password;
        mMemberId = memberId;
        mIsAnonymous = isAnonymous;
    }

    private String getRequestBodyJson() {
        MemberLoginRequest memberLoginRequest = RequestFactory.create(MemberLoginRequest.class,mConnectivitySettings);
        memberLoginRequest.MemberLogin = mUsername;
        memberLoginRequest.MemberEmail = mEmail;
        memberLoginRequest.UserSessionId = mUserSessionId;
        memberLoginRequest.MemberPassword = mPassword;
        memberLoginRequest.MemberId = mMemberId;
        // The success path reads response.LoyaltyMember from the reply to this request.
        memberLoginRequest.ReturnMember = true;
        memberLoginRequest.IncludeAdvanceBooking = true;
        return GsonSerializer.toJson(memberLoginRequest);
    }

    @Override
    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> inputs) {

        String url = mConnectivitySettings.getHostUrl()+"/WSVistaWebClient/RESTLoyalty.svc/member/validate";

        String requestBodyJson = getRequestBodyJson();
        ValidateLoyaltyMemberVolleyRequest validateRequest =
                new ValidateLoyaltyMemberVolleyRequest(url, requestBodyJson,
                        new Response.Listener<WebAccountLoyaltyMember>() {
                            @Override
                            public void onResponse(WebAccountLoyaltyMember response) {
                                if (response.Result == ResultCode.OK) {
                                    // This member is used only for storage. The listener receives
                                    // the full response instead.
                                    Member member = response.LoyaltyMember;

                                    // store loyalty member
                                    if (!mIsAnonymous) {
                                        mMemberStorage.updateLoyaltyMember(member);

                                        // store password
                                        if (!StringUtils.isEmpty(mPassword)) {
                                            // The saved login key follows the loyalty setting.
                                            // With email sign-in on, the pair stored is (mEmail,
                                            // mPassword) even if mUsername was also supplied;
                                            // otherwise it is (mUsername, mPassword).
                                            if (mLoyaltySettings.getSignInUsingEmail()) {
                                                mMemberStorage.storeCredentials
                                                        (mEmail, mPassword);
                                            } else {
                                                mMemberStorage.storeCredentials
                                                        (mUsername, mPassword);
                                            }
                                        }

                                        // This is reached only after the storage writes, and only
                                        // for a non-anonymous OK result, so an anonymous
                                        // validation never counts as a sign-in.
                                        mUserSettings.setHasSignedInAtLeastOnce();
                                    }
                                    // Completion carries the entire response, so callers can read
                                    // both the member and any other returned data.
                                    listener.onOperationComplete(new OperationResult
                                            (ValidateLoyaltyMemberOperation.this, response.Result
                                                    ,response));
                                } else {
                                    // The failure path carries the result code only, not the
                                    // response.
                                    listener.onOperationFailure(TaskSuccessState.FailedBadData,
                                            new OperationResult(ValidateLoyaltyMemberOperation.this,
                                                    response.Result));
                                }
                            }
                        },
                        getErrorListener(listener));

        // Queuing returns at once. The storage writes and listener calls happen later, when Volley
        // delivers the response.
        mRequestQueue.add(validateRequest);

    }
}
