/*
 * Builds a task that sends a film score and comment to the server, then records the same rating in
 * loyalty member storage after the operation succeeds. The film, score and comment are held
 * separately. They are turned into a FilmRating twice, once when the operation is created and
 * again on success, so both carry equal values. The request queue, session provider, connectivity
 * settings and storage come from setter injection after construction.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import com.android.volley.RequestQueue;
import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.UserSessionProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.SubmitFilmRatingOperation;

import unnamed.FilmRating;

public class SubmitFilmRatingTask extends GenericServiceTask<SubmitFilmRatingNotification> {

    private VistaApplication mVistaApplication;
    private Film mFilm;
    private Integer mScore;
    private String mComment;

    private RequestQueue mRequestQueue;
    private UserSessionProvider mUserSessionProvider;

    private LoyaltyMemberStorage mLoyaltyMemberStorage;

    private ConnectivitySettings mConnectivitySettings;

    public SubmitFilmRatingTask(VistaApplication vistaApplication,
                                TaskCompletionListener taskCompletionListener,
                                Film film, Integer score, String comment) {
        super(vistaApplication, taskCompletionListener);
        this.mVistaApplication = vistaApplication;
        this.mFilm = film;
        this.mScore = score;
        this.mComment = comment;
    }

    @Override
    protected void handleOperationSuccess(ServiceOperation.OperationResult operationResult) {
        super.handleOperationSuccess(operationResult);

        // A new FilmRating built from the stored film identifier, score and comment, matching the
        // one sent by provideOperations.
        FilmRating rating = new FilmRating(this.mFilm.getFilmIdentifier(), this.mScore, this.mComment);
        this.mLoyaltyMemberStorage.addOrUpdateFilmRating(rating);
    }

    @Override
    public ServiceOperation[] provideOperations() {
        // Only the film's identifier goes into the rating, so the operation receives id, score and
        // comment rather than the Film itself.
        return new ServiceOperation[] {
                new SubmitFilmRatingOperation(mVistaApplication, mRequestQueue, mConnectivitySettings, mUserSessionProvider,
                        new FilmRating(mFilm.getFilmIdentifier(), mScore, mComment) )
        };
    }

    @Inject
    public void setConnectivitySettings(ConnectivitySettings connectivitySettings) {
        this.mConnectivitySettings = connectivitySettings;
    }

    @Inject
    public void setLoyaltyMemberStorage(LoyaltyMemberStorage storage) {
        // Injected after construction; the field stays null until then and is first read in the
        // success handler.
        this.mLoyaltyMemberStorage = storage;
    }

    @Inject
    public void setRequestQueue(RequestQueue requestQueue) {
        this.mRequestQueue = requestQueue;
    }

    @Inject
    public void setUserSessionProvider(UserSessionProvider userSessionProvider) {
        this.mUserSessionProvider = userSessionProvider;
    }
}
