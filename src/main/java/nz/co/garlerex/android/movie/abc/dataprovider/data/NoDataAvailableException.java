package nz.co.garlerex.android.movie.abc.dataprovider.data;

/**
 * Thrown by the data holders while they hold no data yet.
 */
public class NoDataAvailableException extends Exception {

    public NoDataAvailableException() {
    }
}
