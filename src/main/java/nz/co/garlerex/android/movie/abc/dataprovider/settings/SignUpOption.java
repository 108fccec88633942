package nz.co.garlerex.android.movie.abc.dataprovider.settings;

/** How members sign up: not at all, with the basic form, or with the full form and preferences. */
public enum SignUpOption
{
    NONE, BASIC, FULL
}
