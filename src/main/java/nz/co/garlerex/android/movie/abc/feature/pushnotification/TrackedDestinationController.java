/*
 * Declares the destinations a loyalty or push message can open, each taking the originating
 * message id so the outcome can be tracked against it.
 */
package nz.co.garlerex.android.movie.abc.feature.pushnotification;

public interface TrackedDestinationController {
    void showBookingDetails(String vistaBookingId, String loyaltyMessageId);

    void showLoyaltyMessageDetails(String loyaltyMessageId);

    /**
     * Passing skipTracking as true suppresses the launch tracking event.
     */
    void showLoyaltyMessageDetails(String messageId, boolean skipTracking);

    void showMovieDetails(String vistaFilmCode, String loyaltyMessageId);

    void showMovieList(String loyaltyMessageId);

    void showRecognitionDetails(String VistaRecognitionItemId, String loyaltyMessageId);

    void showUrlContent(String url, String loyaltyMessageId);
}
