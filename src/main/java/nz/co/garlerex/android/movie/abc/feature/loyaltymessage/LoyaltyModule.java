package nz.co.garlerex.android.movie.abc.feature.loyaltymessage;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import nz.co.garlerex.android.movie.abc.feature.loyaltyrewards.LoyaltyRewardsController;

public class LoyaltyModule extends AbstractModule {
    @Override
    protected void configure() {
        // Singletons: the selected message or reward is kept between the list and its detail
        // page, and the message controller registers itself on the event bus once.
        bind(LoyaltyMessageController.class).in(Singleton.class);
        bind(LoyaltyRewardsController.class).in(Singleton.class);
    }
}
