package nz.co.garlerex.android.movie.abc.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.interfaces.Callable;
import nz.co.garlerex.android.movie.abc.models.ListHeader;

import com.google.common.collect.Lists;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import unnamed.Section;
import unnamed.SectionedList;

/**
 * Run-of-the-mill adapter which is separated into sections. Subclasses are encouraged to create a
 * model (Note: not POJO) and use the ViewHolder pattern to improve on performance.
 *
 * Methods for filtering and/or sectioning the data are also provided.
 *
 * @param <T> The type of model associated with this adapter.
 */
public abstract class VistaAdapter<T> extends VistaBaseAdapter {

    /**
     * Any headers that are created via {@link #getHeaderView(nz.co.garlerex.android.movie.abc.models.ListHeader, int, android.view.View, android.view.ViewGroup)}
     * and or subclasses should tag their view with this value. This is used to identify whether or
     * not the view is recycled etc...
     */
    public static final int HEADER_VIEW_TAG = 0;

    /**
     * Maps each item to its section header. Null means no sectioning; a null result for one item
     * puts that item in the trailing uncategorized section.
     */
    private Callable<T, ListHeader> mSectionFunc;
    private SectionedList<ListHeader, T> mSectionedItems;
    /**
     * Only one of this and mFilteredList is non-null after updateFilteredList. This one is used
     * whenever sectioning is active.
     */
    private SectionedList<ListHeader, T> mFilteredSectionedItems;
    private List<Predicate<T>> mFilters;

    private List<T> mFilteredList = new ArrayList<T>();
    private List<T> mUnfilteredList = new ArrayList<T>();

    public VistaAdapter(Activity context, ViewGroup emptyViewContainer) {
        super(context, emptyViewContainer);
    }

    public VistaAdapter(Context context, ViewGroup emptyViewContainer) {
        super(context, emptyViewContainer);
    }

    /**
     * With null filters the input list itself is returned, not a copy, so the filtered and
     * unfiltered lists are then the same instance.
     */
    private List<T> filterList(List<T> items) {
        List<T> filteredItems = items;

        if (mFilters != null) {
            filteredItems = Lists.newArrayList(Collections2.filter(items, Predicates.and(mFilters)));
        }

        return filteredItems;
    }

    /**
     * Returns null when unsectioned and the original sectioned list when there are no filters.
     * Otherwise it builds a new list with the same headers in the same order.
     */
    private SectionedList<ListHeader, T> filterSections() {
        SectionedList<ListHeader, T> filtered = null;

        if (mSectionedItems == null) {
            filtered = null;
        } else if (mFilters == null || mFilters.size() <= 0) {
            filtered = mSectionedItems;
        } else {
            Predicate and = Predicates.and(mFilters);
            filtered = new SectionedList<ListHeader, T>();
            for (int i = 0; i < mSectionedItems.getSectionCount(); ++i) {
                Section<ListHeader, T> s = mSectionedItems.getSection(i);
                List<T> filteredSectionItems = new ArrayList<T>(s.getItems().size());
                Section<ListHeader, T> filteredSection =
                        new Section<ListHeader, T>(s.getHeader(), filteredSectionItems);

                for (T item : s.getItems()) {
                    if (and.apply(item)) {
                        filteredSectionItems.add(item);
                    }
                }

                // Sections left empty by filtering are dropped so no header is shown without rows
                // beneath it.
                if (filteredSectionItems.size() > 0) {
                    filtered.addSection(filteredSection);
                }
            }
        }
        return filtered;
    }

    /**
     * Resets to null first so that, without a section func, updateFilteredList falls back to the
     * flat list.
     */
    private void setupSections() {
        mSectionedItems = null;

        if (mSectionFunc != null) {
            mSectionedItems = new SectionedList<ListHeader, T>();

            // Grouping goes through a HashMap, so ListHeader's equals and hashCode decide which
            // items share a section. Sections are added in order of first appearance, before
            // sorting.
            Map<ListHeader, Section<ListHeader, T>> sections = new HashMap<ListHeader, Section<ListHeader, T>>();
            // Holds items whose header is null. It is appended after all other sections and only
            // if non-empty.
            Section<ListHeader, T> uncategorizedSection =
                    new Section<ListHeader, T>(null, new ArrayList<T>(mUnfilteredList.size()));

            for (T item : mUnfilteredList) {
                ListHeader header = mSectionFunc.call(item);
                if (header == null) {
                    uncategorizedSection.getItems().add(item);
                } else {
                    Section<ListHeader, T> section = sections.get(header);
                    if (section == null) {
                        // Capacity is the whole list because one section may receive every item.
                        section = new Section<ListHeader, T>(header, new ArrayList<T>(mUnfilteredList.size()));
                        sections.put(header, section);
                        mSectionedItems.addSection(section);
                    }

                    section.getItems().add(item);
                    mSectionedItems.addItem(item);
                }
            }

            if (uncategorizedSection.getItems().size() > 0) {
                mSectionedItems.addSection(uncategorizedSection);
            }

            // Sorting is skipped for a size of 0 or 1.
            if (mSectionedItems.size() > 1) {
                mSectionedItems.sort();
            }
        }
    }

