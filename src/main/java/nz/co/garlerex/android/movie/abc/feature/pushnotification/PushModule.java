package nz.co.garlerex.android.movie.abc.feature.pushnotification;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

public class PushModule extends AbstractModule {
    @Override
    protected void configure() {
        // The push service registers itself on the event bus, so there is one of it.
        bind(PushService.class).to(PushServiceImpl.class).in(Singleton.class);
        bind(NotificationUpdater.class).to(NotificationUpdaterImpl.class).in(Singleton.class);
        bind(PendingNotificationStorage.class).to(SharedPreferencesPendingNotificationStorage.class).in(Singleton.class);
    }
}
