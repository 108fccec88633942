/*
 * Sends a film rating for the current user session to the loyalty service's film-rating submit
 * endpoint. It follows the same pattern as the experience-rating operation: the constructor stores
 * the rating, and the three overrides give the PostServiceOperation base its request, URL and OK
 * check.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.UserSessionProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.tasks.RequestFactory;

import unnamed.FilmRating;
import unnamed.ResultCode;
import unnamed.RatingTypeRequest;
import unnamed.ResponseStatus;

public class SubmitFilmRatingOperation extends PostServiceOperation<RatingTypeRequest,ResponseStatus> {

    /**
     * Final, unlike the other fields, so this reference cannot be reassigned after construction.
     */
    private final FilmRating mFilmRating;
    private ConnectivitySettings mConnectivitySettings;
    private UserSessionProvider mUserSessionProvider;

    public SubmitFilmRatingOperation(VistaApplication application, RequestQueue requestQueue, ConnectivitySettings connectivitySettings, UserSessionProvider userSessionProvider, FilmRating filmRating) {
        super(application, requestQueue);
        this.mConnectivitySettings = connectivitySettings;
        this.mUserSessionProvider = userSessionProvider;
        this.mFilmRating = filmRating;
    }

    @Override
    protected RatingTypeRequest getRequest() {
        RatingTypeRequest request = RequestFactory.create(RatingTypeRequest.class,mConnectivitySettings);
        request.Rating = mFilmRating;
        // The session id is read from the provider when the request is built, not when the
        // operation is created.
        request.UserSessionId = mUserSessionProvider.getUserSessionId();
        return request;
    }

    @Override
    protected String getUrl() {
        return mConnectivitySettings.getHostUrl() + "/WSVistaWebClient/RESTLoyalty.svc/member/customerratings/film/submit";
    }

    @Override
    protected boolean isBadData(ResponseStatus data) {
        // Only ResultCode.OK passes; every other code marks the response as bad data.
        return data.ResponseCode != ResultCode.OK;
    }
}
