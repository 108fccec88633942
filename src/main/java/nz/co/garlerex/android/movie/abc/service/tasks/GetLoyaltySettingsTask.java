package nz.co.garlerex.android.movie.abc.service.tasks;

import com.android.volley.RequestQueue;
import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.PreferenceData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetLoyaltySettingsTaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetLoyaltySettingsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

/**
 * Task that loads loyalty settings; its one operation is handed PreferenceData together with the
 * request queue and connectivity settings.
 */
public class GetLoyaltySettingsTask extends GenericServiceTask<GetLoyaltySettingsTaskNotification> {

    /**
     * Injected after the constructor returns; provideOperations reads these fields, so it must be
     * called only after injection.
     */
    @Inject
    private RequestQueue mRequestQueue;

    @Inject
    private ConnectivitySettings mConnectivitySettings;

    @Inject
    private PreferenceData mPreferenceData;

    /**
     * Initializes a new instance of the GetLoyaltySettingsTask class.
     */
    protected GetLoyaltySettingsTask(VistaApplication vistaApplication, TaskCompletionListener completionListener) {
        super(vistaApplication, completionListener);
    }

    /**
     * Provides the abstract GenericServiceTask class a list of operations that this task needs to run to
     * get it's intended result.
     *
     * @return list of operations that will run in the background.
     */
    @Override
    public ServiceOperation[] provideOperations() {
        return new ServiceOperation[] { new GetLoyaltySettingsOperation(getVistaApplication(), mRequestQueue, mConnectivitySettings, mPreferenceData) };
    }

}
