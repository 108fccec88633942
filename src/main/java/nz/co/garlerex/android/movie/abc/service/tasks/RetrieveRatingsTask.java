/*
 * Requests ratings for a collection of films through one RetrieveRatingsOperation. When that
 * operation succeeds, it writes the returned film ratings and trailer ratings into
 * LoyaltyMemberStorage. The operation is supplied through provideOperations rather than
 * getOperations. Its dependencies arrive through the @Inject setters below, so injection has to
 * happen before the operation is built or a success is handled.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import com.android.volley.RequestQueue;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Collection;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.UserSessionProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.RetrieveRatingsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.RetrieveRatingsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation.OperationResult;

import unnamed.RatingsResponse2;

/**
 * Task that retrieves the ratings for the specified films and stores them.
 *
 */
public class RetrieveRatingsTask extends GenericServiceTask<RetrieveRatingsNotification> {

    private static final String TAG = "RetrieveRatingsTask";

    private ConnectivitySettings mConnectivitySettings;

    private LoyaltyMemberStorage mLoyaltyMemberStorage;

    private RequestQueue mRequestQueue;

    private UserSessionProvider mUserSessionProvider;

    /**
     * Passed unchanged to each operation that provideOperations builds.
     */
    private Collection<Film> mFilms;
    private VistaApplication mVistaApplication;

    /**
     * Initializes a new instance of the RetrieveRatingsTask class.
     *
     * @param vistaApplication  The application.
     * @param completionListener A listener.
     * @param films           The list of film.
     */
    protected RetrieveRatingsTask(VistaApplication vistaApplication, TaskCompletionListener completionListener,
                                  Collection<Film> films) {
        super(vistaApplication, completionListener);
        mVistaApplication = vistaApplication;
        mFilms = films;
    }

    @Override
    protected void handleOperationSuccess(OperationResult result) {
        // The base class handles the result before the ratings are stored.
        super.handleOperationSuccess(result);

        result.getData();
        // add or update film and trailer ratings in db
        RatingsResponse2 ratingResponse = (RatingsResponse2) result.getData();
        mLoyaltyMemberStorage.addOrUpdateFilmRatings(Arrays.asList(ratingResponse.FilmRatings));
        // Trailer ratings are written after film ratings, so an exception from the first write
        // skips the second.
        mLoyaltyMemberStorage.addOrUpdateFilmTrailerRatings(Arrays.asList(ratingResponse.FilmTrailerRatings));
    }

    @Override
    public ServiceOperation[] provideOperations() {
        // Each call builds a new operation from whatever dependencies have been injected by then,
        // and any setter not yet called leaves a null in it.
        return new ServiceOperation[]{new RetrieveRatingsOperation(mVistaApplication, mRequestQueue,
                mConnectivitySettings, mUserSessionProvider, mFilms)
        };
    }

    /**
     * Guice calls these setters after construction, so the fields are still null inside the
     * constructor.
     */
    @Inject
    public void setConnectivitySettings(ConnectivitySettings connectivitySettings) {
        mConnectivitySettings = connectivitySettings;
    }

    @Inject
    public void setLoyaltyMemberStorage(LoyaltyMemberStorage loyaltyMemberStorage) {
        mLoyaltyMemberStorage = loyaltyMemberStorage;
    }

    @Inject
    public void setRequestQueue(RequestQueue requestQueue) {
        mRequestQueue = requestQueue;
    }

    @Inject
    public void setUserSessionProvider(UserSessionProvider userSessionProvider) {
        mUserSessionProvider = userSessionProvider;
    }
}
