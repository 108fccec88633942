package unnamed;

import java.util.List;

/**
 * A header and the items listed under it. The item list is the one given, not a copy.
 */
public class Section<H, T> {

    private final H mHeader;
    private final List<T> mItems;

    public Section(H header, List<T> items) {
        mHeader = header;
        mItems = items;
    }

    /**
     * Null for a section that is listed without a header.
     */
    public H getHeader() {
        return mHeader;
    }

    public List<T> getItems() {
        return mItems;
    }
}
