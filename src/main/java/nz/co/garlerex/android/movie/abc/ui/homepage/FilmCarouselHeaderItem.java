/*
 * Fragment for a carousel header page: newInstance stores the position under "pos" in its
 * arguments, and onCreateView inflates the header layout, returning no view when no container is
 * given.
 */
package nz.co.garlerex.android.movie.abc.ui.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nz.co.garlerex.android.movie.abc.R;

public class FilmCarouselHeaderItem extends Fragment {
    private static final String KEY_POSITION = "pos";

    public FilmCarouselHeaderItem() {
    }

    public static FilmCarouselHeaderItem newInstance(Activity activity, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_POSITION, position);
        // The cast holds because instantiate builds the class named here.
        return (FilmCarouselHeaderItem) instantiate(activity, FilmCarouselHeaderItem.class.getName(), bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return container == null ? null : inflater.inflate(R.layout.fragment_carousel_header_item, container, false);
    }
}
