/*
 * Fetches coming-soon scheduled sessions by reusing the scheduled-sessions operation unchanged
 * except for the resource it queries.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.RequestQueue;

import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;

public class GetComingSoonSessionsOperation extends GetScheduledSessionsOperation {

    public GetComingSoonSessionsOperation(VistaApplication vistaApplication, RequestQueue requestQueue, ConnectivitySettings connectivitySettings, String userSessionId, String loyaltyMembershipId, List<String> cinemaIds) {
        super(vistaApplication, requestQueue, connectivitySettings, userSessionId, loyaltyMembershipId, cinemaIds);
    }

    /**
     * Returns the resource name the inherited query targets; nothing else differs from the parent,
     * which receives every constructor argument unchanged.
     */
    @Override
    protected String getResourceUrl() {
        return "GetComingSoonScheduledFilms";
    }
}
