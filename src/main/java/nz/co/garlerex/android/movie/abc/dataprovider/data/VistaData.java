/*
 * Holder contract: setData stores a data set, and getData returns it or throws
 * NoDataAvailableException.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.data;

public interface VistaData<T>
{
    T getData() throws NoDataAvailableException;

    void setData(T data);
}
