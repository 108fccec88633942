/*
 * Holds one cached data object per kind of cinema data, so the rest of the app, directly or
 * through DataModule's bindings, shares a single copy of each. The constructor creates every
 * holder empty except the order state, which is the shared OrderState.INSTANCE. There are no
 * setters, so each getter returns the same object for the provider's whole life; refreshing data
 * means calling setData or the add methods on a holder, not replacing it. Two DataProvider objects
 * would keep separate caches yet still share the one OrderState.
 */
package nz.co.garlerex.android.movie.abc.dataprovider;

import nz.co.garlerex.android.movie.abc.dataprovider.data.AdvertisingData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.AttributeData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.CardWalletData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.CinemaData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.ClubData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.ConcessionData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.CustomerRatingTypeData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilmData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.GenreData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.data.PersonData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.PreferenceData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SeatingData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SiteGroupData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.TicketData;

public class DataProvider {

    /**
     * Every holder field is assigned only in the constructor, so references handed out earlier
     * never point at a replaced object.
     */
    private CinemaData mCinemas;
    private FilmData mFilms;
    private TicketData mTickets;
    private OrderState mOrderState;
    private SeatingData mSeatingData;
    private SiteGroupData mSiteGroupData;
    private CardWalletData mCardWalletData;
    private SessionData mSessionData;
    private AttributeData mAttributeData;
    private PersonData mPersonData;
    private GenreData mGenreData;
    private AdvertisingData mAdvertisingData;
    private ClubData mClubData;
    private PreferenceData mPreferenceData;
    private ConcessionData mConcessionData;
    private CustomerRatingTypeData mCustomRatingTypeData;

    public DataProvider() {
        mCinemas = new CinemaData();
        mFilms = new FilmData();
        mTickets = new TicketData();
        // Not constructed here: the shared singleton is reused, so any other code holding
        // OrderState.INSTANCE sees the same order as this provider.
        mOrderState = OrderState.INSTANCE;
        mSeatingData = new SeatingData();
        mSiteGroupData = new SiteGroupData();
        mCardWalletData = new CardWalletData();
        mSessionData = new SessionData();
        mAttributeData = new AttributeData();
        mPersonData = new PersonData();
        mGenreData = new GenreData();
        mAdvertisingData = new AdvertisingData();
        mClubData = new ClubData();
        mPreferenceData = new PreferenceData();
        mConcessionData = new ConcessionData();
        mCustomRatingTypeData = new CustomerRatingTypeData();
    }

    /**
     * Each getter returns the live holder, not a copy, so a change made through it is visible to
     * every other user of this provider.
     */
    public AdvertisingData getAdvertisingData() {
        return mAdvertisingData;
    }

    public AttributeData getAttributeData() {
        return mAttributeData;
    }

    public CardWalletData getCardWalletData() {
        return mCardWalletData;
    }

    public CinemaData getCinemaData() {
        return mCinemas;
    }

    public ClubData getClubData() {
        return mClubData;
    }

    public ConcessionData getConcessionData() {
        return mConcessionData;
    }

    public CustomerRatingTypeData getCustomerRatingTypeData() {
        return mCustomRatingTypeData;
    }

    public FilmData getFilmData() {
        return mFilms;
    }

    public GenreData getGenreData() {
        return mGenreData;
    }

    /**
     * Returns OrderState.INSTANCE, the same object DataModule also binds as UserSessionProvider.
     */
    public OrderState getOrderState() {
        return mOrderState;
    }

    public PersonData getPersonData() {
        return mPersonData;
    }

    public PreferenceData getPreferenceData() {
        return mPreferenceData;
    }

    public SeatingData getSeatingData() {
        return mSeatingData;
    }

    public SessionData getSessionData() {
        return mSessionData;
    }

    public SiteGroupData getSiteGroupData() {
        return mSiteGroupData;
    }

    public TicketData getTicketData() {
        return mTickets;
    }
}
