package nz.co.garlerex.android.movie.abc.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.models.ListHeader;

import unnamed.SectionedList;

/**
 * Headers and items share one position space in the SectionedList, so a row is either a ListHeader
 * or a T.
 */
public abstract class VistaDividedListAdapter<T> extends VistaBaseAdapter {
    /**
     * Integer tags that tell header and item views apart when recycled.
     */
    public static final int HEADER_VIEW_TAG = 0;
    public static final int ITEM_VIEW_TAG = 1;

    /**
     * Starts empty so getCount works before setData is called.
     */
    private SectionedList<ListHeader, T> mItems = new SectionedList<ListHeader, T>();

    public VistaDividedListAdapter(Activity context, ViewGroup emptyViewContainer) {
        super(context, emptyViewContainer);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    /**
     * Default behaviour to construct a header view. It may be up to subclasses to define their own
     * header view.
     *
     * @param section           The associated {@code model}. Guaranteed non-null
     * @param position          The position.
     * @param convertView       The recycled view.
     * @param parent            The parent view group.
     * @return                  A view representing header.
     */
    public View getHeaderView(ListHeader section, int position, View convertView, ViewGroup parent) {
        // A recycled view must carry an Integer tag. A null tag fails on unboxing; any other type
        // fails the cast.
        if (convertView == null || ((Integer)convertView.getTag()) != HEADER_VIEW_TAG) {
            convertView = LayoutInflater.from(getActivityContext()).inflate(R.layout.list_item_divider, null);
        }
        TextView label = (TextView) convertView.findViewById(R.id.divider);
        // The header must be non-null here; there is no fallback text.
        label.setText(section.getHeaderText());

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Compulsory implementation to populate the view related to this item. Note: The tags associated
     * with the view should be of the value returned by {@link #ITEM_VIEW_TAG}.
     *
     * @param item              The item which is guaranteed to be of type T.
     * @param position          The current position.
     * @param convertView       This view may be recycled.
     * @param parent            The parent view.
     *
     * @return                  A view representing this {@code item}.
     */
    public abstract View getItemView(T item, int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        Object o = mItems.get(position);
        if (o instanceof ListHeader) {
            v = getHeaderView((ListHeader) o, position, convertView, parent);
            // The default tag is set only when the subclass left it null, so tags set by
            // subclasses are kept.
            if (v.getTag() == null) {
                v.setTag(HEADER_VIEW_TAG);
            }
        } else { // assume this object is a model of type T
            // The cast is unchecked: any non-header object is handed to getItemView as T.
            v = getItemView((T) o, position, convertView, parent);
            if (v.getTag() == null) {
                v.setTag(ITEM_VIEW_TAG);
            }
        }
        return v;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        return !(mItems.get(position) instanceof ListHeader);
    }

    public void setData(SectionedList<ListHeader, T> items) {
        // The list is stored by reference; null would break getCount.
        mItems = items;
        super.notifyDataSetChanged();
    }
}
