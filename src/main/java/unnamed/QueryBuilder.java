/*
 * Collects $-prefixed query options through chained setters and renders them as an
 * ampersand-joined, URL-encoded parameter string. Each setter overwrites its earlier value and
 * returns this. buildQueryString reads whatever is set when it runs and skips options that are
 * unset.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class QueryBuilder<T> implements QueryBuilder2<T>
{
    private Integer top;
    private Integer skip;
    private String orderBy;
    private String filter;
    private String select;
    private String expand;

    private String encode(String parameterValue)
    {
        return Uri.encode(parameterValue);
    }

    @Override
    public QueryBuilder2<T> orderBy(String orderBy)
    {
        this.orderBy = orderBy;
        return this;
    }

    /**
     * Replaces any existing filter with an "or" chain of equality tests. An empty list leaves the
     * current filter untouched, and every value must be non-null because replace is called on it.
     */
    public QueryBuilder2<T> whereAnyEquals(String propertyName, List<String> values)
    {
        if (values.size() != 0)
        {
            StringBuilder sb = new StringBuilder();
            int i = 0;

            for (String item : values)
            {
                if (i > 0)
                {
                    sb.append(" or ");
                }

                // Quotes inside a string literal are doubled
                sb.append(propertyName).append(" eq ").append("'").append(item.replace("'", "''")).append("'");
                i++;
            }

            // For example, Id with ["1", "O'Neil"] becomes Id eq '1' or Id eq 'O''Neil'.
            filter(sb.toString());
        }

        return this;
    }

    protected String buildQueryString()
    {
        // The output parameter order follows HashMap iteration, which does not guarantee any
        // order.
        Map<String, String> parms = new HashMap<>();
        StringBuilder result = new StringBuilder();
        boolean firstPropertyWasAdded = false;

        if (top != null)
        {
            parms.put("$top", encode(Integer.toString(top)));
        }

        if (skip != null)
        {
            parms.put("$skip", encode(Integer.toString(skip)));
        }

        if (orderBy != null)
        {
            parms.put("$orderby", encode(orderBy));
        }

        if (filter != null)
        {
            // Only the values are encoded, not the keys, so the filter Id eq '1' is rendered as
            // Id%20eq%20'1'.
            parms.put("$filter", encode(filter));
        }

        if (select != null)
        {
            parms.put("$select", encode(select));
        }

        if (expand != null)
        {
            parms.put("$expand", encode(expand));
        }

        for (Map.Entry<String, String> parm : parms.entrySet())
        {
            // The separator goes before every entry except the first, and no leading '?' is added.
            // With nothing set, the result is an empty string.
            if (firstPropertyWasAdded)
                result.append("&");

            result.append(parm.getKey() + "=" + parm.getValue());
            firstPropertyWasAdded = true;
        }

        return result.toString();
    }

    public QueryBuilder2<T> filter(String filter)
    {
        this.filter = filter;
        return this;
    }

    @Override
    public QueryBuilder2<T> select(String select)
    {
        this.select = select;
        return this;
    }

    public QueryBuilder2<T> expand(String expand)
    {
        this.expand = expand;
        return this;
    }
}
