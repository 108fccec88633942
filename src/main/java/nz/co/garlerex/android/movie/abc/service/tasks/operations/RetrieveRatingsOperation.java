/*
 * Builds the POST request that asks the loyalty service for customer ratings of a set of films.
 * getRequest turns each film into its identifier and adds the current user session ID, getUrl
 * names the customer-ratings endpoint on the configured host, and isBadData rejects any response
 * whose code is not OK.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;

import java.util.Collection;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.UserSessionProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.service.tasks.RequestFactory;

import com.google.common.collect.Collections2;
import unnamed.FilmIdentifier;
import unnamed.FilmLookupRequest;
import com.google.common.base.Function;
import unnamed.RatingsResponse2;
import unnamed.ResultCode;

public class RetrieveRatingsOperation extends PostServiceOperation<FilmLookupRequest, RatingsResponse2> {

    private Collection<Film> mFilms;
    private ConnectivitySettings mConnectivitySettings;
    private UserSessionProvider mUserSessionProvider;

    public RetrieveRatingsOperation(VistaApplication application,
                                    RequestQueue requestQueue,
                                    ConnectivitySettings connectivitySettings,
                                    UserSessionProvider userSessionProvider,
                                    Collection<Film> films) {
        super(application, requestQueue);
        mConnectivitySettings = connectivitySettings;
        mUserSessionProvider = userSessionProvider;
        mFilms = films;
    }

    @Override
    public FilmLookupRequest getRequest() {
        FilmLookupRequest filmLookupRequest =
                RequestFactory.create(FilmLookupRequest.class, mConnectivitySettings);
        // Collections2.transform gives a lazy view, so getFilmIdentifier runs when toArray copies
        // it below. Three films yield a three-element identifier array in the collection's
        // iteration order; an empty collection yields an empty array.
        Collection<FilmIdentifier> filmIdentifiers =
                Collections2.transform(mFilms, new Function<Film, FilmIdentifier>() {
                    @Override
                    public FilmIdentifier apply(Film input) {
                        return input.getFilmIdentifier();
                    }
                });
        filmLookupRequest.FilmIdentifiers = filmIdentifiers.toArray(new FilmIdentifier[filmIdentifiers.size()]);
        // The session ID is read from the provider each time getRequest is called, not when the
        // operation is constructed.
        filmLookupRequest.UserSessionId = mUserSessionProvider.getUserSessionId();

        return filmLookupRequest;
    }

    @Override
    public String getUrl() {
        return mConnectivitySettings.getHostUrl() + "/WSVistaWebClient/RESTLoyalty.svc/member/customerratings";
    }

    @Override
    public boolean isBadData(RatingsResponse2 response) {
        // Only ResultCode.OK passes; every other response code counts as bad data.
        return response.ResponseCode != ResultCode.OK;
    }
}
