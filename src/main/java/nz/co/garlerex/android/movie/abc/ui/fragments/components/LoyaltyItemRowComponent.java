/*
 * A fragment showing one loyalty row made of an icon, a bold number and a label, in either the
 * normal or the compact layout. All display values travel in the argument Bundle set by
 * newInstance and are read back in onCreateView. A click listener can be attached through
 * setOnClickListener.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.components;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nz.co.garlerex.android.movie.abc.R;

public class LoyaltyItemRowComponent extends Fragment {

    /**
     * Argument keys; they are read back with the same names in onCreateView.
     */
    private static final String ICON = "icon";
    private static final String NUMBER = "number";
    private static final String LABEL = "label";
    private static final String COMPACT_LAYOUT = "compact_layout";

    /**
     * Held only in a field and not in the arguments, so a fragment the system re-creates starts
     * with no listener.
     */
    private View.OnClickListener mOnClickListener;

    /**
     * Add loyalty item row view to container
     *
     * @param icon   icon resource, 0 if none
     * @param number text shown in bold
     * @param label  text shown below number
     */
    public static LoyaltyItemRowComponent newInstance(final int icon, final String number, final String label) {
        // Uses the normal, non-compact layout.
        return newInstance(icon, number, label, false);
    }

    public static LoyaltyItemRowComponent newInstance(final int icon, final String number, final String label, final boolean isCompactLayout) {

        LoyaltyItemRowComponent fragment = new LoyaltyItemRowComponent();
        Bundle args = new Bundle();
        args.putInt(ICON, icon);
        args.putString(NUMBER, number);
        args.putString(LABEL, label);
        args.putBoolean(COMPACT_LAYOUT, isCompactLayout);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = R.layout.page_item_loyalty_detail_section_button;
        // getArguments is dereferenced without a check, so instances must be created through
        // newInstance.
        if(getArguments().getBoolean(COMPACT_LAYOUT)) {
            layoutId = R.layout.page_item_loyalty_detail_section_button_compact;
        }

        View view = inflater.inflate(layoutId, container, false);

        ImageView iconView = (ImageView) view.findViewById(R.id.loyalty_item_icon);
        TextView numberTextView = (TextView) view.findViewById(R.id.loyalty_item_number);
        TextView labelTextView = (TextView) view.findViewById(R.id.loyalty_item_label);

        // Missing values fall back to resource 0 and empty strings; with resource 0, the ImageView
        // shows no image.
        int icon = getArguments().getInt(ICON, 0);
        String number = getArguments().getString(NUMBER, "");
        String label = getArguments().getString(LABEL, "");

        iconView.setImageResource(icon);

        numberTextView.setText(number);
        labelTextView.setText(label);

        // The listener is applied only here, so setOnClickListener must be called before the view
        // is created to take effect.
        view.setOnClickListener(mOnClickListener);

        return view;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
