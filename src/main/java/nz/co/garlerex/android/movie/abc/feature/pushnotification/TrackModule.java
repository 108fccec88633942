package nz.co.garlerex.android.movie.abc.feature.pushnotification;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.name.Names;

public class TrackModule extends AbstractModule {
    @Override
    protected void configure() {
        // Each controller registers itself on the event bus when built and keeps its flow state,
        // so each name gets one instance.
        bind(TrackedDestinationController.class).annotatedWith(Names.named("PushDestinationController"))
                .to(PushDestinationController.class).in(Singleton.class);
        bind(TrackedDestinationController.class).annotatedWith(Names.named("MessageDestinationController"))
                .to(MessageDestinationController.class).in(Singleton.class);
    }
}
