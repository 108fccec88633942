/*
 * Holds one film row's child views so FilmListAdapter.getView can rebind a recycled row without
 * looking them up again.
 */
package nz.co.garlerex.android.movie.abc.adapters;

import android.view.View;
import android.widget.TextView;

import nz.co.garlerex.android.movie.abc.ui.elements.FilmBadge;

class FilmViewHolder
{
    /**
     * The adapter that created this holder.
     */
    final FilmListAdapter adapter;
    TextView filmTitle;
    View filmTrailerRating;
    TextView filmSecondary;
    TextView filmGenre;
    FilmBadge filmImage;
    View bottomDivider;
    View averageFilmRatingSection;
    View userFilmRatingSection;
    TextView averageFilmRatingScore;
    TextView userFilmRatingScore;
    TextView maximumAverageFilmRatingScore;
    TextView maximumUserFilmRatingScore;

    FilmViewHolder(FilmListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
