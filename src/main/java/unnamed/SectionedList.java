package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sections laid out as one list of rows: each section's header, then its items. A section with a
 * null header adds its items only. Headers must be Comparable for sort.
 */
public class SectionedList<H, T> {

    private final List<Section<H, T>> mSections = new ArrayList<Section<H, T>>();
    private final List<Object> mRows = new ArrayList<Object>();

    private void addRows(Section<H, T> section) {
        if (section.getHeader() != null) {
            mRows.add(section.getHeader());
        }
        mRows.addAll(section.getItems());
    }

    /**
     * Adds the header and the items the section holds now.
     */
    public void addSection(Section<H, T> section) {
        mSections.add(section);
        addRows(section);
    }

    /**
     * Adds one row after the others. An item also added to a section's list shows under its header
     * once sort has laid the rows out again.
     */
    public void addItem(T item) {
        mRows.add(item);
    }

    public Section<H, T> getSection(int index) {
        return mSections.get(index);
    }

    public int getSectionCount() {
        return mSections.size();
    }

    /**
     * A header or an item.
     */
    public Object get(int position) {
        return mRows.get(position);
    }

    public int size() {
        return mRows.size();
    }

    /**
     * Orders the sections by header, sections without one last, and lays out the rows again from
     * the sections' current items.
     */
    public void sort() {
        Collections.sort(mSections, new Comparator<Section<H, T>>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(Section<H, T> first, Section<H, T> second) {
                if (first.getHeader() == null || second.getHeader() == null) {
                    return (first.getHeader() == null ? 1 : 0) - (second.getHeader() == null ? 1 : 0);
                }
                return ((Comparable<H>) first.getHeader()).compareTo(second.getHeader());
            }
        });
        mRows.clear();
        for (Section<H, T> section : mSections) {
            addRows(section);
        }
    }
}
