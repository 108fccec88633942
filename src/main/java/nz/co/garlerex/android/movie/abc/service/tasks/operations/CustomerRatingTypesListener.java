package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

/**
 * Stores the fetched customer rating types in the operation's rating type data, then signals
 * completion.
 */
class CustomerRatingTypesListener implements Response.Listener<CustomerRatingTypesODataResponse> {
    final GetCustomerRatingTypesOperation operation;
    final ServiceOperation.OperationCompletionListener completionListener;

    CustomerRatingTypesListener(GetCustomerRatingTypesOperation operation, ServiceOperation.OperationCompletionListener completionListener) {
        this.operation = operation;
        this.completionListener = completionListener;
    }

    @Override
    public void onResponse(CustomerRatingTypesODataResponse response) {
        // The data is stored before completion is signalled, so later steps see the new types.
        operation.mCustomerRatingTypeData.setData(response.value);
        completionListener.onOperationComplete();
    }
}
