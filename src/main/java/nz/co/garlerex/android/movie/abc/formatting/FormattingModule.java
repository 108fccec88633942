package nz.co.garlerex.android.movie.abc.formatting;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;

import nz.co.garlerex.android.movie.abc.appservice.CinemaService;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.PaymentSettings;

public class FormattingModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(PricingStructureFormatter.class).in(Singleton.class);
    }

    /**
     * Unscoped: each injection reads the currency symbol from the settings as they stand then,
     * as the no-argument constructor does.
     */
    @Provides
    CurrencyDisplayFormatting provideCurrencyDisplayFormatting(PaymentSettings paymentSettings, CinemaService cinemaService) {
        return new CurrencyDisplayFormatting(paymentSettings.getCurrencySymbol(), cinemaService);
    }
}
