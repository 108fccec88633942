/*
 * Posts a like or dislike on a film's trailer, with an optional comment, to the loyalty service.
 * Unlike the other rating operations, it receives loose parts (a Film, a Boolean and a String) and
 * assembles the FilmFeedback itself when the request is built. The film identifier and the current
 * session id are both read at that moment.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.UserSessionProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.service.tasks.RequestFactory;

import unnamed.FilmFeedback;
import unnamed.ResultCode;
import unnamed.RatingDetailRequest;
import unnamed.ResponseStatus;

public class SubmitFilmTrailerRatingOperation extends PostServiceOperation<RatingDetailRequest,ResponseStatus> {

    private Film mFilm;
    /**
     * A boxed Boolean that is handed to FilmFeedback unchanged; nothing here checks it for null.
     */
    private Boolean mLiked;
    private String mComment;
    private UserSessionProvider mUserSessionProvider;
    private ConnectivitySettings mConnectivitySettings;


    public SubmitFilmTrailerRatingOperation(VistaApplication application, RequestQueue requestQueue, ConnectivitySettings connectivitySettings, UserSessionProvider userSessionProvider, Film film, Boolean liked, String comment) {
        super(application, requestQueue);
        this.mConnectivitySettings =connectivitySettings;
        this.mUserSessionProvider = userSessionProvider;
        this.mFilm = film;
        this.mLiked = liked;
        this.mComment = comment;


    }

    @Override
    protected RatingDetailRequest getRequest() {
        RatingDetailRequest request = RequestFactory.create(RatingDetailRequest.class,mConnectivitySettings);
        // mFilm must be non-null here because getFilmIdentifier is called on it. Only the
        // identifier, not the whole Film, goes into the feedback.
        request.Rating = new FilmFeedback(mFilm.getFilmIdentifier(),mLiked,mComment);
        request.UserSessionId = mUserSessionProvider.getUserSessionId();
        return request;    }

    @Override
    protected String getUrl() {
        return mConnectivitySettings.getHostUrl() + "/WSVistaWebClient/RESTLoyalty.svc/member/customerratings/filmtrailer/submit";
    }

    @Override
    protected boolean isBadData(ResponseStatus data) {
        // The reply is judged solely by whether its ResponseCode is OK.
        return data.ResponseCode != ResultCode.OK;
    }
}
