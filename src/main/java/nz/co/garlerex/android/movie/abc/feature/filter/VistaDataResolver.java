package nz.co.garlerex.android.movie.abc.feature.filter;

import nz.co.garlerex.android.movie.abc.dataprovider.data.VistaData;

/**
 * Finds the shared data holder of a given class, e.g. CinemaData.
 */
public interface VistaDataResolver {

    VistaData getVistaData(Class<? extends VistaData> vistaDataClass);
}
