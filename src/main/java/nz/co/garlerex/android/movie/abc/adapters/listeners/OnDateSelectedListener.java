/*
 * Callback contract that receives the date a user has picked.
 */
package nz.co.garlerex.android.movie.abc.adapters.listeners;

import org.joda.time.DateTime;

public interface OnDateSelectedListener {

    void onDateSelected(DateTime date);
}
