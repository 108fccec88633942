/*
 * Acts as a passive view for RateMoviePresenter: every user change in a section goes straight to
 * the presenter, and the presenter pushes scores, reviews, title texts, visibility, length limits,
 * loading and progress back through the UserRatingView setters. The lifecycle order matters.
 * onAttach registers with the back button host, and onCreateView builds the three sections.
 * onActivityCreated binds the presenter using the ids from the arguments, and onResume forwards to
 * it. onDestroy resets it unless the activity is only changing configuration. Back presses and the
 * discard dialog are settled by the presenter, which leaves the screen by calling finish.
 */
package nz.co.garlerex.android.movie.abc.feature.ratings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.ui.fragments.BackButtonHost;
import nz.co.garlerex.android.movie.abc.ui.fragments.BackButtonListener;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.booking.FilmDetailInfoComponent;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.VistaContentFragment;

/**
 * The rating form: the film's score and review and, for a booking, the visit's experience and food
 * scores and reviews. Given a booking id it rates that visit and its film; given only a film id it
 * rates the film. RateMoviePresenter decides what shows, loads the member's earlier ratings and
 * submits the changes.
 */
public class UserRatingFormContentFragment extends VistaContentFragment implements UserRatingView, BackButtonListener {

    /**
     * Argument keys for the two ids; either may hold null, and only the booking id decides the
     * toolbar title.
     */
    private static final String ARG_BOOKING_ID = "UserRatingFormContentFragment.bookingId";
    private static final String ARG_FILM_ID = "UserRatingFormContentFragment.filmId";

    @Inject
    private RateMoviePresenter mPresenter;

    /**
     * Read inside the RatingSection constructor, so it must be injected before onCreateView builds
     * the sections.
     */
    @Inject
    private RatingConstants mRatingConstants;

    @Inject
    private ApplicationController mApplicationController;

    /**
     * Set only between onAttach and onDetach.
     */
    private BackButtonHost mBackButtonHost;

    private View mMainLayout;
    private View mLoadingView;
    private Button mDoneButton;
    private ProgressBar mDoneButtonSpinner;
    /**
     * Created in onCreateView; the presenter's setters below assume they already exist.
     */
    private RatingSection mMovieSection;
    private RatingSection mExperienceSection;
    private RatingSection mFoodSection;

    /**
     * One score and review part of the form: a title that shows the score, a score bar and a
     * review field, each reported to the presenter when the user changes it.
     */
    private abstract class RatingSection {
        final View section;
        final TextView title;
        final SeekBar score;
        final EditText comments;
        /**
         * Kept so setScoreText rebuilds the title from the plain string each time instead of
         * appending to the text already shown.
         */
        final int titleResId;

        RatingSection(View root, int sectionId, int titleResId, int hintResId) {
            section = root.findViewById(sectionId);
            title = (TextView) section.findViewById(R.id.ratings_section_title);
            score = (SeekBar) section.findViewById(R.id.ratings_section_score);
            comments = (EditText) section.findViewById(R.id.ratings_section_comments);
            this.titleResId = titleResId;

            title.setText(titleResId);
            comments.setHint(hintResId);
            // SeekBar progress starts at zero, so scores range from 0 to the configured maximum.
            score.setMax(mRatingConstants.getMaxRatingScore());
            score.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // setProgress calls from setMovieScore and the like also fire this listener;
                    // skipping them keeps values set by the presenter from being reported back to
                    // it.
                    if (fromUser) {
                        onScoreChanged(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            comments.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Unlike the score, every text change is reported, including setText from the
                    // presenter's comment setters, so the presenter receives its own value back.
                    onCommentChanged(s.toString());
                }
            });
        }

        abstract void onScoreChanged(Integer score);

        abstract void onCommentChanged(String comment);

        void setScoreText(String scoreText) {
            // For a title string T and score text "8" the title reads "T 8"; an empty score text
            // restores plain T.
            title.setText(getString(titleResId) + (scoreText.isEmpty() ? "" : " " + scoreText));
        }

