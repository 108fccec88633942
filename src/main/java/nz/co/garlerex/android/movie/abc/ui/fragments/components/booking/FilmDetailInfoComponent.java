/*
 * Shows one film's details in a fragment: the poster with its trailer link, title, rating and run
 * time, genre, opening date, session attribute icons and an optional buy-tickets button.
 * newInstance stores the film id and the button options in the arguments bundle, and onCreate
 * resolves the film from that id. onCreateView binds the views, hides them, and then either fills
 * them at once or requests the film list. Until the film is known, mFilm stays null. The
 * onNewFilms and onNewGenres bus handlers refill the views when those fetch tasks report back.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.components.booking;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.toolbox.ImageLoader;
import com.google.inject.Inject;
import com.squareup.picasso.Picasso;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.FilmService;
import nz.co.garlerex.android.movie.abc.appservice.TrackingService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.GenreData;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.film.FilmUtils;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.Genre;
import nz.co.garlerex.android.movie.abc.models.Sessions;
import nz.co.garlerex.android.movie.abc.service.cdn.CdnPathFormatter;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetFilmsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetGenresNotification;
import nz.co.garlerex.android.movie.abc.ui.activities.MainActivity;
import nz.co.garlerex.android.movie.abc.ui.elements.AutoSizeNetworkImageView;
import nz.co.garlerex.android.movie.abc.ui.elements.FilmBadge;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaFragment;
import nz.co.garlerex.android.movie.abc.ui.utils.FilmCategorizer;
import nz.co.garlerex.android.movie.abc.ui.utils.FilmCategorizer.CarouselCategory;
import nz.co.garlerex.android.movie.abc.ui.views.ViewUtils;

import unnamed.ShowtimeFormatter;
import unnamed.StringUtils;
import com.squareup.otto.Subscribe;

public class FilmDetailInfoComponent extends VistaFragment {

    /**
     * Argument bundle keys shared by newInstance and the readers in onCreate, updateViews and
     * onNewFilms.
     */
    private static final String EXTRA_MESSAGE = "FILM_ID";
    private static final String BUY_BUTTON_GOES_BACK_KEY = "buyGoesBack";
    private static final String SHOW_BUY_BUTTON_KEY = "showBuy";
    private static final String LOYALTY_MESSAGE_ID = "loyaltyMessageId";

    @Inject
    private GenreData mGenreData;

    @Inject
    private ServiceTaskManager mServiceTaskManager;

    @Inject
    private FilmService mFilmService;

    @Inject
    private FilmCategorizer mFilmCategorizer;

    @Inject
    TrackingService mTrackingService;

    @Inject
    private ApplicationController mApplicationController;

    @InjectView(R.id.ProgressBar_FilmDetailInfo)
    ProgressBar mProgressBar;

    @InjectView(R.id.FilmDetailInfo_FilmBadge)
    FilmBadge mFilmImage;

    @InjectView(R.id.FilmDetailInfo_FilmTitle)
    TextView mFilmTitle;

    @InjectView(R.id.FilmDetailInfo_TextView_ContentRatingAndRunningTime)
    TextView mFilmContentRatingAndRunningTime;
    @InjectView(R.id.FilmDetailInfo_TextView_Genre)
    TextView mFilmGenre;

    @InjectView(R.id.FilmDetailInfo_TextView_OpeningDate)
    TextView mFilmOpeningDate;

    @InjectView(R.id.FilmDetailInfo_LinearLayout_Attributes)
    LinearLayout mFilmAttributesLayout;

    @InjectView(R.id.FilmDetailInfo_Button_BuyTickets)
    Button mBuyTickets;

    /**
     * Read from the attributeImage style in onCreateView and reused for every attribute icon, so
     * it is null until the view exists.
     */
    private LinearLayout.LayoutParams mAttributeLayoutParams;

    /**
     * Null until the film service knows the id from the arguments; set in onCreate or again when a
     * films notification finishes.
     */
    Film mFilm;

    public FilmDetailInfoComponent() {
        super();
    }

    /**
     * Runs when the buy button was configured to go back, removing this fragment through the
     * application controller.
     */
    final void goBack(){
        mApplicationController.popFragment();
    }



    /**
     * Collapses every content view so nothing empty shows before updateViews fills it; the
     * progress bar is left alone.
     */
    private void hideViews() {
        mFilmImage.setVisibility(View.GONE);
        mFilmTitle.setVisibility(View.GONE);
        mFilmContentRatingAndRunningTime.setVisibility(View.GONE);
        mFilmGenre.setVisibility(View.GONE);
        mFilmOpeningDate.setVisibility(View.GONE);
        mFilmAttributesLayout.setVisibility(View.GONE);
        mBuyTickets.setVisibility(View.GONE);
    }

    /**
     * Defaults: the buy button is shown, it opens the cinema wizard rather than going back, and no
     * loyalty message is tracked.
     */
    public static FilmDetailInfoComponent newInstance(String filmId) {
        return newInstance(filmId, true, false, null);
    }
    public static FilmDetailInfoComponent newInstance(String filmId, boolean showBuyButton, boolean buyButtonBack,String loyaltyMessageId) {
        FilmDetailInfoComponent instance = new FilmDetailInfoComponent();

        // Sized for the four entries below; keeping the values in arguments lets a recreated
        // fragment read them again.
        Bundle args = new Bundle(4);
        args.putString(EXTRA_MESSAGE, filmId);
        args.putBoolean(BUY_BUTTON_GOES_BACK_KEY, buyButtonBack);
        args.putBoolean(SHOW_BUY_BUTTON_KEY, showBuyButton);
        args.putString(LOYALTY_MESSAGE_ID, loyaltyMessageId);
        instance.setArguments(args);

        return instance;
    }

    /**
     * Starts MainActivity with the show-cinemas action and this film's id. It needs mFilm
     * non-null, which holds because only the buy button listener set in updateViews calls it.
     */
    final void openFilmWizard(){
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setAction("nz.co.garlerex.android.movie.abc.ACTION_SHOW_MOVIE_CINEMAS");
        intent.putExtra("EXTRA_FILM_ID", mFilm.getID());
        startActivity(intent);
    }

    /**
     * Asks the task manager to fetch films for the current session and loyalty member; the result
     * arrives through onNewFilms.
     */
    private void updateFilms() {
        getVistaApplication().getServiceTaskManager().getFilms(getOrderState().getUserSessionId(),
                getVistaApplication().getLoyaltyMemberId());
    }

    //returns true if the view has been updated in some way
    private boolean updateGenre() {

        // Returns false only when no film is loaded. onNewGenres calls this again after genres
        // arrive, so a hidden genre can appear later.
        if (mFilm != null) {
            Genre genre = mGenreData.getGenreById(mFilm.getGenreId());
            if (genre != null) {
                mFilmGenre.setVisibility(View.VISIBLE);
                mFilmGenre.setText(genre.getName());
            } else {
                mFilmGenre.setVisibility(View.GONE);
                // Make sure we have genre data
                if (!mGenreData.hasData()) {
                    // Genres are requested only when no genre data exists at all; if data exists
                    // but lacks this id, the genre simply stays hidden.
                    mServiceTaskManager.getGenres();
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Fills every view from mFilm and does nothing when it is null. It can run more than once,
     * from onCreateView and from each finished films notification.
     */
    private void updateViews() {

        if (mFilm != null) {

            // Builds CDN image URLs sized from the target view's layout params.
            CdnPathFormatter formatter = new CdnPathFormatter();
            ImageLoader imageLoader = getVistaApplication().getVolleyProvider().getImageLoader();

            mFilmTitle.setText(mFilm.getTitle());
            mFilmTitle.setVisibility(View.VISIBLE);
            String filmUrl = formatter.getUrlForFilmImage(mFilm, mFilmImage.getLayoutParams());
            // The same placeholder is shown while loading and if the poster fails to load.
            Picasso.with(getActivity())
                    .load(filmUrl)
                    .placeholder(R.drawable.film_placeholder)
                    .error(R.drawable.film_placeholder)
                    .into(mFilmImage);
            mFilmImage.setFilmTrailerUrl(mFilm.getTrailerUrl());
            mFilmImage.setVisibility(View.VISIBLE);

            boolean youTubeAvailable = FilmUtils.isYouTubeAvailable(getActivity());
            boolean hasYouTubeId = mFilm.getYouTubeVideoId() != null;

            // Example: with YouTube available and a video id present this passes false and hides
            // the play button; if either is missing it passes true.
            mFilmImage.setPlayButtonVisible(!youTubeAvailable || !hasYouTubeId);

            mFilmContentRatingAndRunningTime.setVisibility(View.VISIBLE);
            mFilmContentRatingAndRunningTime.setText(mFilm.getRatingAndRunTimeFormatted(getActivity()));
            if (!updateGenre()) {

                getVistaApplication().getServiceTaskManager().getGenres();
            }

            // An opening date is shown only for coming-soon films that actually have one.
            CarouselCategory category = mFilmCategorizer.getCarouselCategory(mFilm);
            if (category.equals(CarouselCategory.COMING_SOON) && mFilm.getOpeningDate() != null) {
                mFilmOpeningDate.setText(getString(R.string.opening_date, ShowtimeFormatter.formatDate(getActivity(), mFilm.getOpeningDate())));
                mFilmOpeningDate.setVisibility(View.VISIBLE);
            } else {
                mFilmOpeningDate.setVisibility(View.GONE);
            }

            // Load attributes
            mFilmAttributesLayout.removeAllViews();
            // The layout was emptied first so repeated calls do not stack duplicate icons;
            // attributes are merged across all sessions of this film.
            for (String attribute : Sessions.getAttributesMerged(getVistaApplication().getDataProvider().getSessionData().getSessionsForFilm(mFilm.getID()))) {
                String attributeUrl = formatter.getUrlForAttributeImage(attribute, mAttributeLayoutParams);

                AutoSizeNetworkImageView attributePicture = new AutoSizeNetworkImageView(getActivity());
                attributePicture.setLayoutParams(mAttributeLayoutParams);
                attributePicture.setImageUrl(attributeUrl, imageLoader);

                mFilmAttributesLayout.addView(attributePicture);
            }
            mFilmAttributesLayout.setVisibility(View.VISIBLE);

            // Both flags default to false if absent, although newInstance always writes them.
            final boolean buyButtonGoesBack = getArguments().getBoolean(BUY_BUTTON_GOES_BACK_KEY,false);
            final boolean showBuyButton = getArguments().getBoolean(SHOW_BUY_BUTTON_KEY,false);
            if(showBuyButton) {
                mBuyTickets.setVisibility(View.VISIBLE);
                final String loyaltyMessageId = getArguments().getString(LOYALTY_MESSAGE_ID);
                mBuyTickets.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tracking happens only when a loyalty message id was given; the
                        // single-argument newInstance passes null, so nothing is tracked.
                        if(!StringUtils.isEmpty(loyaltyMessageId)){
                            mTrackingService.trackSuccess(loyaltyMessageId, "Message", "movie", mFilm.getID());
                        }
                        if (buyButtonGoesBack) {
                            goBack();
                        } else {
                            openFilmWizard();
                        }
                    }
                });
            }else{
                mBuyTickets.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The film may still be null here when film data has not been loaded yet; onCreateView handles
     * that case.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore arguments
        mFilm = mFilmService.getFilmForId(getArguments().getString(EXTRA_MESSAGE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as the fragment manager adds the view itself.
        View view = inflater.inflate(R.layout.fragment_component_film_detail_info, container, false);
        ButterKnife.inject(this, view);

        // Must be set before updateViews, which applies these params to each attribute icon.
        mAttributeLayoutParams = ViewUtils.getLinearLayoutParamsFromStyle(R.style.attributeImage, getActivity());

        // Hidden first so that a missing film shows no empty fields while data loads.
        hideViews();

        // If we have movie data, update view immediately
        if (mFilm != null) {
            // With the film already known there is nothing to wait for; otherwise the progress bar
            // is left to onNewFilms.
            mProgressBar.setVisibility(View.GONE);
            updateViews();
        }
        // Get movie data
        else {
            // Update the data
            updateFilms();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected view references once the view hierarchy is gone.
        ButterKnife.reset(this);
    }

    @Subscribe
    public void onNewFilms(GetFilmsNotification notification) {

        // On Finished the film is resolved again if still null; if it is still unknown,
        // updateViews does nothing and the fields stay hidden. Every failure state leaves the
        // progress bar showing.
        switch (notification.getState().state) {
            case Finished:
                mProgressBar.setVisibility(View.GONE);
                if (mFilm == null) {
                    mFilm = mFilmService.getFilmForId(getArguments().getString(EXTRA_MESSAGE));
                }
                updateViews();
                break;
            case Started:
            case Running:
            case FailedBadData:
            case FailedNetworkError:
            case FailedServerError:
                mProgressBar.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Subscribe
    public void onNewGenres(GetGenresNotification notification) {

        // Only a finished genre task triggers a refresh; updateGenre ignores it while no film is
        // loaded.
        if (notification.getState().state == TaskSuccessState.Finished) {
            updateGenre();
        }
    }

    /**
     * Forces the play overlay on and refreshes the badge's drawable state so the change is drawn.
     */
    public void setFilmBadgePlayButton() {
        mFilmImage.setPlayButtonVisible(true);
        mFilmImage.refreshDrawableState();
    }

    /**
     * Sets the badge's play button visibility directly, overriding the choice updateViews made.
     */
    public void setPlayButtonVisible(boolean show) {
        mFilmImage.setPlayButtonVisible(show);
    }

}
