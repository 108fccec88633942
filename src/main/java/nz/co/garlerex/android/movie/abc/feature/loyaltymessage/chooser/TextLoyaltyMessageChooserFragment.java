/*
 * Fills in the base chooser fragment's hooks with the text layout, its title and date view ids,
 * and the trimmed reply text. onCreateView lets the base class build the root view, then finds the
 * text field in it. It watches each edit to keep the reply button's enabled state in step; no
 * input type is set here.
 */
package nz.co.garlerex.android.movie.abc.feature.loyaltymessage.chooser;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import nz.co.garlerex.android.movie.abc.R;

/**
 * Shows a message whose reply is free text. The reply button is enabled while the text, trimmed,
 * is not empty.
 */
public class TextLoyaltyMessageChooserFragment extends BaseMessageChooserFragment {

    public static final String TAG = "TextLoyaltyMessageChooserFragment";

    private EditText mResponseEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.loyaltymessage_text_chooser;
    }

    @Override
    protected int getLayoutTitleId() {
        return R.id.fragment_loyalty_message_chooser_text_message_title;
    }

    @Override
    protected int getLayoutDateId() {
        return R.id.fragment_loyalty_message_chooser_text_message_date_received;
    }

    @Override
    protected String getResponseText() {
        // mResponseEdit is null until onCreateView runs, so calling this earlier throws
        // NullPointerException. The trimmed text is what the check below uses.
        return mResponseEdit.getText().toString().trim();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        mResponseEdit = (EditText) rootView.findViewById(R.id.response_text);
        mResponseEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // E.g. typing "  " sets the button disabled, since the trimmed text is empty,
                // while "hi" enables it.
                setReplyButtonEnabled(!getResponseText().isEmpty());
            }
        });

        return rootView;
    }
}
