/*
 * Guice module that binds the sign-up, update-details and change-password controllers and the
 * member field settings as singletons, so every injection shares one instance and one bus
 * registration.
 */
package nz.co.garlerex.android.movie.abc.feature.signup;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import nz.co.garlerex.android.movie.abc.feature.signup.settings.LoyaltyMemberFieldsSettings;
import nz.co.garlerex.android.movie.abc.feature.signup.settings.MemberFieldSettings;

public class LoyaltySignupModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(LoyaltySignupController.class).in(Singleton.class);
        bind(MemberFieldSettings.class).to(LoyaltyMemberFieldsSettings.class).in(Singleton.class);
        bind(LoyaltyUpdateDetailsController.class).in(Singleton.class);
        bind(LoyaltyChangePasswordController.class).in(Singleton.class);
    }
}
