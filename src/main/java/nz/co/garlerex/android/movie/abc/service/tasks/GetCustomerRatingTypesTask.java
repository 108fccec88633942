package nz.co.garlerex.android.movie.abc.service.tasks;

import com.android.volley.RequestQueue;
import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.CustomerRatingTypeData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetCustomerRatingTypesTaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetCustomerRatingTypesOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

/**
 * Task that loads customer rating types. The operation is handed CustomerRatingTypeData, and this
 * class adds no completion handling of its own.
 */
public class GetCustomerRatingTypesTask extends GenericServiceTask<GetCustomerRatingTypesTaskNotification> {
    /**
     * These fields are set by injection after the constructor returns; provideOperations reads
     * them, so it must run only after injection or the operation gets nulls.
     */
    @Inject
    private RequestQueue mRequestQueue;
    @Inject
    private ConnectivitySettings mConnectivitySettings;
    @Inject
    private CustomerRatingTypeData mCustomerRatingTypeData;


    protected GetCustomerRatingTypesTask(VistaApplication vistaApplication, TaskCompletionListener completionListener) {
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
        return new ServiceOperation[] {
                new GetCustomerRatingTypesOperation(getVistaApplication(), mConnectivitySettings, mRequestQueue, mCustomerRatingTypeData)
        };
    }
}
