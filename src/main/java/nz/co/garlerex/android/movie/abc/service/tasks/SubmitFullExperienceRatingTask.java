/*
 * Builds one task that submits up to three ratings (film, experience and food), each as its own
 * operation, and on completion writes every non-null rating to local storage. The constructor
 * rejects a call with no ratings and checks that each cinema rating carries the RatingType
 * matching its slot, so provideOperations yields between one and three operations. Film ratings go
 * to loyalty member storage, and both cinema ratings go to experience rating storage. Storage,
 * request queue, session provider and connectivity settings arrive by setter injection after
 * construction.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import com.android.volley.RequestQueue;
import com.google.inject.Inject;

import java.util.ArrayList;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.UserSessionProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.feature.ratings.experience.ExperienceRatingStorage;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.SubmitExperienceRatingOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.SubmitFilmRatingOperation;

import unnamed.CinemaRating;
import unnamed.FilmRating;
import unnamed.RatedItemType;

public class SubmitFullExperienceRatingTask extends GenericServiceTask<SubmitExperienceRatingNotification> {

    private VistaApplication mVistaApplication;

    private FilmRating mFilmRating;
    private CinemaRating mExperienceRating;
    private CinemaRating mFoodRating;

    private RequestQueue mRequestQueue;
    private UserSessionProvider mUserSessionProvider;

    private LoyaltyMemberStorage mLoyaltyMemberStorage;
    private ExperienceRatingStorage mExperienceRatingStorage;

    private ConnectivitySettings mConnectivitySettings;

    public SubmitFullExperienceRatingTask(VistaApplication vistaApplication,
                                          TaskCompletionListener taskCompletionListener,
                                          FilmRating filmRating, CinemaRating ratingExperience, CinemaRating ratingFood) {
        super(vistaApplication, taskCompletionListener);

        this.mVistaApplication = vistaApplication;
        this.mFilmRating = filmRating;
        this.mExperienceRating = ratingExperience;
        this.mFoodRating = ratingFood;

        // Validate parameters
        if(this.mFilmRating == null && this.mExperienceRating == null && this.mFoodRating == null) {
            // Reached only when all three arguments are null, so any task that is constructed
            // holds at least one rating.
            throw  new IllegalArgumentException("All rating types cannot be null");
        } else if(this.mExperienceRating != null && this.mExperienceRating.RatingType != RatedItemType.Experience) {
            throw  new IllegalArgumentException("Experience rating parameter has incorrect RatingType");
        } else if(this.mFoodRating != null && this.mFoodRating.RatingType != RatedItemType.Food) {
            throw  new IllegalArgumentException("Food rating parameter has incorrect RatingType");
        }
    }

    @Override
    protected void handleTaskCompleted (OperationResults operationResults) {
        // Local writes follow the base completion handling and do not inspect operationResults;
        // each non-null rating is stored once.
        super.handleTaskCompleted(operationResults);

        if (mFilmRating != null) {
            this.mLoyaltyMemberStorage.addOrUpdateFilmRating(this.mFilmRating);
        }

        if (mExperienceRating != null) {
            this.mExperienceRatingStorage.addOrUpdateRating(this.mExperienceRating);
        }

        if (mFoodRating != null) {
            this.mExperienceRatingStorage.addOrUpdateRating(mFoodRating);
        }
    }

    @Override
    public ServiceOperation[] provideOperations() {
        ArrayList<ServiceOperation> operations = new ArrayList<>();

        // Operations are added in the order film, experience, food. With only a film rating and a
        // food rating, the array holds two entries in that order.
        if (mFilmRating != null) {
            operations.add(new SubmitFilmRatingOperation(mVistaApplication, mRequestQueue, mConnectivitySettings, mUserSessionProvider, mFilmRating));
        }
        if (mExperienceRating != null) {
            operations.add(new SubmitExperienceRatingOperation(mVistaApplication, mRequestQueue, mConnectivitySettings, mUserSessionProvider, mExperienceRating));
        }
        if (mFoodRating != null) {
            // The food rating is sent with the same operation type as the experience rating,
            // differing only in the rating object passed.
            operations.add(new SubmitExperienceRatingOperation(mVistaApplication, mRequestQueue, mConnectivitySettings, mUserSessionProvider, mFoodRating));
        }

        // The array is sized to the list, so its length equals the number of non-null ratings.
        return operations.toArray(new ServiceOperation[operations.size()]);
    }

    @Inject
    public void setConnectivitySettings(ConnectivitySettings connectivitySettings) {
        this.mConnectivitySettings = connectivitySettings;
    }

    @Inject
    public void setExperienceRatingStorage(ExperienceRatingStorage experienceRatingStorage) {
        this.mExperienceRatingStorage = experienceRatingStorage;
    }

    @Inject
    public void setLoyaltyMemberStorage(LoyaltyMemberStorage loyaltyMemberStorage) {
        this.mLoyaltyMemberStorage = loyaltyMemberStorage;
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
