/*
 * Exposes the time at which the business day starts, as an int.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.settings;

public interface BusinessSettings
{
    int getStartTimeOfDay();
}
