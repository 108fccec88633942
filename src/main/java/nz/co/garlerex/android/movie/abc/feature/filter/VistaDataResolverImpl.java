package nz.co.garlerex.android.movie.abc.feature.filter;

import com.google.inject.Inject;
import com.google.inject.Injector;

import nz.co.garlerex.android.movie.abc.dataprovider.data.VistaData;

/**
 * Returns the data holder that the injector binds for the class, so the filter sees the same data
 * as the rest of the app.
 */
public class VistaDataResolverImpl implements VistaDataResolver {

    private final Injector mInjector;

    @Inject
    public VistaDataResolverImpl(Injector injector) {
        mInjector = injector;
    }

    @Override
    public VistaData getVistaData(Class<? extends VistaData> vistaDataClass) {
        return mInjector.getInstance(vistaDataClass);
    }
}
