/*
 * Section header for a list, holding display text and a numeric sort key. Ordering uses the sort
 * key and then the text. Equality and hashing use the text alone and treat null and empty text as
 * the same.
 */
package nz.co.garlerex.android.movie.abc.models;

import unnamed.StringUtils;

public class ListHeader implements Comparable<ListHeader>
{
    private String headerText;
    private int sortOrder;

    public ListHeader(String headerText, int sortOrder) {
        this.headerText = headerText;
        this.sortOrder = sortOrder;
    }

    @Override
    public int compareTo( final ListHeader another ) {
        int result;
        if (sortOrder == another.sortOrder) {
            // Ties on the sort key fall back to the natural string order of the text.
            result = headerText.compareTo(another.headerText);
        }
        else {
            // The lower sortOrder sorts first, and subtraction gives the sign: 2 against 5 gives
            // -3. Headers with equal text but different sort keys are equal under equals yet
            // compare non-zero here.
            result = sortOrder-another.sortOrder;
        }
        return result;
    }

    @Override
    public boolean equals( final Object o )
    {
        boolean result = false;
        if (this == o) {
            result = true;
        } else if (o == null || !(o instanceof ListHeader)) {
        } else {
            ListHeader that = (ListHeader) o;
            // Null and empty text count as equal to each other; non-empty text never equals empty
            // or null text.
            if (StringUtils.isEmpty(headerText)) {
                result = StringUtils.isEmpty(that.headerText);
            } else {
                if (!StringUtils.isEmpty(that.headerText)){
                    result = (headerText.equals(that.headerText));
                }
            }
        }
        return result;
    }

    public String getHeaderText()
    {
        return headerText;
    }

    @Override
    public int hashCode()
    {
        // Null text hashes like the empty string, matching the empty-text case, so the hash agrees
        // with equals treating null and empty alike.
        int result = "".hashCode();
        if (headerText != null) {
            result = headerText.hashCode();
        }
        return result;
    }

    public void setHeaderText( final String headerText )
    {
        this.headerText = headerText;
    }
}
