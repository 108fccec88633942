package nz.co.garlerex.android.movie.abc.adapters.listeners;

import java.util.List;

import nz.co.garlerex.android.movie.abc.models.Session;

/**
 * Listener called when sessions for all dates are updated
 *
 */
public interface OnSessionsForAllDatesUpdatedListener {

    /**
     * Receives one updated list covering sessions for every date.
     */
    void onSessionsForAllDatesUpdated(List<Session> sessions);
}
