package nz.co.garlerex.android.movie.abc.ui.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner that shows a hint while nothing is chosen. The hint comes from android:hint. The
 * adapter set on it gets a first row for "nothing chosen", whose item is null, so getAdapter()
 * and the selection count that row, and getActualAdapter() returns the adapter as set.
 * With android:choiceMode="multipleChoice" a tap opens a list where several items can be checked;
 * the spinner then shows the chosen items, and getSelectedItem() returns them, or null for none.
 */
public class AdvancedSpinner extends Spinner {

    // sorted by attribute id, as obtainStyledAttributes needs
    private static final int[] ATTRS = {android.R.attr.choiceMode, android.R.attr.hint};

    private String mHint;
    private boolean mMultipleChoice;
    private SpinnerAdapter mActualAdapter;
    private HintAdapter mHintAdapter;
    private final List<Object> mSelectedItems = new ArrayList<>();

    public AdvancedSpinner(Context context) {
        super(context);
    }

    public AdvancedSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        mMultipleChoice = a.getInt(0, AbsListView.CHOICE_MODE_NONE) == AbsListView.CHOICE_MODE_MULTIPLE;
        mHint = a.getString(1);
        a.recycle();
    }

    /**
     * Never null, so a marker can be appended to it.
     */
    public String getHint() {
        return mHint == null ? "" : mHint;
    }

    public void setHint(String hint) {
        mHint = hint;
        refresh();
    }

    /**
     * Shows the message on the spinner's text; null clears it.
     */
    public void setError(String error) {
        View selectedView = getSelectedView();
        if (selectedView instanceof TextView) {
            ((TextView) selectedView).setError(error);
        }
    }

    public SpinnerAdapter getActualAdapter() {
        return mActualAdapter;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Spinner's constructor sets again an adapter given before its popup existed
        if (adapter instanceof HintAdapter) {
            super.setAdapter(adapter);
            return;
        }
        if (mHintAdapter != null && mHintAdapter.mObserver != null) {
            mActualAdapter.unregisterDataSetObserver(mHintAdapter.mObserver);
        }
        mActualAdapter = adapter;
        mHintAdapter = new HintAdapter();
        super.setAdapter(mHintAdapter);
    }

    /**
     * Back to "nothing chosen".
     */
    public void clearSelection() {
        mSelectedItems.clear();
        setSelection(0);
        refresh();
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getSelectedItems() {
        return new ArrayList<>((List<T>) (List<?>) mSelectedItems);
    }

    public void setSelectedItems(List<?> items) {
        mSelectedItems.clear();
        mSelectedItems.addAll(items);
        refresh();
    }

    @Override
    public Object getSelectedItem() {
        if (mMultipleChoice) {
            return mSelectedItems.isEmpty() ? null : getSelectedItems();
        }
        return super.getSelectedItem();
    }

    @Override
    public boolean performClick() {
        if (!mMultipleChoice || mActualAdapter == null) {
            return super.performClick();
        }

        final int count = mActualAdapter.getCount();
        final CharSequence[] labels = new CharSequence[count];
        final boolean[] checked = new boolean[count];
        for (int i = 0; i < count; i++) {
            Object item = mActualAdapter.getItem(i);
            labels[i] = String.valueOf(item);
            checked[i] = mSelectedItems.contains(item);
        }

        new AlertDialog.Builder(getContext())
                .setTitle(getHint())
                .setMultiChoiceItems(labels, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelectedItems.clear();
                        for (int i = 0; i < count; i++) {
                            if (checked[i]) {
                                mSelectedItems.add(mActualAdapter.getItem(i));
                            }
                        }
                        refresh();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }

    private void refresh() {
        if (mHintAdapter != null) {
            mHintAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The text of the first row: the chosen items in multiple choice, else the hint.
     */
    private String getFirstRowText() {
        if (mMultipleChoice && !mSelectedItems.isEmpty()) {
            StringBuilder text = new StringBuilder();
            for (Object item : mSelectedItems) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(item);
            }
            return text.toString();
        }
        return getHint();
    }

    /**
     * The actual adapter behind a first row for "nothing chosen".
     */
    private class HintAdapter extends BaseAdapter {

        private DataSetObserver mObserver;

        HintAdapter() {
            if (mActualAdapter != null) {
                mObserver = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        notifyDataSetInvalidated();
                    }
                };
                mActualAdapter.registerDataSetObserver(mObserver);
            }
        }

        @Override
        public int getCount() {
            return mActualAdapter == null ? 1 : mActualAdapter.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? null : mActualAdapter.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : mActualAdapter.getItemId(position - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                return getFirstRowView(android.R.layout.simple_spinner_item, parent);
            }
            // A spinner's adapter has one view type, so a recycled view may be the first row's:
            // none is handed on.
            return mActualAdapter.getView(position - 1, null, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                return getFirstRowView(android.R.layout.simple_spinner_dropdown_item, parent);
            }
            return mActualAdapter.getDropDownView(position - 1, null, parent);
        }

        private View getFirstRowView(int layoutId, ViewGroup parent) {
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
            view.setText(getFirstRowText());
            if (!mMultipleChoice || mSelectedItems.isEmpty()) {
                view.setTextColor(view.getHintTextColors());
            }
            return view;
        }
    }
}
