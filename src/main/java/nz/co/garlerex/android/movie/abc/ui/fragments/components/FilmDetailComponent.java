/*
 * Shows one film's poster badge, title, rating and runtime, an optional detail line and an
 * optional average user rating. newInstance puts the film id and two flags (part of a wizard, show
 * user ratings) in the fragment arguments. onCreateView inflates the layout and binds the fields
 * through ButterKnife, and onActivityCreated wires the root-view click and fills the views. Each
 * setupViews call fetches the film again from the film service, and order-state or settings events
 * repeat that refresh. A FilmDetailProvider, when set, supplies the title, the detail text and a
 * line limit.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.components;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.google.inject.Inject;
import com.squareup.picasso.Picasso;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.ServiceFactory;
import nz.co.garlerex.android.movie.abc.eventbus.events.OrderStateChangedEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.SettingsUpdatedEvent;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.ratings.RatingConstants;
import nz.co.garlerex.android.movie.abc.feature.ratings.RatingDataService;
import nz.co.garlerex.android.movie.abc.feature.ratings.RatingSettingsService;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.service.cdn.CdnPathFormatter;
import nz.co.garlerex.android.movie.abc.ui.elements.FilmBadge;
import nz.co.garlerex.android.movie.abc.ui.elements.filmdetail.FilmDetailProvider;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaFragment;

import unnamed.StringUtils;
import com.squareup.otto.Subscribe;

public class FilmDetailComponent extends VistaFragment {

    /**
     * The keys carry the class-name prefix, which keeps them distinct from other keys in the same
     * argument bundle.
     */
    protected static final String FILM_ID = "FilmDetailComponent.filmId";
    protected static final String PART_OF_WIZARD = "FilmDetailComponent.partOfWizard";
    protected static final String SHOW_USER_RATINGS = "FilmDetailComponent.showUserRatings";

    @Inject
    ApplicationController mApplicationController;
    @Inject
    private RatingSettingsService mRatingSettingsService;
    @Inject
    private RatingDataService mRatingDataService;
    @Inject
    private RatingConstants mRatingConstants;

    @InjectView(R.id.filmImage)
    FilmBadge mFilmImage;
    @InjectView(R.id.filmTitle)
    TextView mFilmTitle;
    @InjectView(R.id.filmRatingAndRuntime)
    TextView mFilmRatingAndRuntime;
    @Optional
    @InjectView(R.id.filmDetailValue)
    TextView mFilmDetail;
    @Optional
    @InjectView(R.id.filmUserRatingLayout)
    View mUserRatingView;
    @Optional
    @InjectView(R.id.filmUserRatingScore)
    TextView mUserRatingScore;
    @Optional
    @InjectView(R.id.filmUserRatingMax)
    TextView mUserRatingMaxScore;

    /**
     * May be set at any time and takes effect on the next setupViews run.
     */
    protected FilmDetailProvider mFilmDetailProvider;


    public static FilmDetailComponent newInstance(String filmId, boolean isPartOfWizard, boolean showUserRatings) {
        FilmDetailComponent component = new FilmDetailComponent();
        Bundle args = new Bundle();
        args.putString(FILM_ID, filmId);
        args.putBoolean(PART_OF_WIZARD, isPartOfWizard);
        args.putBoolean(SHOW_USER_RATINGS, showUserRatings);
        component.setArguments(args);
        return component;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FilmDetailComponent() {
    }


    /**
     * False when the arguments are missing, the key is absent or the stored flag is false.
     */
    private boolean showUserRatings() {
        return (getArguments() != null &&
                getArguments().containsKey(SHOW_USER_RATINGS) &&
                getArguments().getBoolean(SHOW_USER_RATINGS, false));
    }

    protected void findViews(View rootView) {
        ButterKnife.inject(this, rootView);
    }

    /**
     * Returns null for an empty id without querying the service; otherwise the result is whatever
     * the film service returns for the id.
     */
    protected Film getFilm() {
        String id = getFilmId();
        Film film = StringUtils.isEmpty(id) ? null :
                ServiceFactory.INSTANCE.createFilmService().getFilmForId(id);
        return film;
    }

    /**
     * Requires the fragment arguments to be set.
     */
    protected String getFilmId() {
        return getArguments().getString(FILM_ID);
    }

    protected boolean isPartOfWizard() {
        return (getArguments() != null &&
                getArguments().containsKey(PART_OF_WIZARD) &&
                getArguments().getBoolean(PART_OF_WIZARD, false));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Has to run after the view exists, because it sets the listener on getView().
        setDetailsOnClickEnabled(true);
        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_filmdetail, container, false);
        findViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields so the fragment no longer holds the destroyed view hierarchy.
        ButterKnife.reset(this); //avoid leaks
    }

    /**
     * Re-reads the film so that the display follows changes in order state.
     */
    @Subscribe
    public void onOrderStateChanged(OrderStateChangedEvent event) {
        setupViews();
    }

    @Subscribe
    public void onSettingsUpdatedEvent(SettingsUpdatedEvent event) {
        setupViews();
    }

    public void setDetailsOnClickEnabled(final boolean enabled) {
        // With no film id, or when disabled, the root-view listener is removed. Otherwise a tap
        // opens movie details, passing the wizard flag as read at click time and true as the third
        // argument.
        if (getFilmId() == null || !enabled) {
            getView().setOnClickListener(null);
        } else {
            getView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final boolean partOfWizard = isPartOfWizard();
                    mApplicationController.showMovieDetails(getFilmId(), partOfWizard, true);
                }
            });
        }
    }


    public void setFilmDetailProvider(FilmDetailProvider filmDetailProvider) {
        mFilmDetailProvider = filmDetailProvider;
    }

    protected void setupViews() {
        Film film = getFilm();
        if (film != null) {
            setupViews(film);
        }
    }

    /**
     * Null films are ignored. The poster loads through Picasso with the movie placeholder shown
     * both while it loads and when it fails.
     */
    protected void setupViews(Film film) {
        if (film != null) {
            String filmImageUrl = new CdnPathFormatter().getUrlForFilmImage(film, mFilmImage.getLayoutParams());
            Picasso.with(getActivity())
                    .load(filmImageUrl)
                    .placeholder(R.drawable.placeholder_movie)
                    .error(R.drawable.placeholder_movie)
                    .into(mFilmImage);

            if (mFilmRatingAndRuntime != null) {
                mFilmRatingAndRuntime.setText(film.getRatingAndRunTimeFormatted(getActivity()));
            }

            // The provider's line limit applies only when it is positive: 2 caps the detail at two
            // lines, while 0 leaves the current limit. Without a provider the plain title is shown
            // and the detail text is cleared.
            if (mFilmDetailProvider != null) {
                mFilmTitle.setText(mFilmDetailProvider.getFilmTitle(film, getActivity()));
                mFilmDetail.setText(mFilmDetailProvider.getFilmDetail(film, getActivity()));
                if (mFilmDetailProvider.getMaxLines() > 0) {
                    mFilmDetail.setMaxLines(mFilmDetailProvider.getMaxLines());
                }
            } else {
                mFilmTitle.setText(film.getTitle());
                mFilmDetail.setText("");
            }

            // The badge receives the film's trailer URL.
            mFilmImage.setFilmTrailerUrl(film.getTrailerUrl());


            // The rating block is shown only when this instance was asked to show ratings, the
            // rating settings enable average display, and the film has statistics with a non-null
            // average score. In every other case it is hidden, so a rating shown for an earlier
            // film does not stay visible.
            if (showUserRatings() &&
                    mRatingSettingsService.isAverageFilmRatingDisplayEnabled() &&
                    film.getCustomerRatingStatistics() != null &&
                    film.getCustomerRatingStatistics().AverageScore != null) {
                mUserRatingView.setVisibility(View.VISIBLE);
                mUserRatingScore.setText(mRatingDataService.getAverageRatingForFilm(film));
                // The maximum score is shown as a plain integer string, so a maximum of 5 is
                // displayed as "5".
                mUserRatingMaxScore.setText(Integer.toString(mRatingConstants.getMaxRatingScore()));
            } else {
                mUserRatingView.setVisibility(View.GONE);
            }

        }
    }

}
