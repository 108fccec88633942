package nz.co.garlerex.android.movie.abc.feature.loyaltymessage;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.MarkMessageAsReadNotification;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.VistaContentFragment;
import nz.co.garlerex.android.movie.abc.ui.utils.RotationManager;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import unnamed.MessageDetail;
import org.joda.time.DateTime;

public class LoyaltyMessageContentFragment extends VistaContentFragment {
    public static final String TAG = "LoyaltyMessageContentFragment";

    @Inject
    private Bus mBus;

    @Inject
    LoyaltyMessageController mController;

    @Inject
    private RotationManager mRotationManager;

    /**
     * Fills one list row from a message. A message with no read date counts as unread, and its
     * title, text and date are drawn bold.
     */
    final void setTitleTextAndDate(View convertView, MessageDetail message) {
        final TextView textView = (TextView) convertView.findViewById(R.id.text_loyalty_message_description);
        textView.setText(message.MessageText);
        final TextView itemText = (TextView) convertView.findViewById(R.id.text_loyalty_message_title);
        itemText.setText(message.MessageSubject);

        final TextView date = (TextView) convertView.findViewById(R.id.text_loyalty_message_date);
        if (message.MessageCreationDate != null) {
            // Relative to the current time at day resolution, so messages from the same day are
            // not shown in minutes or hours. With no creation date, the date view is left
            // unchanged.
            date.setText(DateUtils.getRelativeTimeSpanString(
                            message.MessageCreationDate.getMillis(),
                            DateTime.now().getMillis(),
                            DateUtils.DAY_IN_MILLIS,
                            0
                    )
            );
        }
        if (message.MessageReadDate == null) {
            itemText.setTypeface(null, Typeface.BOLD);
            textView.setTypeface(null, Typeface.BOLD);
            date.setTypeface(null, Typeface.BOLD);
        }
    }

    @Override
    public int getToolbarTitle() {
        return R.string.loyalty_messages_string;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // The orientation is applied from settings before the layout is inflated.
        mRotationManager.setRequestedOrientationFromSettings(getActivity());
        final View view = inflater.inflate(R.layout.loyalty_message_content, container, false);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregisters from the controller, because refreshMessageList() calls getView() and needs
        // a live view.
        mController.clearLoyaltyMessageContentFragment();
    }

    /**
     * Rebuilds the list when a message is marked read, so that row loses its bold unread styling.
     */
    @SuppressWarnings("unused") @Subscribe
    public void onMarkMessageAsReadNotification(MarkMessageAsReadNotification notification) {

        refreshMessageList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list is filled before the fragment registers with the controller, so the first
        // refresh never waits on a task notification.
        refreshMessageList();

        // Register the fragment with the controller so it can refresh the message list
        mController.setLoyaltyMessageContentFragment(LoyaltyMessageContentFragment.this);
    }

    /**
     * Builds a new adapter from the controller's current messages on every call. It needs the
     * fragment's view to exist. A null message array is treated as empty, so the text_alert empty
     * view shows instead.
     */
    public void refreshMessageList() {

        MessageDetail[] messages = mController.getMessages();
        if (messages == null) {
            messages = new MessageDetail[0];
        }
        // Resource id 0 is passed because getView() inflates its own row layout, so the
        // ArrayAdapter's default inflation is never used.
        final ArrayAdapter<MessageDetail> adapter = new ArrayAdapter<MessageDetail>(getActivity(), 0, messages) {

            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {

                View displayView = convertView;
                if (displayView == null) {
                    final LayoutInflater inflater = LayoutInflater.from(getContext());
                    displayView = inflater.inflate(R.layout.loyalty_message_summary_list_item, parent, false);
                }
                setTitleTextAndDate(displayView, getItem(position));
                return displayView;
            }
        };

        final View view = getView();
        final ListView loyaltyMessageList = (ListView) view.findViewById(android.R.id.list);
        loyaltyMessageList.setEmptyView(getView().findViewById(R.id.text_alert));
        loyaltyMessageList.setAdapter(adapter);
        loyaltyMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // Opens the response chooser for the clicked message, with "Message" as the
                // tracking source.
                mController.showResponseChooser(adapter.getItem(position));
            }
        });
    }
}
