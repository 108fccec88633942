/*
 * Loads cinema site groups over OData and stores them in the FilterData given to the constructor.
 * executeAsync queries the SiteGroups set, expanding each group's Cinemas and selecting only the
 * group ID and Name plus each cinema's ID. It then queues a GET whose listener converts the parsed
 * array into SiteGroup models, each holding its cinema IDs, before signalling completion.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilterData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.models.SiteGroup;
import nz.co.garlerex.android.movie.abc.service.volley.requests.VistaVolleyGetRequest;

import unnamed.ODataClient;
import unnamed.ODataQuery;
import unnamed.ODataSiteGroup;
import unnamed.SiteGroupCinema;

public class GetSiteGroupsOperation extends ServiceOperation
{
    FilterData mFilterData;

    public GetSiteGroupsOperation(VistaApplication vistaApplication, FilterData filterData)
    {
        super(vistaApplication);
        mFilterData = filterData;
    }

	@Override
	public void executeAsync(final OperationCompletionListener listener, List<OperationResult> previousResults)
	{
        String odataUrl = VistaSettings.INSTANCE.getODataUrl();

        ODataClient client = new ODataClient(odataUrl, "2.0");
		ODataQuery<ODataSiteGroup> query = client.query(ODataSiteGroup.class, "SiteGroups");
        // Expanding Cinemas is what fills group.Cinemas, and the select trims the payload to the
        // three fields read in onResponse.
        query = query.expand("Cinemas");
        query = query.select("Cinemas/ID,ID,Name");

        String url = query.getUrl();
        final HashMap<String, String> headers = query.getHeaders();

		VistaVolleyGetRequest<SiteGroupsODataResponse> request = new VistaVolleyGetRequest<>(url, SiteGroupsODataResponse.class,
				new Response.Listener<SiteGroupsODataResponse>()
				{
					@Override
					public void onResponse(SiteGroupsODataResponse response)
					{
                        List<SiteGroup>      siteGroups = new ArrayList<>();

                        for( ODataSiteGroup group: response.value)
                        {
							SiteGroup siteGroup = new SiteGroup(group.ID, group.Name);
                            
							for (SiteGroupCinema cinema: group.Cinemas)
							{
							    siteGroup.addCinemaId(cinema.ID);
							}
							
							siteGroups.add(siteGroup);
						}
                        
                        // The list is handed to FilterData before completion is signalled, so
                        // whatever the listener runs next sees the new groups.
                        mFilterData.getSiteGroupData().setData(siteGroups);
						listener.onOperationComplete();						
					}

				}, getErrorListener(listener), headers);

        getVistaApplication().getVolleyProvider().getRequestQueue().add(request);
	}

	class SiteGroupsODataResponse implements Serializable
	{
        /**
         * Mirrors the OData body, whose groups sit in a top-level "value" array.
         */
        ODataSiteGroup[] value;
	}	
}
