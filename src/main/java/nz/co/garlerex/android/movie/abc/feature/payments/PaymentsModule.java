/*
 * Guice module that binds the payment component manager, the payment presenter and the web payment
 * state as singletons, so every injection shares one instance.
 */
package nz.co.garlerex.android.movie.abc.feature.payments;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

public class PaymentsModule extends AbstractModule
{
    @Override
    protected void configure()
    {
        bind(PaymentComponentManager.class).in(Singleton.class);
        bind(PaymentPresenter.class).in(Singleton.class);
        bind(WebPaymentState.class).in(Singleton.class);
    }
}
