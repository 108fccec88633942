package nz.co.garlerex.android.movie.abc.dataprovider.settings;

/** Settings for enabling and setting up location services. */
public interface LocationSettings
{
    /** Converts the given distance to kilometers. */
    float distanceToKm(final float distance);

    /** Indicates whether the Android device should use GPS. */
    boolean getGpsEnabled();

    /** Indicates whether a dialog is shown asking user to turn on location services. */
    PromptOption getLocationPrompt();

    /** Indicates whether the radius slider is enabled. */
    boolean getRadiusSliderEnabled();

    /** Indicates the maximum radius of the slider (miles or km). */
    int getRadiusSliderMax();

    /** Indicates distances in miles. */
    boolean getUseMiles();

    /** Converts the given distance in kilometers to the display unit. */
    float kmToDistance(final float distance);

    String phoneRegionCode();
}
