/*
 * Posts a request for a loyalty member's experience ratings of one session and decodes the reply.
 * The constructor stores the cinema, the transaction number, the rating types and the session
 * time, and getRequest copies them into a request built by RequestFactory. The reply JSON is
 * rewritten before Gson decoding, and any result code other than OK is reported as bad data.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.UserSessionProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.tasks.RequestFactory;

import unnamed.ResultCode;
import unnamed.RatedItemType;
import unnamed.SessionInfoRequest;
import unnamed.RatingsResponse;
import unnamed.GsonDeserializer;
import org.joda.time.DateTime;

public class GetExperienceRatingsOperation extends PostServiceOperation<SessionInfoRequest, RatingsResponse> {

    private ConnectivitySettings mConnectivitySettings;
    private UserSessionProvider mUserSessionProvider;
    /**
     * These four values are copied as given into each request; nulls pass through unchanged.
     */
    private Integer LoyaltyCinemaId;
    private Integer CinemaTransactionNumber;
    private RatedItemType[] RatingTypes;
    private DateTime SessionTime;


    public GetExperienceRatingsOperation(VistaApplication vistaApplication, RequestQueue requestQueue, ConnectivitySettings connectivitySettings, UserSessionProvider userSessionProvider, Integer loyaltyCinemaId, Integer cinemaTransactionNumber, RatedItemType[] ratingTypes, DateTime sessionTime) {
        super(vistaApplication, requestQueue);
        mConnectivitySettings = connectivitySettings;
        mUserSessionProvider = userSessionProvider;
        LoyaltyCinemaId = loyaltyCinemaId;
        CinemaTransactionNumber = cinemaTransactionNumber;
        RatingTypes = ratingTypes;
        SessionTime = sessionTime;
    }

    @Override
    public SessionInfoRequest getRequest() {
        SessionInfoRequest request = RequestFactory.create(SessionInfoRequest.class, mConnectivitySettings);
        // The session id is read each time a request is built, not at construction.
        request.UserSessionId = mUserSessionProvider.getUserSessionId();
        request.CinemaTransactionNumber = CinemaTransactionNumber;
        request.LoyaltyCinemaId = LoyaltyCinemaId;
        request.RatingTypes = RatingTypes;
        request.SessionTime = SessionTime;
        return request;
    }

    @Override
    public String getUrl() {
        return mConnectivitySettings.getHostUrl() + "/WSVistaWebClient/RESTLoyalty.svc/member/customerratings/experience";
    }

    @Override
    public boolean isBadData(RatingsResponse ratingsResponse) {
        // Compared by identity, so any code other than the OK constant, including null, counts as
        // bad.
        return ratingsResponse.ResponseCode != ResultCode.OK;
    }

    @Override
    protected Response<RatingsResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded with the charset named in the response headers.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Map upper-case RatingType values to the casing expected by the model
            json = json.replace("\"RatingType\":\"FOOD\"", "\"RatingType\":\"Food\"");
            json = json.replace("\"RatingType\":\"EXPERIENCE\"", "\"RatingType\":\"Experience\"");
            // Cache headers are parsed from the same response and returned with the decoded
            // object.
            return Response.success(
                    GsonDeserializer.fromJson(json, RatingsResponse.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name is reported as a ParseError, not as a thrown exception.
            return Response.error(new ParseError(e));
        }
    }
}
