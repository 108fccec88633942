/*
 * Builds one page of the home page carousel for a single film. newInstance stores the position and
 * film id as fragment arguments and attaches a film service. onCreateView injects the fragment's
 * members, looks the film up by id and picks a layout by its carousel category. It then loads the
 * film image from a CDN URL with Picasso, shows the title and sets a click handler that opens the
 * film's details. The film service is not kept in the arguments, so onCreateView creates it again
 * when a fragment rebuilt from its arguments has none.
 */
package nz.co.garlerex.android.movie.abc.ui.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.squareup.picasso.Picasso;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.FilmService;
import nz.co.garlerex.android.movie.abc.appservice.ServiceFactory;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.service.cdn.CdnPathFormatter;
import nz.co.garlerex.android.movie.abc.ui.utils.FilmCategorizer;

/**
 * This fragment is displayed as an entry in the coverflow widget, one per film to display in the carousel.
 */
public class FilmCarouselItem extends Fragment {
    /**
     * Argument keys: newInstance writes both values under these keys and onCreateView reads them
     * back.
     */
    private static final String KEY_POSITION = "pos";
    private static final String KEY_FILM_ID =  "filmId";

    /**
     * Filled by injectMembers at the start of onCreateView, so these are null until the view is
     * first created.
     */
    @Inject ApplicationController mApplicationController;
    @Inject FilmCategorizer mFilmCategorizer;

    /**
     * Set only in Java code, not in the arguments bundle, so it is null on an instance the
     * framework rebuilds from its arguments until onCreateView creates it.
     */
    private FilmService mFilmService;

    /**
     * Creates a new carousel item for the given film id and position.
     */
    public static FilmCarouselItem newInstance(Activity a, int position, String id) {
        Bundle b = new Bundle();
        b.putInt(KEY_POSITION, position);
        b.putString(KEY_FILM_ID, id);

        // Fragment.instantiate builds the fragment through its no-argument constructor and
        // attaches the bundle as its arguments.
        FilmCarouselItem f = (FilmCarouselItem) Fragment.instantiate(a, FilmCarouselItem.class.getName(), b);
        f.mFilmService = ServiceFactory.INSTANCE.createFilmService();
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Inflates the layout matching the film's carousel category and shows the film's image and title.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Runs on every view creation, before any early return, so both injected fields are set
        // whenever the view is built.
        Injection.getInjector().injectMembers(this);

        // With no container there is nothing to attach the view to, so no view is built.
        if (container == null) return null;
        ViewGroup v = null;
        int position = getArguments().getInt(KEY_POSITION);
        String filmId = getArguments().getString(KEY_FILM_ID);
        if (mFilmService == null) {
            mFilmService = ServiceFactory.INSTANCE.createFilmService();
        }
        final Film film = mFilmService.getFilmForId(filmId);
        // An id with no matching film yields no view.
        if (film == null) return null;

        // choose layout based on carousel category
        switch (mFilmCategorizer.getCarouselCategory(film)) {
        case NOW_SHOWING:
        case NONE:  // default to now showing
            v = (ViewGroup)inflater.inflate(R.layout.homepage_coverflow_film_now_showing, container, false);
            break;
        case COMING_SOON:
            v = (ViewGroup)inflater.inflate(R.layout.homepage_coverflow_film_coming_soon, container, false);
            break;
        default:
            v = null;
            break;
        }

        // The image view's layout params go to the CDN formatter along with the film to build the
        // image URL; Picasso shows the default card image while loading and when loading fails.
        ImageView i = (ImageView)v.findViewById(R.id.coverflow_image);
        String imageUrl = new CdnPathFormatter().getUrlForFilmImage(film, i.getLayoutParams());
        Picasso.with(getActivity()).load(imageUrl).placeholder(R.drawable.default_savedcard).error(R.drawable.default_savedcard).into(i);

        TextView coverflowText = (TextView)v.findViewById(R.id.coverflow_text);
        coverflowText.setText("Position = " + position + ", Film Id = " + filmId);
        coverflowText.setText(film.getTitle());

        final boolean allowBuyTickets = mFilmCategorizer.canBuyTicketsForFilm(film);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is evaluated again on every click rather than reusing the value taken at
                // creation, so an advance sale time that passes while the item is on screen counts
                // at click time.
                boolean allowBuyTickets = mFilmCategorizer.canBuyTicketsForFilm(film);
                mApplicationController.showMovieDetailsTopLevel(film.getID(), allowBuyTickets, false);
            }
        });
        return v;
    }
}
