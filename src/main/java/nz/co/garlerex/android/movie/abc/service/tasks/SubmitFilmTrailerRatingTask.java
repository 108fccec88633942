/*
 * Builds a task that sends a liked flag and comment about a film's trailer, then stores the
 * matching FilmFeedback in loyalty member storage once the operation succeeds. Unlike the film
 * rating task, the operation receives the Film object, liked flag and comment separately, while
 * the stored feedback uses only the film identifier. The remaining dependencies are set by
 * injection after construction.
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
import nz.co.garlerex.android.movie.abc.service.tasks.operations.SubmitFilmTrailerRatingOperation;

import unnamed.FilmFeedback;

public class SubmitFilmTrailerRatingTask extends GenericServiceTask<SubmitFilmTrailerRatingNotification> {

    private VistaApplication mVistaApplication;
    private Film mFilm;
    /**
     * Boxed Boolean, passed unchanged to both the operation and the stored feedback.
     */
    private Boolean mLiked;
    private String mComment;

    private RequestQueue mRequestQueue;
    private UserSessionProvider mUserSessionProvider;

    private LoyaltyMemberStorage mLoyaltyMemberStorage;

    private ConnectivitySettings mConnectivitySettings;

    public SubmitFilmTrailerRatingTask(VistaApplication vistaApplication,
                                       TaskCompletionListener taskCompletionListener,
                                       Film film, Boolean liked, String comment) {
        super(vistaApplication, taskCompletionListener);
        this.mVistaApplication = vistaApplication;
        this.mFilm = film;
        this.mLiked = liked;
        this.mComment = comment;
    }

    @Override
    protected void handleOperationSuccess(ServiceOperation.OperationResult operationResult) {
        super.handleOperationSuccess(operationResult);

        // The feedback is built only after the base success handling and is keyed on the film
        // identifier.
        FilmFeedback feedback = new FilmFeedback(this.mFilm.getFilmIdentifier(), this.mLiked,
                this.mComment);
        this.mLoyaltyMemberStorage.addOrUpdateFilmTrailerRating(feedback);
    }

    @Override
    public ServiceOperation[] provideOperations() {
        // A new array on every call, holding one trailer rating operation.
        return new ServiceOperation[] {
                new SubmitFilmTrailerRatingOperation(mVistaApplication, mRequestQueue, mConnectivitySettings, mUserSessionProvider,
                        mFilm, mLiked, mComment)
        };
    }

    @Inject
    public void setConnectivitySettings(ConnectivitySettings connectivitySettings) {
        this.mConnectivitySettings = connectivitySettings;
    }

    @Inject
    public void setLoyaltyMemberStorage(LoyaltyMemberStorage storage) {
        // Injected after construction; the success handler writes through it, so injection must
        // precede success handling.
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
