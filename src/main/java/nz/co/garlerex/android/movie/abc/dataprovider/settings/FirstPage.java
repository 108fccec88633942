package nz.co.garlerex.android.movie.abc.dataprovider.settings;

/** The page shown when the app opens; NONE and ADVERTISING show the home page. */
public enum FirstPage
{
    CINEMAS, MOVIES, NONE, ADVERTISING
}
