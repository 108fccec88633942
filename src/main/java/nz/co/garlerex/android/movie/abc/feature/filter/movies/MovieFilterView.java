package nz.co.garlerex.android.movie.abc.feature.filter.movies;

/**
 * Operations the film sort presenter calls on the film sort page.
 */
public interface MovieFilterView {

    String getStringResource(int stringResId);
}
