/*
 * Displays one cinema's image, its name with a favourite toggle, address, city, phone and
 * directions. The cinema id comes either from the "cinemaId" argument read in onActivityCreated or
 * from setupViews(String). setupViews then looks the cinema up through CinemaService and fills the
 * views that onCreateView located, so the layout must be inflated before any setupViews call.
 * Favourite state lives in UserSettings and is rewritten when the name's icon is clicked, and a
 * SettingsUpdatedEvent re-runs setupViews. The phone and directions rows open the dialler or
 * navigation through ExternalIntentLauncher.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.components;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.squareup.picasso.Picasso;

import nz.co.garlerex.android.movie.abc.ExternalIntentLauncher;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.CinemaService;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UserSettings;
import nz.co.garlerex.android.movie.abc.eventbus.events.SettingsUpdatedEvent;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.service.cdn.CdnPathFormatter;
import nz.co.garlerex.android.movie.abc.ui.activities.CinemaInfoActivity;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaFragment;
import nz.co.garlerex.android.movie.abc.ui.views.ErrorPresenter;
import nz.co.garlerex.android.movie.abc.ui.views.FavouriteView;

import unnamed.StringUtils;
import com.squareup.otto.Subscribe;

public class CinemaDetailComponent extends VistaFragment {

    /**
     * Argument key under which newInstance(String) stores the id that onActivityCreated reads
     * back.
     */
    public static final String CINEMA_ID = "cinemaId";
    String mCinemaId;
    /**
     * Assigned from the service result on each setupViews run with a non-empty id, so it is null
     * until then or when no cinema matches the id.
     */
    Cinema mCinema;
    @Inject
    private CinemaService mCinemaService;
    @Inject
    private ErrorPresenter mErrorPresenter;

    private ImageView mCinemaImage;

    FavouriteView mCinemaName;
    private TextView mCinemaAddress;
    private TextView mCinemaCity;
    private ViewGroup mCinemaPhoneLayout;
    private TextView mCinemaPhone;
    private ViewGroup mCinemaDirectionsLayout;

    @Inject
    UserSettings mUserSettings;

    /**
     * True when the cinema's id is in the UserSettings favourite collection; the cinema must be
     * non-null.
     */
    private boolean isFavourite(final Cinema cinema) {
        return mUserSettings.getFavouriteCinemas().contains(cinema.getId());
    }


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CinemaDetailComponent() {
    }

    /**
     * Creates the component with no arguments, so onActivityCreated skips setup and an id has to
     * be supplied later through setupViews(String).
     */
    public static CinemaDetailComponent newInstance() {
        return new CinemaDetailComponent();

    }

    public static CinemaDetailComponent newInstance(String cinemaId) {
        CinemaDetailComponent component = new CinemaDetailComponent();
        Bundle args = new Bundle();
        args.putString(CINEMA_ID, cinemaId);
        component.setArguments(args);
        return component;
    }

    public Cinema getCinema() {
        return mCinema;
    }

    public String getCinemaId() {
        return mCinemaId;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments nothing is loaded here and the views stay empty.
        if (getArguments() != null) {
            mCinemaId = getArguments().getString(CINEMA_ID);
            setupViews();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cinemadetail, container, false);
        mCinemaImage = (ImageView) view.findViewById(R.id.cinemaImage);
        mCinemaName = (FavouriteView) view.findViewById(R.id.cinemaName);
        mCinemaAddress = (TextView) view.findViewById(R.id.cinemaAddress);
        mCinemaCity = (TextView) view.findViewById(R.id.cinemaCity);
        mCinemaPhoneLayout = (ViewGroup) view.findViewById(R.id.cinemaPhoneLayout);
        mCinemaPhone = (TextView) view.findViewById(R.id.cinemaPhone);
        mCinemaDirectionsLayout = (ViewGroup) view.findViewById(R.id.cinemaDirectionLayout);
        return view;
    }

    /**
     * Rebuilding on any settings change re-reads the favourite state from UserSettings and reloads
     * the cinema.
     */
    @Subscribe
    public void onSettingsUpdatedEvent(SettingsUpdatedEvent event) {
        setupViews();
    }


    /**
     * Shared listener that the no-argument setImageOnClickListener and setViewOnClickListener
     * attach; it opens the cinema info screen.
     */
    public OnClickListener extraDetailsClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            openCinemaDetails();
        }
    };

    /**
     * Does nothing while the id is empty, so clicks that arrive before an id is set are ignored.
     */
    public void openCinemaDetails() {
        if (!StringUtils.isEmpty(mCinemaId)) {
            CinemaInfoActivity.open(getActivity(), mCinemaId);
        }
    }

    /**
     * launchNavigation reports false when it could not start navigation, and the user then sees
     * the no-maps error. The method uses mCinema, which is loaded before the directions row gets
     * its listener.
     */
    public void openCinemaMap() {
        if (!ExternalIntentLauncher.launchNavigation(getActivity(), mCinema)) {
            mErrorPresenter.showError(getActivity(), R.string.error_no_maps);
        }
    }

    @SuppressWarnings("unused")
    public void setImageOnClickListener() {
        mCinemaImage.setOnClickListener(extraDetailsClickListener);
    }

    @SuppressWarnings("unused")
    public void setImageOnClickListener(OnClickListener listener) {
        mCinemaImage.setOnClickListener(listener);
    }

    /**
     * Targets the fragment's root view, which exists only between onCreateView and onDestroyView.
     */
    @SuppressWarnings("unused")
    public void setViewOnClickListener() {
        getView().setOnClickListener(extraDetailsClickListener);
    }

    @SuppressWarnings("unused")
    public void setViewOnClickListener(OnClickListener listener) {
        getView().setOnClickListener(listener);
    }


    /**
     * Reads mCinema, so call it only after setupViews has loaded a cinema.
     */
    @SuppressWarnings("unused")
    public void setupFavouriteView() {
        mCinemaName.setFavourite(isFavourite(mCinema));
    }

    /**
     * Each call reloads the cinema and registers new click listeners, which replace earlier ones.
     * An empty id, or a cinema the service does not find, leaves the views as they were.
     */
    protected void setupViews() {
        if (!StringUtils.isEmpty(mCinemaId)) {
            mCinema = mCinemaService.getCinemaForId(mCinemaId);
            if (mCinema != null) {
                // The URL is built from the cinema and the image view's layout params. Picasso
                // shows the app icon while the image loads and also when the load fails.
                String cinemaImageUrl =
                        new CdnPathFormatter().getUrlForCinemaImage(mCinema, mCinemaImage.getLayoutParams());
                Picasso.with(getActivity()).load(cinemaImageUrl).placeholder(R.drawable.vista_icon).error(
                        R.drawable.vista_icon).into(mCinemaImage);
                mCinemaName.setText(mCinema.getName());
                mCinemaName.setFavourite(isFavourite(mCinema));
                // The toggle reads the icon's current state rather than UserSettings, writes the
                // change to settings, and then flips the icon to match.
                mCinemaName.setOnIconClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCinemaName.isFavourite()) {
                            mUserSettings.removeFavorite(mCinemaId);
                            mCinemaName.setFavourite(false);
                        } else {
                            mUserSettings.addFavorite(mCinemaId);
                            mCinemaName.setFavourite(true);
                        }
                    }
                });

                mCinemaAddress.setText(mCinema.getAddress1());
                mCinemaCity.setText(mCinema.getCity());

                // A cinema without a phone number hides the whole phone row. Otherwise the row
                // shows the number, and tapping it starts the dialler for this cinema.
                if (StringUtils.isEmpty(mCinema.getPhoneNumber())) {
                    mCinemaPhoneLayout.setVisibility(View.GONE);
                } else {
                    mCinemaPhoneLayout.setVisibility(View.VISIBLE);
                    mCinemaPhone.setText(mCinema.getPhoneNumber());
                    mCinemaPhoneLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ExternalIntentLauncher.launchDialler(getActivity(), mCinema);
                        }
                    });
                }
                // The directions row is shown and made clickable only when the cinema has a
                // location, so openCinemaMap is reached from here only with a located cinema.
                if (mCinema.getLocation() == null) {
                    mCinemaDirectionsLayout.setVisibility(View.GONE);
                } else {
                    mCinemaDirectionsLayout.setVisibility(View.VISIBLE);
                    mCinemaDirectionsLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCinemaMap();
                        }
                    });
                }
            }
        }
    }

    /**
     * The parameter shadows the field of the same name; it is stored first so the no-argument
     * setupViews loads that id.
     */
    public void setupViews(String mCinemaId) {
        this.mCinemaId = mCinemaId;
        setupViews();
    }


}
