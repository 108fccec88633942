/*
 * Removes concession lines from the current order. It supplies DeleteServiceOperation with a
 * ConcessionRemovalRequest, the order concessions URL on the configured host, and a rule for when
 * the reply counts as bad data.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.tasks.RequestFactory;

import unnamed.ConcessionRemovalRequest;
import unnamed.PlaceOrderResult;
import unnamed.RemoveFromOrderModel;
import unnamed.ResultCode;

public class RemoveConcessionsOperation extends DeleteServiceOperation<ConcessionRemovalRequest, PlaceOrderResult> {

    private ConnectivitySettings mConnectivitySettings;
    private String mUserSessionId;
    private RemoveFromOrderModel[] mConcessionRemovals;

    public RemoveConcessionsOperation(VistaApplication vistaApplication,
                                      ConnectivitySettings connectivitySettings,
                                      String userSessionId,
                                      RemoveFromOrderModel[] concessionRemovals) {
        super(vistaApplication);
        mConnectivitySettings = connectivitySettings;
        mUserSessionId = userSessionId;
        mConcessionRemovals = concessionRemovals;
    }

    @Override
    public ConcessionRemovalRequest getRequest() {
        ConcessionRemovalRequest request = (ConcessionRemovalRequest)RequestFactory.create(ConcessionRemovalRequest.class, mConnectivitySettings);
        request.UserSessionId = mUserSessionId;
        // The caller's array is placed in the request as it is; nothing here checks it for null or
        // for being empty.
        request.ConcessionRemovals = mConcessionRemovals;
        request.ReturnOrder = false;
        return request;
    }

    @Override
    public String getUrl() {
        return mConnectivitySettings.getHostUrl()+"/WSVistaWebClient/RESTTicketing.svc/order/concessions";
    }

    @Override
    public boolean isBadData(PlaceOrderResult placeOrderResult) {
        // Returns true for any Result other than OK, so only an OK reply counts as good data even
        // when the HTTP call itself succeeded.
        return placeOrderResult.Result != ResultCode.OK;
    }
}
