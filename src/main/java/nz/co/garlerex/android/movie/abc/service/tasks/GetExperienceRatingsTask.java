/*
 * Fetches experience ratings for one cinema transaction and records one entry per requested rating
 * type in ExperienceRatingStorage, holding either the matching rating or null. The constructor
 * captures the transaction keys (loyalty cinema id, transaction number, session time) and the
 * rating types. The request queue, connectivity settings, session provider and storage arrive only
 * through the @Inject setters, which must have run before provideOperations or
 * handleOperationSuccess use them. After the single GetExperienceRatingsOperation succeeds, each
 * requested type is rebuilt as a RatingIdentifier and matched against the ratings in the response.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import com.android.volley.RequestQueue;
import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.UserSessionProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.feature.ratings.experience.ExperienceRatingStorage;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetExperienceRatingsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetExperienceRatingsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation.OperationResult;

import unnamed.CinemaRating;
import unnamed.RatingIdentifier;
import unnamed.RatingIdentifierException;
import unnamed.RatedItemType;
import unnamed.RatingsResponse;
import org.joda.time.DateTime;

public class GetExperienceRatingsTask extends GenericServiceTask<GetExperienceRatingsNotification> {

    private static final String TAG = "RetrieveRatingsTask";
    private VistaApplication mVistaApplication;
    private UserSessionProvider mUserSessionProvider;
    /**
     * This value, mCinemaTransactionNumber and mSessionTime form part of each RatingIdentifier.
     * The same values go to the operation, so request and matching use identical keys.
     */
    private Integer mLoyaltyCinemaId;
    private Integer mCinemaTransactionNumber;
    private DateTime mSessionTime;
    /**
     * Rating types to request and to record. An empty array produces no storage writes at all.
     */
    private RatedItemType[] mRatingTypes;
    private ConnectivitySettings mConnectivitySettings;
    private ExperienceRatingStorage mExperienceRatingStorage;
    private RequestQueue mRequestQueue;


    /**
     * Initializes a new instance of the GetExperienceRatingsTask class.
     */
    protected GetExperienceRatingsTask(VistaApplication vistaApplication, TaskCompletionListener completionListener, Integer loyaltyCinemaId, Integer cinemaTransactionNumber, RatedItemType[] ratingTypes, DateTime sessionTime) {
        super(vistaApplication, completionListener);
        mVistaApplication = vistaApplication;
        mLoyaltyCinemaId = loyaltyCinemaId;
        mCinemaTransactionNumber = cinemaTransactionNumber;
        mRatingTypes = ratingTypes;
        mSessionTime = sessionTime;
    }

    @Override
    protected void handleOperationSuccess(OperationResult operationResult) {
        // The base class handles the result before any ratings are stored.
        super.handleOperationSuccess(operationResult);

        operationResult.getData();

        // The payload must be a RatingsResponse. Any other object makes this cast throw
        // ClassCastException.
        RatingsResponse ratingsResponse = (RatingsResponse) operationResult.getData();

        for (RatedItemType ratingType : mRatingTypes) {
            // A RatingIdentifierException thrown in this block only skips the current rating type.
            // The stack trace is printed and the loop continues with the next type.
            try {
                // Records whether any rating in the response matched this type's identifier.
                boolean success = false;
                RatingIdentifier ratingIdentifier = new RatingIdentifier(mLoyaltyCinemaId, mCinemaTransactionNumber, mSessionTime, ratingType);

                // The loop does not break on a match. If several response ratings equal the
                // identifier, each one is passed to addOrUpdateRating in response order.
                for (CinemaRating r : ratingsResponse.Ratings) {
                    if (r.getIdentifier().equals(ratingIdentifier)) {
                        mExperienceRatingStorage.addOrUpdateRating(ratingIdentifier, r);
                        success = true;
                    }
                }
                if (!success) {
                    // no matching rating in the response: populate the ratings storage
                    // with the relevant rating identifier and a null value.
                    mExperienceRatingStorage.addOrUpdateRating(ratingIdentifier, null);
                }
            } catch (RatingIdentifierException e) {
                // No rethrow happens, so one bad type never stops the remaining types from being
                // stored.
                e.printStackTrace();
            }
        }
    }

    /**
     * Provides the abstract GenericServiceTask class a list of operations that this task needs to run to
     * get it's intended result.
     *
     * @return list of operations that will run in the background.
     */
    @Override
    public ServiceOperation[] provideOperations() {
        // Uses the setter-injected fields. If injection has not happened yet, the operation
        // receives null dependencies.
        return new ServiceOperation[] {
                new GetExperienceRatingsOperation(mVistaApplication, mRequestQueue, mConnectivitySettings, mUserSessionProvider, mLoyaltyCinemaId, mCinemaTransactionNumber, mRatingTypes, mSessionTime)
        };
    }

    /**
     * Setter injection. This setter and the three below fill the fields the constructor leaves
     * unset.
     */
    @Inject
    public void setConnectivitySettings(ConnectivitySettings connectivitySettings){
        mConnectivitySettings = connectivitySettings;
    }

    @Inject
    public void setExperienceRatingStorage(ExperienceRatingStorage experienceRatingStorage){
        mExperienceRatingStorage = experienceRatingStorage;
    }

    @Inject
    public void setRequestQueue(RequestQueue requestQueue){
        mRequestQueue = requestQueue;
    }

    @Inject
    public void setUserSessionProvider(UserSessionProvider userSessionProvider){
        mUserSessionProvider = userSessionProvider;
    }
}
