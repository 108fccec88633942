/*
 * Guice module that makes the application's shared networking objects, database helper and cached
 * data holders injectable. The constructor takes the ORMLite helper and the DataProvider from
 * VistaApplication.getCurrent(), so the application object must already be set up when the module
 * is created. configure() then binds each data class to the exact instance held by that
 * DataProvider. Because these are instance bindings, every injection point and every caller of
 * getDataProvider() read and write the same cached objects. The remaining types are bound to
 * implementations that Guice builds itself, one per injector.
 */
package nz.co.garlerex.android.movie.abc.dataprovider;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import nz.co.garlerex.android.movie.abc.DESEncryption;
import nz.co.garlerex.android.movie.abc.Encryption;
import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.AdvertisingData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.AttributeData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.CardWalletData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.CinemaData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.ClubData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.ConcessionData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.CustomerRatingTypeData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilmData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilterData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.GenreData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.data.PersonData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.PreferenceData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SeatingData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SiteGroupData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.TicketData;
import nz.co.garlerex.android.movie.abc.db.VistaDbHelper;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.db.loyalty.SharedPreferencesLoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.service.volley.VolleyProvider;

public class DataModule extends AbstractModule {

    private final VistaDbHelper mDbHelper;
    private final DataProvider mDataProvider;

    public DataModule() {
        // Asks ORMLite's OpenHelperManager for the VistaDbHelper tied to the application context;
        // it is fetched once here so the binding below hands out this one helper to every
        // injection.
        mDbHelper = OpenHelperManager.getHelper(VistaApplication.getCurrent().getApplicationContext(), VistaDbHelper.class);
        mDataProvider = VistaApplication.getCurrent().getDataProvider();
    }

    @Override
    protected void configure() {

        //bind app stuff
        bind(VolleyProvider.class).toInstance(VistaApplication.getCurrent().getVolleyProvider());
        bind(RequestQueue.class).toInstance(VistaApplication.getCurrent().getVolleyProvider().getRequestQueue());
        bind(ImageLoader.class).toInstance(VistaApplication.getCurrent().getVolleyProvider().getImageLoader());
        bind(VistaDbHelper.class).toInstance(mDbHelper);

        // bind dataproviders
        bind(SessionData.class).toInstance(mDataProvider.getSessionData());
        bind(AdvertisingData.class).toInstance(mDataProvider.getAdvertisingData());
        bind(AttributeData.class).toInstance(mDataProvider.getAttributeData());
        bind(CardWalletData.class).toInstance(mDataProvider.getCardWalletData());
        bind(CinemaData.class).toInstance(mDataProvider.getCinemaData());
        bind(FilmData.class).toInstance(mDataProvider.getFilmData());
        bind(GenreData.class).toInstance(mDataProvider.getGenreData());
        bind(OrderState.class).toInstance(mDataProvider.getOrderState());
        bind(PersonData.class).toInstance(mDataProvider.getPersonData());
        bind(SeatingData.class).toInstance(mDataProvider.getSeatingData());
        bind(SiteGroupData.class).toInstance(mDataProvider.getSiteGroupData());
        bind(TicketData.class).toInstance(mDataProvider.getTicketData());
        bind(ClubData.class).toInstance(mDataProvider.getClubData());
        bind(PreferenceData.class).toInstance(mDataProvider.getPreferenceData());
        bind(ConcessionData.class).toInstance(mDataProvider.getConcessionData());
        bind(CustomerRatingTypeData.class).toInstance(mDataProvider.getCustomerRatingTypeData());

        // Bound alongside the individual holders so code can inject either the whole provider or a
        // single holder and still see identical state.
        bind(DataProvider.class).toInstance(mDataProvider);


        // No instance or target is given, so Guice constructs FilterData itself when first needed
        // and reuses that one object within the injector.
        bind(FilterData.class).in(Singleton.class);

        bind(Encryption.class).to(DESEncryption.class).in(Singleton.class);
        bind(LoyaltyMemberStorage.class).to(SharedPreferencesLoyaltyMemberStorage.class).in(Singleton.class);
        // DataProvider's constructor also stores OrderState.INSTANCE, so injecting
        // UserSessionProvider or OrderState yields the same object. Guice rejects a second binding
        // of the same class, so each type may appear only once in configure().
        bind(UserSessionProvider.class).toInstance(OrderState.INSTANCE);
    }
}
