/*
 * Registers AppPaymentState and AppPaymentService with Guice as singletons, so every injection
 * point shares one payment state and one service.
 */
package nz.co.garlerex.android.movie.abc.feature.apppayment.setup;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import nz.co.garlerex.android.movie.abc.feature.apppayment.service.AppPaymentService;
import nz.co.garlerex.android.movie.abc.feature.apppayment.service.AppPaymentState;

public class AppPaymentModule extends AbstractModule {
    @Override
    protected void configure() {
        // One shared instance matters because payment components and the service read and write
        // the same state object.
        bind(AppPaymentState.class).in(Singleton.class);
        bind(AppPaymentService.class).in(Singleton.class);
    }
}
