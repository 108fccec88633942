/*
 * Fills in the base chooser fragment's hooks with the number layout, its title and date view ids,
 * and the trimmed reply text. onCreateView lets the base class build the root view first, then
 * finds the number field in it. It sets numeric input and watches each edit to enable or disable
 * the reply button.
 */
package nz.co.garlerex.android.movie.abc.feature.loyaltymessage.chooser;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import nz.co.garlerex.android.movie.abc.R;

/**
 * Shows a message whose reply is a number. The field takes digits only, and the reply button is
 * enabled while it holds any.
 */
public class NumberLoyaltyMessageChooserFragment extends BaseMessageChooserFragment {

    public static final String TAG = "NumberLoyaltyMessageChooserFragment";

    private EditText mResponseEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.loyaltymessage_number_chooser;
    }

    @Override
    protected int getLayoutTitleId() {
        return R.id.fragment_loyalty_message_chooser_number_message_title;
    }

    @Override
    protected int getLayoutDateId() {
        return R.id.fragment_loyalty_message_chooser_number_message_date_received;
    }

    @Override
    protected String getResponseText() {
        // Trimmed, so a field of only spaces counts as no reply. mResponseEdit is set in
        // onCreateView, so calling this earlier throws NullPointerException.
        return mResponseEdit.getText().toString().trim();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must come first, because the response field is looked up inside this root view.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        mResponseEdit = (EditText) rootView.findViewById(R.id.response_number);
        mResponseEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mResponseEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, e.g. typing "7" enables the button and deleting it
                // disables it again.
                setReplyButtonEnabled(!getResponseText().isEmpty());
            }
        });

        return rootView;
    }
}
