/*
 * Fetches the concession tabs of a single cinema and stores them per cinema in the data provider.
 * The constructor keeps every collaborator, and provideOperations hands them to a single
 * GetConcessionsOperation. When the task completes, handleTaskCompleted reads the
 * ConcessionTabList from the results and saves it under the same cinema id used for the request.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.Arrays;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.DataProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.UserSessionProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetConcessionsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetConcessionsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

import unnamed.ConcessionTabList;

/**
 * Retrieves concession information of a single cinema
 */
public class GetConcessionsTask extends GenericServiceTask<GetConcessionsNotification> {

    /**
     * Identifies the cinema for the request and also keys the stored tabs. Both uses come from
     * this one field, so the data always lands under the cinema that was queried.
     */
    private String mCinemaId;
    private VistaApplication mVistaApplication;
    private ConnectivitySettings mConnectivitySettings;
    private RequestQueue mRequestQueue;
    private DataProvider mDataProvider;
    private UserSessionProvider mUserSessionProvider;

    public GetConcessionsTask(VistaApplication vistaApplication, TaskCompletionListener listener, RequestQueue requestQueue, ConnectivitySettings connectivitySettings, String cinemaId, UserSessionProvider userSessionProvider, DataProvider dataProvider) {
        super(vistaApplication, listener);

        mVistaApplication = vistaApplication;
        mRequestQueue = requestQueue;
        mConnectivitySettings = connectivitySettings;
        mCinemaId = cinemaId;
        mUserSessionProvider = userSessionProvider;
        mDataProvider = dataProvider;
    }

    @Override
    protected void handleTaskCompleted(OperationResults results) {
        // The data is looked up by its type in the combined operation results.
        ConcessionTabList concessions = results.getData(ConcessionTabList.class);
        // If no ConcessionTabList came back, nothing is written here. The data provider keeps
        // whatever tabs it already held for this cinema. On success, the array is copied into a
        // new ArrayList, which gives a resizable list rather than the fixed-size view from
        // Arrays.asList.
        if (concessions != null)
        {
            // Store retrieved concession item to data provider
            mDataProvider.getConcessionData().setConcessionTabsForCinema(mCinemaId, new ArrayList<>(Arrays.asList(concessions.ConcessionTabs)));
        }
        else
        {
            name();
        }
    }

    /**
     * A new operation is built on each call from the values captured in the constructor.
     */
    @Override
    public ServiceOperation[] provideOperations() {
        return new ServiceOperation[] {
                        new GetConcessionsOperation(mVistaApplication,
                                                    mRequestQueue,
                                                    mConnectivitySettings,
                                                    mCinemaId,
                                                    mUserSessionProvider)
        };
    }
}
