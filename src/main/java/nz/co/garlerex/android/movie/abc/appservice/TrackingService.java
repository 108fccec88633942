/*
 * Records the outcomes of handling push messages as member activity, and resends activity kept
 * from earlier failures.
 */
package nz.co.garlerex.android.movie.abc.appservice;

public interface TrackingService {
    void retryFailedItems();
    void trackError(String messageId, String source, String action, String actionArg);
    void trackMessageFailed(String messageId, String source);
    void trackMessageOpened(String messageId, String source);
    void trackReceived(String messageId, String source, String action, String actionArg);
    void trackSuccess(String messageId, String source, String action, String actionArg);
}
