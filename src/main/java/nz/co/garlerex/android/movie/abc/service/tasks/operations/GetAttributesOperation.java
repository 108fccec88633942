/*
 * Loads the attributes offered on one sales channel from the OData service, sorted by description.
 * It maps each one to the app's Attribute model and stores the list in the data provider's
 * attribute data. Completion carries no result data, so later steps read attributes from the data
 * provider rather than from previous results.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nz.co.garlerex.android.movie.abc.Mapper;
import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.models.Attribute;
import nz.co.garlerex.android.movie.abc.service.volley.requests.VistaVolleyGetRequest;

import unnamed.ODataAttribute;
import unnamed.ODataClient;
import unnamed.ODataQuery;
import org.modelmapper.ModelMapper;

public class GetAttributesOperation extends ServiceOperation {

    /**
     * The only constructor always overwrites this initial value, so the channel always comes from
     * the caller; a null argument becomes the text null in the filter.
     */
    private String salesChannel = "CELL";

    public GetAttributesOperation(VistaApplication vistaApplication, String salesChannel) {
        super(vistaApplication);
        this.salesChannel = salesChannel;
    }

    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> previousResults ) {

        String odataEndpoint = VistaSettings.INSTANCE.getODataUrl();
        ODataClient oClient = new ODataClient(odataEndpoint, "2.0");
        // substringof keeps attributes whose SalesChannels text contains the channel code
        // anywhere. For example, "CELL" matches a SalesChannels value that lists CELL among other
        // codes.
        ODataQuery q = oClient.query(ODataAttribute.class, "Attributes").filter( String.format("substringof('%s',SalesChannels)", salesChannel )).orderBy( "Description" );
        String url = q.getUrl();
        HashMap<String, String> headers = q.getHeaders();

        getVistaApplication().getVolleyProvider().getRequestQueue().add(new VistaVolleyGetRequest<AttributeODataResponse>(
                url,
                AttributeODataResponse.class,
                new Response.Listener<AttributeODataResponse>() {
                    @Override
                    public void onResponse(AttributeODataResponse response) {
                        // One shared mapper instance converts every ODataAttribute into an
                        // Attribute.
                        ModelMapper mapper = Mapper.INSTANCE;
                        List<Attribute> list = new ArrayList<Attribute>();
                        // Items are appended in sequence, so the list keeps the service's
                        // Description order.
                        for (ODataAttribute a2 : response.value ) {
                            list.add(mapper.map(a2, Attribute.class));
                        }

                        getVistaApplication().getDataProvider().getAttributeData().setData(list);
                        // Called with no OperationResult, so nothing is handed to the next
                        // operation.
                        listener.onOperationComplete();
                    }
                }, getErrorListener(listener), headers
        ));


    }

    class AttributeODataResponse implements Serializable
    {
        ODataAttribute[] value;
    }
}
