package nz.co.garlerex.android.movie.abc.dataprovider.settings;

/** Where the member's details sit on the home page: all of it, or its top or bottom half. */
public enum LoyaltyHomeOption
{
    FULL, TOPHALF, BOTTOMHALF
}
