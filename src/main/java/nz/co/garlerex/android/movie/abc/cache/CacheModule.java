/*
 * Guice module that binds CacheProvider to MemoryCacheProvider in singleton scope, so injections
 * from one injector share a single in-memory cache.
 */
package nz.co.garlerex.android.movie.abc.cache;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

public class CacheModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(CacheProvider.class).to(MemoryCacheProvider.class).in(Singleton.class);
    }
}
