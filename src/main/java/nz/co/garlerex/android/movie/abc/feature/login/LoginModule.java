package nz.co.garlerex.android.movie.abc.feature.login;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

public class LoginModule extends AbstractModule {
    @Override
    protected void configure() {
        // Each registers itself on the event bus when built; the state controller also holds the
        // one current login state.
        bind(LoginStateController.class).in(Singleton.class);
        bind(AnonymousMemberController.class).in(Singleton.class);
        bind(SyncMemberPushStatusService.class).in(Singleton.class);
    }
}
