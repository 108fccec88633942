package nz.co.garlerex.android.movie.abc.feature.loyaltymessage.chooser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.BookingService;
import nz.co.garlerex.android.movie.abc.appservice.FilmService;
import nz.co.garlerex.android.movie.abc.feature.loyaltyrewards.LoyaltyRewardsController;
import nz.co.garlerex.android.movie.abc.feature.pushnotification.PushConst;
import nz.co.garlerex.android.movie.abc.feature.pushnotification.PushConst.ActionType;
import nz.co.garlerex.android.movie.abc.feature.pushnotification.TrackedDestinationController;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.FilmTicketDetailComponent;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.booking.FilmDetailInfoComponent;
import nz.co.garlerex.android.movie.abc.ui.homepage.FilmCarouselComponent;

import unnamed.MessageDetail;

/**
 * Shows a message that takes no reply, so the reply button is enabled at once. The message's
 * action decides which action button appears and which component, if any, fills the ticket
 * placeholder.
 */
public class NoneLoyaltyMessageChooserFragment extends BaseMessageChooserFragment {

    public static final String TAG = "NoneLoyaltyMessageChooserFragment";

    @Inject
    private FilmService mFilmService;

    @Inject
    private BookingService mBookingService;

    @Inject
    private LoyaltyRewardsController mLoyaltyRewardsController;

    @Inject
    @Named("MessageDestinationController")
    TrackedDestinationController mMessageDestinationController;

    // Holds the buttons related to tapping on the message
    private Button mActionButton;

    // Holds a separator for the action area.
    private View mSeparator;

