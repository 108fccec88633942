package nz.co.garlerex.android.movie.abc.feature.loyaltymessage.chooser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import nz.co.garlerex.android.movie.abc.R;

/**
 * Shows a message whose reply is one option picked from ResponseOptionList. The message view and
 * the question header sit above the options inside the same ListView.
 */
public class ListLoyaltyMessageChooserFragment extends BaseMessageChooserFragment {

    public static final String TAG = "ListLoyaltyMessageChooserFragment";

    // The question header, added to the list as a non-selectable header
    private View mListHeader;

    // The list of response options
    private String[] mOptions;

    // The list view showing the response options
    ListView mResponseList;

    @Override
    protected int getLayoutId() {
        return R.layout.loyaltymessage_list_chooser;
    }

    @Override
    protected int getLayoutTitleId() {
        return R.id.loyaltymessage_heading_title;
    }

    @Override
    protected int getLayoutDateId() {
        return R.id.loyaltymessage_heading_date;
    }

    @Override
    protected TextView getQuestionText(View rootView) {
        // mListHeader is set only in onCreateView, before super.onCreateView calls this. Moving
        // that inflation later would pass null here.
        return super.getQuestionText(mListHeader);
    }

    /**
     * Only call once an option is checked. List positions count the two headers, so checked
     * position 2 maps to mOptions[0].
     */
    @Override
    public String getResponseText() {
        // Two header views precede the options in the list
        return mOptions[this.mResponseList.getCheckedItemPosition()-2];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Get the header message as a list header
        mListHeader = LayoutInflater.from(getActivity()).inflate( R.layout.loyaltymessage_list_header_chooser, null, false);

        // Load the layout
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Get the list
        mResponseList = (ListView) rootView.findViewById(R.id.loyaltymessage_list);
        // The same array backs both the adapter and getResponseText, so their indexes stay
        // aligned.
        mOptions = mLoyaltyMessageController.getSelectedMessage().ResponseOptionList;

        // Use a checked adapter for the list
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(),
                R.layout.loyaltymessage_list_item,
                R.id.checked_text_view,
                mOptions
        ) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((CheckedTextView) v.findViewById(R.id.checked_text_view)).
                        setChecked(position == mResponseList.getCheckedItemPosition() - 2);
                return v;
            }
        };
        
        // Detach the message view from its original parent so it can be added as a list header
        View messageHeaderView = rootView.findViewById(R.id.loyaltymessage_list_chooser_message);
        ((ViewGroup)messageHeaderView.getParent()).removeView(messageHeaderView);
             
        // Give the detached header a default set of list layout params
        messageHeaderView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));

        // Add the message and it's header
        mResponseList.addHeaderView(messageHeaderView);
        // Order sets the offset: the message view is position 0 and the non-selectable question
        // header is 1. Both are added before setAdapter, as older platform versions reject headers
        // added later.
        mResponseList.addHeaderView(mListHeader, null, false);


        // Set list properties and items
        mResponseList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mResponseList.setAdapter(adapter);
        mResponseList.setOnItemClickListener(new ResponseItemClickListener(this, adapter));

        return rootView;
    }

    /**
     * Redraws the options so only the tapped one shows checked. The reply button is enabled once an
     * option, not a header, is checked.
     */
    static class ResponseItemClickListener implements AdapterView.OnItemClickListener {
        private final ListLoyaltyMessageChooserFragment mFragment;
        private final ArrayAdapter<String> mAdapter;

        ResponseItemClickListener(ListLoyaltyMessageChooserFragment fragment, ArrayAdapter<String> adapter) {
            mFragment = fragment;
            mAdapter = adapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mAdapter.notifyDataSetChanged();
            mFragment.setReplyButtonEnabled(position >= mFragment.mResponseList.getHeaderViewsCount());
        }
    }
}
