/*
 * Shows the loyalty message currently selected in the controller and sends a reply to it.
 * onCreateView inflates the subclass layout, registers this fragment with the controller as the
 * current chooser, and fills the question, subject and date from the selected message. The
 * controller must already hold a selected message by then. The reply button starts disabled, and a
 * click sends the subclass's response text through the controller. onDestroyView clears the
 * chooser registration.
 */
package nz.co.garlerex.android.movie.abc.feature.loyaltymessage.chooser;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.feature.loyaltymessage.LoyaltyMessageController;
import nz.co.garlerex.android.movie.abc.interfaces.StatefulProgressButton;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.VistaContentFragment;

import org.joda.time.DateTime;

abstract public class BaseMessageChooserFragment extends VistaContentFragment implements StatefulProgressButton {

    @Inject
    protected LoyaltyMessageController mLoyaltyMessageController;

    /**
     * Both views are assigned in onCreateView, so they stay null until the view exists.
     */
    private ProgressBar mReplySpinner;
    private Button mReplyButton;

    /**
     * The inflated layout must contain the question, spinner and send button ids used in
     * onCreateView, plus the title and date ids returned below.
     */
    abstract protected int getLayoutId();

    abstract protected int getLayoutTitleId();
    abstract protected int getLayoutDateId();

    // Returns the response text to send
    abstract protected String getResponseText();

    /**
     * Only valid after onCreateView has assigned mReplyButton.
     */
    protected void setReplyButtonEnabled(boolean el) {
        mReplyButton.setEnabled(el);
    }

    @Override
    public Button getButton() {
        return mReplyButton;
    }

    @Override
    public ProgressBar getProgressBar() {
        return mReplySpinner;
    }

    // Returns the text view responsible for displaying the messages question text
    protected TextView getQuestionText(View rootView) {
        return (TextView) rootView.findViewById(R.id.loyaltymessage_placeholder_questiontext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Load the layout
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // This stays registered as the chooser until onDestroyView clears it.
        mLoyaltyMessageController.setCurrentChooser(this);

        // Set the messages question text
        TextView question = getQuestionText(rootView);
        // Subclasses may override getQuestionText to look outside rootView; the list chooser reads
        // it from its list header instead.
        question.setText(mLoyaltyMessageController.getSelectedMessage().MessageText);

        // Store our spinner for later
        mReplySpinner = (ProgressBar) rootView.findViewById(R.id.loyaltymessage_reply_button_spinner);

        // Disable the reply button until the user makes a selection
        mReplyButton = (Button) rootView.findViewById(R.id.loyaltymessage_send_button);
        mReplyButton.setOnClickListener(new ReplyButtonClickListener(this));
        // Subclasses decide when a reply is allowed by calling setReplyButtonEnabled.
        mReplyButton.setEnabled(false);

        // Set message details
        TextView title = (TextView)rootView.findViewById(getLayoutTitleId());
        title.setText(mLoyaltyMessageController.getSelectedMessage().MessageSubject);

        TextView date = (TextView)rootView.findViewById(getLayoutDateId());
        DateTime messageDateTime = mLoyaltyMessageController.getSelectedMessage().MessageCreationDate;
        if (messageDateTime != null) {
            // DAY_IN_MILLIS sets the minimum resolution to days, so a message created three days
            // ago reads like "3 days ago". When there is no creation date, the date view keeps its
            // layout text.
            CharSequence messageDate = DateUtils.getRelativeTimeSpanString(messageDateTime.getMillis(), DateTime.now().getMillis(), DateUtils.DAY_IN_MILLIS, 0);
            date.setText(messageDate);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLoyaltyMessageController.clearCurrentChooser();
    }

    /**
     * Sends the chooser's response text as the reply to the selected message.
     */
    static class ReplyButtonClickListener implements View.OnClickListener {
        private final BaseMessageChooserFragment mFragment;

        ReplyButtonClickListener(BaseMessageChooserFragment fragment) {
            mFragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // The response text is read at click time, so it reflects the selection made just
            // before the tap.
            mFragment.mLoyaltyMessageController.respond(mFragment.getResponseText());
        }
    }
}
