package nz.co.garlerex.android.movie.abc.models;

/**
 * Which pages the filter settings show.
 */
public enum FilterPageType {
    All,
    RegionOnly,
    RegionAndExperience,
    ExperienceOnly,
    ExperienceAndMovies
}
