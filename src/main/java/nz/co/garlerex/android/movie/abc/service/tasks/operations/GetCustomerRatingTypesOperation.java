/*
 * Loads the list of customer rating types from the OData service. Unlike the other operations
 * here, it takes its request queue and connectivity settings from the constructor instead of from
 * global singletons. executeAsync builds the query and sends it through Volley. The decoded reply
 * goes to the rating-types listener, and failures go to the base class's error listener.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;

import java.util.HashMap;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.CustomerRatingTypeData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.volley.requests.VistaVolleyGetRequest;

import unnamed.ODataClient;
import unnamed.ODataQuery;
import unnamed.CustomerRatingType;

public class GetCustomerRatingTypesOperation extends ServiceOperation {

    private static final String TAG = "GetCustomerRatingTypes";

    private ConnectivitySettings mConnectivitySettings;
    private RequestQueue mRequestQueue;
    /**
     * Package-private, unlike the other fields, so code in this package that holds the operation
     * can reach it.
     */
    CustomerRatingTypeData mCustomerRatingTypeData;

    public GetCustomerRatingTypesOperation(VistaApplication vistaApplication, ConnectivitySettings connectivitySettings, RequestQueue requestQueue, CustomerRatingTypeData customerRatingTypeData) {
        super(vistaApplication);
        mConnectivitySettings = connectivitySettings;
        mRequestQueue = requestQueue;
        mCustomerRatingTypeData = customerRatingTypeData;
    }

    @Override
    public void executeAsync(OperationCompletionListener completionListener, List<OperationResult> resultList) {
        String odataHostUrl = mConnectivitySettings.getODataUrl();
        // The query is rebuilt on each call, so a changed OData URL in the settings is picked up
        // by the next call.
        ODataQuery<CustomerRatingType> query = new ODataClient(odataHostUrl, "2.0")
                .query(CustomerRatingType.class, "CustomerRatingTypes");

        String url = query.getUrl();
        HashMap<String, String> headers = query.getHeaders();

        mRequestQueue.add(new VistaVolleyGetRequest<CustomerRatingTypesODataResponse>(url, CustomerRatingTypesODataResponse.class, new CustomerRatingTypesListener(this, completionListener), getErrorListener(completionListener), headers));
    }
}