        /**
         * The other part's visibility is read as it currently is, so the section always follows
         * the latest call for either of its parts.
         */
        void setPartVisible(View part, boolean visible) {
            part.setVisibility(visible ? View.VISIBLE : View.GONE);
            // The section shows while either of its parts does.
            section.setVisibility(score.getVisibility() == View.VISIBLE || comments.getVisibility() == View.VISIBLE
                    ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The ids travel in the arguments so that a fragment rebuilt by the system still has them.
     */
    public static VistaContentFragment newInstance(String bookingId, String filmId) {
        UserRatingFormContentFragment fragment = new UserRatingFormContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BOOKING_ID, bookingId);
        args.putString(ARG_FILM_ID, filmId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getToolbarTitle() {
        // Only the booking id is checked, so a booking that also carries a film id still gets the
        // visit title.
        return getArguments().getString(ARG_BOOKING_ID) != null ? R.string.rate_experience_rate_this_visit : R.string.rate_movie;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement BackButtonHost, or this cast throws
        // ClassCastException.
        mBackButtonHost = (BackButtonHost) activity;
        mBackButtonHost.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering before the field is cleared stops the host from calling back into a
        // detached fragment.
        mBackButtonHost.unregister(this);
        mBackButtonHost = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_user_rating_form, container, false);

        mMainLayout = view.findViewById(R.id.fragment_user_rating_form_main_layout);
        mLoadingView = view.findViewById(R.id.fragment_user_rating_loading);
        mDoneButton = (Button) view.findViewById(R.id.fragment_rate_movie_done_button);
        mDoneButtonSpinner = (ProgressBar) view.findViewById(R.id.fragment_rate_movie_done_button_spinner);

        // Each anonymous section sends its score and review changes to the presenter methods for
        // its own kind.
        mMovieSection = new RatingSection(view, R.id.ratings_form_rating_movie,
                R.string.rate_movie_your_movie_rating_score, R.string.rate_movie_write_review_hint) {
            @Override
            void onScoreChanged(Integer score) {
                mPresenter.onMovieScoreChanged(score);
            }

            @Override
            void onCommentChanged(String comment) {
                mPresenter.onMovieCommentChanged(comment);
            }
        };
        mExperienceSection = new RatingSection(view, R.id.ratings_form_rating_experience,
                R.string.rate_experience_your_experience_rating_score, R.string.rate_experience_write_review_hint) {
            @Override
            void onScoreChanged(Integer score) {
                mPresenter.onExperienceScoreChanged(score);
            }

            @Override
            void onCommentChanged(String comment) {
                mPresenter.onExperienceCommentChanged(comment);
            }
        };
        mFoodSection = new RatingSection(view, R.id.ratings_form_rating_food,
                R.string.rate_food_your_food_rating_score, R.string.rate_food_write_review_hint) {
            @Override
            void onScoreChanged(Integer score) {
                mPresenter.onFoodScoreChanged(score);
            }

            @Override
            void onCommentChanged(String comment) {
                mPresenter.onFoodCommentChanged(comment);
            }
        };

        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter decides whether to submit; showProgress and hideProgress toggle
                // the button while it works.
                mPresenter.onDonePressed();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A saved state means the screen is being rebuilt, e.g. after rotation: the presenter
        // keeps what was entered and only binds this view.
        mPresenter.setView(this, getArguments().getString(ARG_BOOKING_ID), getArguments().getString(ARG_FILM_ID),
                savedInstanceState != null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityCreated has already run at this point, so the presenter is always bound to
        // this view here.
        mPresenter.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the screen any other way than through the presenter drops its state too.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            // A null activity is also treated as leaving the screen.
            mPresenter.reset();
        }
    }

    @Override
    public boolean onBackPressed() {
        // The presenter may answer by asking for showConfirmDiscardDialog; whatever it returns
        // goes back to the host unchanged.
        return mPresenter.onBackPressed();
    }

    @Override
    public void finish() {
        // Leaves the screen through the application controller, not the activity.
        mApplicationController.popFragment();
    }

    @Override
    public void setFilmIdForFilmDetail(String filmId) {
        // A rebuilt screen gets the component back from the saved state.
        if (filmId != null && getChildFragmentManager().findFragmentById(R.id.fragment_rate_movie_film_detail_component) == null) {
            // commit runs asynchronously, and a null film id adds no component at all.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragment_rate_movie_film_detail_component, FilmDetailInfoComponent.newInstance(filmId, false, false, null))
                    .commit();
        }
    }

    @Override
    public void setMaxCommentLength(int maxCommentLength) {
        // LengthFilter cuts typed or pasted text beyond maxCommentLength, and setFilters replaces
        // any filters the fields already had.
        InputFilter[] filters = new InputFilter[] {new InputFilter.LengthFilter(maxCommentLength)};
        mMovieSection.comments.setFilters(filters);
        mExperienceSection.comments.setFilters(filters);
        mFoodSection.comments.setFilters(filters);
    }

    @Override
    public void setDoneButtonEnabled(boolean enabled) {
        mDoneButton.setEnabled(enabled);
    }

    @Override
    public void showConfirmDiscardDialog() {
        // The buttons only report the choice; the dialog dismisses itself after a click, and the
        // presenter then saves, discards or keeps the user on the form.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.rate_general_rating_not_saved)
                .setMessage(R.string.film_rating_about_to_discard_message)
                .setPositiveButton(R.string.rate_general_save_rating, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.onDialogSaveClicked();
                    }
                })
                .setNegativeButton(R.string.rate_general_discard_rating, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.onDialogDiscardClicked();
                    }
                })
                .setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.onDialogCancelClicked();
                    }
                })
                .show();
    }

    @Override
    public void showLoading() {
        // The loading view and the form are shown one at a time, never together.
        mLoadingView.setVisibility(View.VISIBLE);
        mMainLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
        mMainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        // hideProgress always re-enables the button, so if the form should stay blocked the
        // presenter must call setDoneButtonEnabled again after it.
        mDoneButton.setEnabled(false);
        mDoneButtonSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mDoneButton.setEnabled(true);
        mDoneButtonSpinner.setVisibility(View.GONE);
    }

    @Override
    public void setMovieScore(int score) {
        // This fires the seek bar listener with fromUser false, so the presenter is not told about
        // its own value.
        mMovieSection.score.setProgress(score);
    }

    @Override
    public void setMovieComment(String comment) {
        // Unlike setMovieScore, this triggers afterTextChanged, so onMovieCommentChanged receives
        // this same comment.
        mMovieSection.comments.setText(comment);
    }

    @Override
    public void setCurrentMovieScoreText(String score) {
        // Only the title text changes; the score bar keeps its position.
        mMovieSection.setScoreText(score);
    }

    @Override
    public void showMovieScoreBar() {
        mMovieSection.setPartVisible(mMovieSection.score, true);
    }

    @Override
    public void hideMovieScoreBar() {
        // Hiding the bar while the review field is hidden too hides the whole movie section, title
        // included.
        mMovieSection.setPartVisible(mMovieSection.score, false);
    }

    @Override
    public void showMovieCommentsField() {
        mMovieSection.setPartVisible(mMovieSection.comments, true);
    }

    @Override
    public void hideMovieCommentsField() {
        mMovieSection.setPartVisible(mMovieSection.comments, false);
    }

    @Override
    public void setExperienceScore(int score) {
        // Set through the bar, like the movie score, so nothing is echoed to the presenter.
        mExperienceSection.score.setProgress(score);
    }

    @Override
    public void setExperienceComment(String comment) {
        // Echoed to onExperienceCommentChanged, just as the movie comment is.
        mExperienceSection.comments.setText(comment);
    }

    @Override
    public void setCurrentExperienceScoreText(String score) {
        mExperienceSection.setScoreText(score);
    }

    @Override
    public void showExperienceScoreBar() {
        mExperienceSection.setPartVisible(mExperienceSection.score, true);
    }

    @Override
    public void hideExperienceScoreBar() {
        mExperienceSection.setPartVisible(mExperienceSection.score, false);
    }

    @Override
    public void showExperienceCommentsField() {
        mExperienceSection.setPartVisible(mExperienceSection.comments, true);
    }

    @Override
    public void hideExperienceCommentsField() {
        mExperienceSection.setPartVisible(mExperienceSection.comments, false);
    }

    @Override
    public void setFoodScore(int score) {
        // The value should lie within the bar's 0 to maximum range set in the section constructor.
        mFoodSection.score.setProgress(score);
    }

    @Override
    public void setFoodComment(String comment) {
        // Echoed to onFoodCommentChanged, just as the other comments are.
        mFoodSection.comments.setText(comment);
    }

    @Override
    public void setCurrentFoodScoreText(String score) {
        mFoodSection.setScoreText(score);
    }

    @Override
    public void showFoodScoreBar() {
        mFoodSection.setPartVisible(mFoodSection.score, true);
    }

    @Override
    public void hideFoodScoreBar() {
        mFoodSection.setPartVisible(mFoodSection.score, false);
    }

    @Override
    public void showFoodCommentsField() {
        mFoodSection.setPartVisible(mFoodSection.comments, true);
    }

    @Override
    public void hideFoodCommentsField() {
        // With the food score bar hidden as well, this hides the entire food section, which
        // happens when only the film is rated.
        mFoodSection.setPartVisible(mFoodSection.comments, false);
    }
}