    @Override
    public int getCount() {
        // In sectioned mode the count comes from the sectioned list, the same list getObject and
        // isEnabled index by position.
        if (mFilteredSectionedItems != null) {
            return mFilteredSectionedItems.size();
        } else {
            return mFilteredList.size();
        }
    }

    /**
     * Default behaviour to construct a header view. It will use default header layout which
     * contains a single text view and set the header header text.
     *
     * @param listHeader    The associated {@code listHeader}, may be null.
     * @param position      The position.
     * @param convertView   The recycled view.
     * @param parent        The parent view group.
     * @return              A view representing header.
     */
    public View getHeaderView(ListHeader listHeader, int position, View convertView, ViewGroup parent) {
        // Only a view tagged with the Integer HEADER_VIEW_TAG is reused. Rows tagged with a view
        // holder or anything else get a fresh header.
        if (convertView != null && convertView.getTag() instanceof Integer && ((Integer)convertView.getTag()) == HEADER_VIEW_TAG) {
            // view is re-usable.
        } else {
            // Inflated without a parent, so the layout parameters of the XML root are not applied.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_divider, null);
            convertView.setTag(HEADER_VIEW_TAG);
        }
        TextView label = (TextView) convertView.findViewById(R.id.divider);
        // The uncategorized section has a null header and shows an empty label.
        label.setText(listHeader != null ? listHeader.getHeaderText() : "");

        return convertView;
    }

    @Override
    public T getItem(int position) {
        // The cast is unchecked. In sectioned mode this can return a ListHeader, which only fails
        // where the caller uses it as T.
        return (T) getObject(position);
    }

    /**
     * Get the underlying {@link #mFilteredList} or the {@link #mFilteredSectionedItems} depending
     * on the section func having been setup. If one wants more control over the view, they should
     * override this method and return the required object in order to construct the view.
     *
     * @param position  The position of the item.
     * @return          An object representing the position, or null if the position is out of range.
     */
    public Object getObject(int position) {
        // Only the upper bound is checked: positions at or past getCount give null. mFilteredList
        // is not read when sectioned, where it is null.
        return position < getCount() ? mFilteredSectionedItems != null ? mFilteredSectionedItems.get(position) : mFilteredList.get(position) : null;
    }

    /**
     * Contract: Clients should ensure this view should ONLY be used once.
     * @return A zero sized view.
     */
    protected View getZeroSizeView() {
        // Throws ClassCastException if the adapter was built with a context that is not an
        // Activity.
        return new View(getActivityContext());
    }

    @Override
    public boolean isEnabled(int position) {
        // In flat mode every row is enabled. In sectioned mode header rows are disabled.
        return mFilteredSectionedItems != null ? !(mFilteredSectionedItems.get(position) instanceof ListHeader) : true;
    }

    protected boolean isLastRowInSection(int position) {
        /*
         * Last row should only never get tested or used on header but included check regardless.
         */
        boolean checkNextObjectIsSectionHeader = false;

        if (!(getObject(position) instanceof ListHeader)) {
            // The position check short-circuits before position + 1 is read for the last row.
            checkNextObjectIsSectionHeader = (position == (getCount() - 1)) // item is actually the last one
                                             || getObject(position + 1) instanceof ListHeader;
        }

        return checkNextObjectIsSectionHeader;
    }

    /**
     * Sets the filters used to filter the original list. For single filtering operation, create the
     * list and set it once as opposed to invoking this method separately on each filter.
     *
     * @param filters   The list of filters to apply. A {@value null} parameter clears all filters.
     */
    public void setFilter(List<Predicate<T>> filters) {
        // The list is kept, not copied. Later changes to it only show after the next
        // updateFilteredList.
        mFilters = filters;
        updateFilteredList();
    }

    public void setUnfilteredData(List<T> newItems) {
        // Passing a null func turns sectioning off for this data.
        setUnfilteredData(newItems, null);
    }

    /**
     * Use this method to setup section func. The results of the func will allow this adapter to
     * group items into sections. If nothing is supplied (i.e. {@value null} is provided) to the func
     * the items will not be sectioned.
     * @param newItems  The list of items to be sectioned.
     * @param func      The predicate used to group life items.
     */
    protected void setUnfilteredData(List<T> newItems, Callable<T, ListHeader> func) {
        if (newItems == null) {
            // A null list becomes empty so counting and sectioning never see null.
            mUnfilteredList = new ArrayList<T>();
        } else {
            mUnfilteredList = newItems;
        }

        mSectionFunc = func;
        // Must run before updateFilteredList, which picks flat or sectioned mode from
        // mSectionedItems.
        setupSections();
        updateFilteredList();
    }

    /**
     * Attempts to filter the original set of items with the set of filters, then notifies the
     * adapters observers.
     */
    protected void updateFilteredList() {
        if (mSectionedItems != null) {
            mFilteredSectionedItems = filterSections();
            mFilteredList = null;
        } else {
            mFilteredSectionedItems = null;
            mFilteredList = filterList(mUnfilteredList);
        }

        // Also updates the empty-state container through VistaBaseAdapter.
        notifyDataSetChanged();
    }
}
