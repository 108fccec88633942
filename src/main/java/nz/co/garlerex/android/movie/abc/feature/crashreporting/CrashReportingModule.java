package nz.co.garlerex.android.movie.abc.feature.crashreporting;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

public class CrashReportingModule extends AbstractModule {
    @Override
    protected void configure() {
        // One reporter, so the client set up by init is the one every sender uses.
        bind(CrashReporter.class).to(AppInsightsReporter.class).in(Singleton.class);
    }
}
