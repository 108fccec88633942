package nz.co.garlerex.android.movie.abc.feature.filter.cinemas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.LinkedList;
import java.util.List;

/**
 * A list of items with an optional subtitle, any number of which can be checked. A tap toggles an
 * item. With a maximum above 0, checking one more item than allowed unchecks the item checked
 * longest ago.
 */
public class MultiItemArrayAdapter extends ArrayAdapter<MultiItemArrayAdapter.MultiLineItem>
{
    /**
     * Told after every change of the selection.
     */
    public interface MultiItemArrayAdapterSelectionListener
    {
        void onSelectionChanged();
    }

    /**
     * A title, and a subtitle that may be null.
     */
    public static class MultiLineItem
    {
        final String mTitle;
        final String mSubtitle;

        public MultiLineItem(String title, String subtitle)
        {
            mTitle = title;
            mSubtitle = subtitle;
        }

        @Override
        public String toString()
        {
            return mSubtitle == null ? mTitle : mTitle + "\n" + mSubtitle;
        }
    }

    private final LinkedList<Integer> mSelectedIndices;
    private final int mMaxSelectable;
    private final MultiItemArrayAdapterSelectionListener mListener;

    /**
     * The selection list is used as given, in the order the items were checked.
     */
    public MultiItemArrayAdapter(Context context, MultiLineItem[] items, LinkedList<Integer> selectedIndices, int maxSelectable,
                                 MultiItemArrayAdapterSelectionListener listener)
    {
        super(context, android.R.layout.simple_list_item_multiple_choice, items);
        mSelectedIndices = selectedIndices;
        mMaxSelectable = maxSelectable;
        mListener = listener;
    }

    public List<Integer> getSelectedIndices()
    {
        return mSelectedIndices;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        view.setText(getItem(position).toString());
        view.setChecked(mSelectedIndices.contains(position));
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggle(position);
            }
        });
        return view;
    }

    private void toggle(int position)
    {
        if (!mSelectedIndices.remove(Integer.valueOf(position)))
        {
            mSelectedIndices.add(position);
            if (mMaxSelectable > 0 && mSelectedIndices.size() > mMaxSelectable)
            {
                mSelectedIndices.removeFirst();
            }
        }
        notifyDataSetChanged();
        if (mListener != null)
        {
            mListener.onSelectionChanged();
        }
    }
}