    @Override
    protected int getLayoutId() {
        return R.layout.loyaltymessage_none_chooser;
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
    // We don't have message responses
    public String getResponseText() {
        // There is nothing to choose, so the reply carries empty text.
        return "";
    }

    // Sets up theactionButton text and display
    private void setupActionButton(int textId, View.OnClickListener el) {
        mActionButton.setText(textId);
        mActionButton.setOnClickListener(el);
    }

    // Sets up for displaying a message related to the movie list
    private void setupMovieListMessage(FragmentTransaction ft, final String messageid) {
        // The listener keeps messageid so the destination controller can attribute the tap to this
        // message.
        setupActionButton(R.string.LoyaltyMessage_MovieListActionButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMessageDestinationController.showMovieList(messageid);
            }
        });
        Fragment fragment = FilmCarouselComponent.newInstance();
        // Only queued here. setupMessageActions commits the shared transaction after dispatch.
        ft.replace(R.id.loyaltymessage_ticket_placeholder, fragment);
    }

    // Sets up for displaying a message related to a specific movie
    private void setupSpecificMovieMessage(FragmentTransaction ft, String arg, final String messageid) {

        // arg is looked up as a film code. When no film matches, no component is added, though the
        // transaction is still committed.
        final Film film = mFilmService.getFilmForCode(arg);

        // If the movie cannot be found in our system we won't be able to display the messages movie.
        if(film == null) {

            // If nill don't display the separator or action button
            mSeparator.setVisibility(View.GONE);
            mActionButton.setVisibility(View.GONE);

        } else {

            // Movie lookup succeeded.

            // Add the action button.
            setupActionButton(R.string.LoyaltyMessage_SpecificMovieActionButton, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Navigation uses the film's own HO code, not the arg it was found by.
                    mMessageDestinationController.showMovieDetails(film.getHOFilmCode(), messageid);
                }
            });

            // Add the movie details.
            Fragment fragment = FilmDetailInfoComponent.newInstance(film.getID(), true, false, messageid);
            ft.replace(R.id.loyaltymessage_ticket_placeholder, fragment);
        }
    }

    // Sets up for displaying a message related to a url
    private void setupUrlMessage(String url, final String messageid) {
        // We need a url for the action button.
        final String fullurl = url;
        // URL messages add no component. The arg is passed through unchanged when tapped.
        setupActionButton(R.string.LoyaltyMessage_UrlActionButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMessageDestinationController.showUrlContent(fullurl, messageid);
            }
        });
    }

    // Sets up for displaying a message related to recognition
    private void setupRecognitionMessage(String arg, final String messageid) {
        final String calleeid = arg;
        // Recognition messages also add no component, only the button.
        setupActionButton(R.string.LoyaltyMessage_RecognitionActionButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMessageDestinationController.showRecognitionDetails(calleeid, messageid);
            }
        });
    }

    // Sets up for displaying a message related to a specific booking
    private void setupBookingMessage(FragmentTransaction ft, String arg, final String messageid) {

        final String bookingid = arg;

        // If no booking details can be found we can't display a component for the booking
        if(mBookingService.getBookingDetailsForId(arg) == null) {

            // If nill don't display the separator or action button
            mSeparator.setVisibility(View.GONE);
            mActionButton.setVisibility(View.GONE);


        } else {

            // Booking details lookup succeeded.

            // Add the action button.
            setupActionButton(R.string.LoyaltyMessage_BookingActionButton, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMessageDestinationController.showBookingDetails(bookingid, messageid);
                }
            });

            // Add the booking details.
            Fragment fragment = FilmTicketDetailComponent.newInstanceForBooking(bookingid, null, false, false);
            ft.replace(R.id.loyaltymessage_ticket_placeholder, fragment);
        }
    }

    // Sets up for displaying message related actions
    private void setupMessageActions(View rootView) {

        // The actionButton is shown based on the selected message
        mActionButton = (Button) rootView.findViewById(R.id.loyaltymessage_action_button);

        // The separator also displays based on the actionButton
        mSeparator = (View) rootView.findViewById(R.id.loyaltymessage_action_separator);

        // Get the selected message
        MessageDetail selectedMessage = mLoyaltyMessageController.getSelectedMessage();

        // Empty MessageAction fields mean no action button is displayed
        // and neither does any ticket related component.
        if(selectedMessage.MessageAction == null) {

            // No action so no separator either
            mSeparator.setVisibility(View.GONE);
            // The separator and the action button are hidden together, so the separator never
            // shows without a button.
            mActionButton.setVisibility(View.GONE);

        } else {

            // Handle the different types of
            // actions of the different types of messages.
            FragmentManager fm = getChildFragmentManager();
            // One child transaction is shared by all helpers and committed once after dispatch. It
            // is committed even when no fragment was added (URL, recognition, missing film or
            // booking, unknown action).
            FragmentTransaction ft = fm.beginTransaction();

            // Any action type not matched below falls to the last branch and hides both views.
            ActionType action = PushConst.getActionType(selectedMessage.MessageAction);
            if(action == ActionType.MovieList) { setupMovieListMessage(ft, selectedMessage.MessageId); }
            else if(action == ActionType.Movie) { setupSpecificMovieMessage(ft, selectedMessage.MessageActionArg, selectedMessage.MessageId); }
            else if(action == ActionType.Url) { setupUrlMessage(selectedMessage.MessageActionArg, selectedMessage.MessageId); }
            else if(action == ActionType.Recognition) { setupRecognitionMessage(selectedMessage.MessageActionArg, selectedMessage.MessageId); }
            else if(action == ActionType.Booking) { setupBookingMessage(ft, selectedMessage.MessageActionArg, selectedMessage.MessageId); }
            else {
                mSeparator.setVisibility(View.GONE);
                mActionButton.setVisibility(View.GONE);
            }

            // Display
            ft.commit();
        }
    }

    /**
     * super.onCreateView must come first: it inflates the layout, binds the reply button that
     * setReplyButtonEnabled uses, and registers this chooser.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Load the layout
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Enable the reply button
        setReplyButtonEnabled(true);

        // Set up message related actions
        setupMessageActions(rootView);

        return rootView;
    }
}
