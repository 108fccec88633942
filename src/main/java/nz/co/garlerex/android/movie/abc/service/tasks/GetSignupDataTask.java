/*
 * Gathers the data a sign-up form needs in one task: member field settings, clubs, loyalty genre
 * preferences and loyalty cinemas, each fetched by its own operation. Three of the operations
 * share the injected request queue, app settings and preference data, while the clubs operation
 * gets only the application. The four operations are created on the first getOperations call and
 * cached. Completion is reported through GetSignupDataNotification.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import com.android.volley.RequestQueue;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.PreferenceData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.AppSettings;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetSignupDataNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetClubsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetLoyaltyCinemasOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetLoyaltyGenrePreferencesOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetMemberFieldSettingsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

public class GetSignupDataTask extends ServiceTask
{
    @Inject
    private RequestQueue mRequestQueue;

    @Inject
    private AppSettings mAppSettings;

    @Inject
    private PreferenceData mPreferenceData;

    private List<ServiceOperation> mOperations;

    public GetSignupDataTask(final VistaApplication application, final TaskCompletionListener taskCompletionListener)
    {
        super(application, taskCompletionListener);
    }

    @Override
    public Class<GetSignupDataNotification> getNotificationClass()
    {
        return GetSignupDataNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations()
    {
        // The Guice-injected fields must already be set when this first runs, because their values
        // are handed into the operation constructors here and this block does not run again.
        if (mOperations == null)
        {
            mOperations = new ArrayList<ServiceOperation>();

            VistaApplication application = getVistaApplication();
            mOperations.add(new GetMemberFieldSettingsOperation(application, mRequestQueue, mAppSettings, mPreferenceData));
            mOperations.add(new GetClubsOperation(application));
            mOperations.add(new GetLoyaltyGenrePreferencesOperation(application, mRequestQueue, mAppSettings, mPreferenceData));
            mOperations.add(new GetLoyaltyCinemasOperation(application, mRequestQueue, mAppSettings, mPreferenceData));
        }

        return mOperations;
    }

    @Override
    public String name()
    {
        return "GetSignupData";
    }
}
