/*
 * Builds a task that submits one cinema rating to the server and, when the operation succeeds,
 * saves that rating in the local experience rating storage. Apart from the application and the
 * rating, dependencies arrive through setter injection after construction. provideOperations and
 * handleOperationSuccess therefore depend on injection having run first; otherwise they would pass
 * or use null values.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import com.android.volley.RequestQueue;
import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.UserSessionProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.feature.ratings.experience.ExperienceRatingStorage;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.SubmitExperienceRatingOperation;

import unnamed.CinemaRating;

public class SubmitExperienceRatingTask extends GenericServiceTask<SubmitExperienceRatingNotification> {

    private VistaApplication mVistaApplication;
    private CinemaRating mRating;

    private RequestQueue mRequestQueue;
    private UserSessionProvider mUserSessionProvider;

    private ExperienceRatingStorage mExperienceRatingStorage;

    private ConnectivitySettings mConnectivitySettings;

    public SubmitExperienceRatingTask(VistaApplication vistaApplication,
                                      TaskCompletionListener taskCompletionListener,
                                      CinemaRating rating) {
        super(vistaApplication, taskCompletionListener);
        this.mVistaApplication = vistaApplication;
        this.mRating = rating;
    }

    @Override
    protected void handleOperationSuccess(ServiceOperation.OperationResult operationResult) {
        // Base success handling runs first. In this class, the success handler is the only place
        // the rating is written locally.
        super.handleOperationSuccess(operationResult);
        this.mExperienceRatingStorage.addOrUpdateRating(mRating);
    }

    @Override
    public ServiceOperation[] provideOperations() {
        // A fresh operation array is built on each call, wrapping the same rating object that is
        // later stored locally.
        return new ServiceOperation[]{
                new SubmitExperienceRatingOperation(mVistaApplication, mRequestQueue, mConnectivitySettings, mUserSessionProvider, mRating)
        };
    }

    /**
     * Each setter only stores its injected dependency; none is used until the operation is built
     * or success is handled.
     */
    @Inject
    public void setConnectivitySettings(ConnectivitySettings connectivitySettings) {
        this.mConnectivitySettings = connectivitySettings;
    }

    @Inject
    public void setExperienceRatingStorage(ExperienceRatingStorage experienceRatingStorage) {
        this.mExperienceRatingStorage = experienceRatingStorage;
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
