package unnamed;

import android.net.Uri;

import org.apache.http.client.HttpClient;
import org.apache.http.params.HttpProtocolParams;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A query on one entity set or service operation of an OData service. The URL carries the query
 * options set through QueryBuilder, then the parameters added here in the order they were added,
 * e.g. Films?$filter=IsScheduledAtCinema%20eq%20true or
 * GetNowShowingScheduledFilms?salesChannel='WWW'&amp;includeAdvanceSales=true. Values are
 * URI-encoded, names are not.
 */
public class ODataQuery<T> extends QueryBuilder<T> {

    private final String mContentType;
    private final String mVersion;
    private final String mUserAgent;
    private final String mResourceUrl;
    private final List<Map.Entry<String, String>> mParameters = new ArrayList<Map.Entry<String, String>>();

    /**
     * baseUrl ends with a slash and path names the entity set or operation. The client gives the
     * User-Agent the requests are sent with.
     */
    public ODataQuery(HttpClient client, String contentType, String version, String baseUrl, String path,
                      Class<T> type) {
        mContentType = contentType;
        mVersion = version;
        mUserAgent = HttpProtocolParams.getUserAgent(client.getParams());
        mResourceUrl = baseUrl + path;
    }

    @Override
    public ODataQuery<T> filter(String filter) {
        super.filter(filter);
        return this;
    }

    @Override
    public ODataQuery<T> orderBy(String orderBy) {
        super.orderBy(orderBy);
        return this;
    }

    @Override
    public ODataQuery<T> select(String select) {
        super.select(select);
        return this;
    }

    @Override
    public ODataQuery<T> expand(String expand) {
        super.expand(expand);
        return this;
    }

    /**
     * The value is sent as given, so a string literal must carry its quotes, e.g. "'WWW'".
     */
    public void addParameter(String name, String value) {
        mParameters.add(new AbstractMap.SimpleEntry<String, String>(name, value));
    }

    /**
     * Sends the name once for each value, in list order.
     */
    public void addParameter(String name, List<String> values) {
        for (String value : values) {
            addParameter(name, value);
        }
    }

    public String getUrl() {
        StringBuilder query = new StringBuilder(buildQueryString());
        for (Map.Entry<String, String> parameter : mParameters) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(parameter.getKey()).append('=').append(Uri.encode(parameter.getValue()));
        }
        return query.length() == 0 ? mResourceUrl : mResourceUrl + "?" + query;
    }

    /**
     * A new map on each call: the response format asked for, the OData protocol version and the
     * User-Agent.
     */
    public HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", mContentType);
        headers.put("DataServiceVersion", mVersion);
        headers.put("MaxDataServiceVersion", mVersion);
        if (mUserAgent != null) {
            headers.put("User-Agent", mUserAgent);
        }
        return headers;
    }
}
