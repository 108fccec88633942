/*
 * Submits a customer's cinema experience rating to the loyalty service's experience-rating submit
 * endpoint. The constructor captures the rating and its collaborators, and getRequest, getUrl and
 * isBadData supply the PostServiceOperation base with the request body, the target address and the
 * test that marks a reply as failed.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.UserSessionProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.tasks.RequestFactory;

import unnamed.CinemaRating;
import unnamed.ResultCode;
import unnamed.RatingQueryRequest;
import unnamed.ResponseStatus;

public class SubmitExperienceRatingOperation extends PostServiceOperation<RatingQueryRequest,ResponseStatus> {

    private CinemaRating mRating;
    private UserSessionProvider mUserSessionProvider;
    private ConnectivitySettings mConnectivitySettings;

    public SubmitExperienceRatingOperation(VistaApplication application, RequestQueue requestQueue, ConnectivitySettings connectivitySettings, UserSessionProvider userSessionProvider, CinemaRating rating) {
        super(application, requestQueue);
        this.mConnectivitySettings = connectivitySettings;
        this.mUserSessionProvider = userSessionProvider;
        this.mRating = rating;
    }

    @Override
    protected RatingQueryRequest getRequest() {
        // The request is built each time getRequest runs, so the session id read two lines below
        // is whatever the provider holds at that moment, not at construction.
        RatingQueryRequest request = RequestFactory.create(RatingQueryRequest.class, mConnectivitySettings);
        request.Rating = mRating;
        request.UserSessionId = mUserSessionProvider.getUserSessionId();
        return request;    }

    @Override
    protected String getUrl() {
        return mConnectivitySettings.getHostUrl() + "/WSVistaWebClient/RESTLoyalty.svc/member/customerratings/experience/submit";
    }

    @Override
    protected boolean isBadData(ResponseStatus data) {
        // Any result code other than OK counts as bad data, even when the server sent a normal
        // reply.
        return data.ResponseCode != ResultCode.OK;
    }
}
