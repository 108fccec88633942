/*
 * Holds the one in-memory order a user is building (cinema, film, session, seats, tickets,
 * concessions, customer and card details) as VolatileState holders, along with running totals and
 * a persisted user session id. Each getter fills an empty holder with a default before returning
 * it. The ticket, concession and booking-fee holders carry listeners that recompute the totals in
 * updateOrderTotal, and the other holders share one listener. Both routes post events to the event
 * bus on the main thread. reset, run by the constructor and by newOrder, swaps in fresh holders
 * and wires those listeners again.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.UserSessionProvider;
import nz.co.garlerex.android.movie.abc.eventbus.VistaEventBus;
import nz.co.garlerex.android.movie.abc.eventbus.events.OrderStateChangedEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.OrderStateResetEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.OrderTotalChangedEvent;
import nz.co.garlerex.android.movie.abc.feature.concessions.SelectedConcessions;
import nz.co.garlerex.android.movie.abc.feature.concessions.SelectedConcessionsImpl;
import nz.co.garlerex.android.movie.abc.models.Seat;
import nz.co.garlerex.android.movie.abc.models.SelectedSeats;
import nz.co.garlerex.android.movie.abc.models.SelectedTickets;
import nz.co.garlerex.android.movie.abc.models.TicketTracker;
import nz.co.garlerex.android.movie.abc.models.WalletCard;
import nz.co.garlerex.android.movie.abc.utils.Now;

import unnamed.AndroidIdHelper;
import org.joda.time.DateTime;
import unnamed.StringUtils;

public class OrderState implements UserSessionProvider{

    /**
     * The constructor is private, so this is the only OrderState this class creates.
     */
    @Deprecated
    public static final OrderState INSTANCE = new OrderState();

    private VolatileState<String> filmId;
    private VolatileState<String> cinemaId;
    private VolatileState<Boolean> cinemaFirst;
    private VolatileState<Boolean> prompted3DGlassesAlready;
    private VolatileState<SelectedSeats> mSelectedSeats;
    private VolatileState<String> mIndexingSessionId;
    private VolatileState<String> mTicketingSessionId;
    private VolatileState<SelectedTickets> mSelectedTickets;
    private VolatileState<SelectedConcessions> mLocalSelectedConcessions;
    /**
     * Plain field with no listener: reset, syncRemoteSelectedConcessionsWithLocal and
     * clearRemoteSelectedConcessions replace it whole, and changing it never triggers a
     * recalculation or an event.
     */
    private SelectedConcessions mRemoteSelectedConcessions;
    private VolatileState<Boolean> mTicketsAreSaved;
    private VolatileState<Boolean> mConcessionsAreSaved;
    private VolatileState<Integer> mBookingFeeCents;
    private VolatileState<String> mCustomerFirstName;
    private VolatileState<String> mCustomerLastName;
    private VolatileState<String> mCustomerEmail;
    private VolatileState<String> mCustomerPhoneNumber;
    private VolatileState<DateTime> mCurrentlySelectedDate;

    private VolatileState<String> mCardName;

    private VolatileState<String> mCreditCardNumber;

    private VolatileState<String> mLoyaltyGiftCardNumber;

    private VolatileState<String> mCardExpiryMonth;

    private VolatileState<String> mCardExpiryYear;

    private VolatileState<String> mCardSecurity;

    private VolatileState<String> mZipCode;

    private VolatileState<String> mBookingId;

    private VolatileState<Boolean> mSaveCardToWallet;

    private VolatileState<WalletCard> mWalletCard;

    /**
     * Written by updateOrderTotal and zeroed by reset; it is the ticket user prices plus
     * concession costs, without the booking fee.
     */
    private int mOrderTotalCents;

    private int mOrderTotalPoints;

    /**
     * Same sum as mOrderTotalCents but using each ticket type's PriceInCents instead of its user
     * price, so getOrderSavingsCents can take the difference.
     */
    private int mOrderUndiscountedTotalCents;


    /**
     * The getter returns this list itself rather than a copy, so changes made through it stay in
     * the order until reset installs a new list.
     */
    private List<Seat> mConfirmedSeatsInOrder;

    private float mLoyaltyPointsSpent;


    /**
     * Cached copy of the persisted user session id; null means the next getUserSessionId call
     * reads it from preferences or generates it.
     */
    private String mUserSessionId;

    private Handler _mainLoopHandler;

    /**
     * Created lazily under the object lock so that reset, which already runs from the constructor,
     * can post to the main looper. Every event in this class goes through this handler, so bus
     * subscribers are notified on the main thread whichever thread changed the state.
     */
    final synchronized Handler getMainLooperHandler() {
        if (_mainLoopHandler == null)
            _mainLoopHandler = new Handler(Looper.getMainLooper());
        return _mainLoopHandler;
    }

    private static final String PREFERENCES_FILE_NAME = "nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState";
    private static final String KEY_USER_SESSION_ID = "userSessionId";

    private int mLastViewedWizardPageIndex;
    private ArrayList<String> mCurrentWizardPageNames;

    // Posts an order state change event on the main thread whenever a watched value changes.
    private VolatileState.ValueChangeListener orderStateChangedListener
             = new VolatileState.ValueChangeListener() {@Override
             public void onNewValue(Object newValue) {
        // The value is ignored, so any call, including the null one from
        // triggerOrderStateChangedListener, queues one OrderStateChangedEvent. This field
        // initialiser runs before the constructor body, so the listener already exists when reset
        // hands it to the holders.
        getMainLooperHandler().post(new Runnable() {@Override
        public void run() { VistaEventBus.INSTANCE.getBus().post(new OrderStateChangedEvent());}});
    }};
    private boolean mFoodAndDrinkWizardOnly;

    /**
     * All holders are built by reset, so none of the getters can meet a null holder.
     */
    private OrderState() {
        reset();
    }

    /**
     * If the holder's value is null, the default is stored into it, and the same holder is
     * returned, so later reads see that stored default rather than a fresh one. The caller
     * evaluates the default argument on every call, even when the holder already has a value.
     */
    private <T> VolatileState<T> nonNullWorkingState(VolatileState<T> vs, T defaultValue) {
        if (vs.getValue() == null)
            vs.setValue(defaultValue);
        return vs;
    }

    public VolatileState<String> getFilmId() { return nonNullWorkingState(filmId, ""); }

    public VolatileState<String> getCinemaId() { return nonNullWorkingState(cinemaId, ""); }

    public VolatileState<Boolean> isCinemaFirst() { return nonNullWorkingState(cinemaFirst, Boolean.TRUE); }

    public VolatileState<Boolean> prompted3DGlassesAlready() {
        return nonNullWorkingState(prompted3DGlassesAlready, Boolean.FALSE);
    }

    public VolatileState<SelectedSeats> getSelectedSeats() {return nonNullWorkingState(mSelectedSeats, new SelectedSeats()); }

    /**
     * Passes the application's ticket data to SelectedTickets when both the application and its
     * data provider exist, otherwise null. A new SelectedTickets is built on every call but kept
     * only when the holder is empty.
     */
    public VolatileState<SelectedTickets> getSelectedTickets() {
        TicketData data = null;

        if (VistaApplication.getCurrent() != null && VistaApplication.getCurrent().getDataProvider() != null) {
            data = VistaApplication.getCurrent().getDataProvider().getTicketData();

        }
        return nonNullWorkingState(mSelectedTickets, new SelectedTickets(data));
    }

    public VolatileState<String> getIndexingSessionId() { return nonNullWorkingState(mIndexingSessionId, "");}
    public VolatileState<String> getTicketingSessionId() { return nonNullWorkingState(mTicketingSessionId, "");}

    public VolatileState<SelectedConcessions> getLocalSelectedConcessions() {
        return nonNullWorkingState(mLocalSelectedConcessions, new SelectedConcessionsImpl());
    }
    public SelectedConcessions getRemoteSelectedConcessions() { return mRemoteSelectedConcessions; }

    public VolatileState<Boolean> getTicketsAreSaved() { return nonNullWorkingState(mTicketsAreSaved, Boolean.FALSE);}

    public VolatileState<Boolean> getConcessionsAreSaved() { return nonNullWorkingState(mConcessionsAreSaved, Boolean.TRUE);}

    public VolatileState<Integer> getBookingFeeCents() { return nonNullWorkingState(mBookingFeeCents, 0); }

    public VolatileState<String> getCustomerFirstName() { return nonNullWorkingState(mCustomerFirstName, ""); }

    public VolatileState<String> getCustomerLastName() { return nonNullWorkingState(mCustomerLastName, ""); }

    public VolatileState<String> getCustomerEmail() { return nonNullWorkingState(mCustomerEmail, "");}

    public VolatileState<String> getCustomerPhoneNumber() { return nonNullWorkingState(mCustomerPhoneNumber, ""); }

    public VolatileState<DateTime> getCurrentlySelectedDate() {
        // The default is the time of the first read after reset, taken from Now.get(), and it is
        // kept rather than refreshed on later reads.
        return nonNullWorkingState(mCurrentlySelectedDate, Now.get());
    }

    public VolatileState<String> getCardName() {
        return nonNullWorkingState(mCardName, "");
    }

    public VolatileState<String> getCreditCardNumber() {
        return nonNullWorkingState(mCreditCardNumber, "");
    }

    public VolatileState<String> getLoyaltyGiftCardNumberNumber() {
        return nonNullWorkingState(mLoyaltyGiftCardNumber, "");
    }

    public VolatileState<String> getCardExpiryMonth() {
        return nonNullWorkingState(mCardExpiryMonth, "");
    }

    public VolatileState<String> getCardExpiryYear() {
        return nonNullWorkingState(mCardExpiryYear, "");
    }

    public VolatileState<String> getCardSecurity() {
        return nonNullWorkingState(mCardSecurity, "");
    }

    public VolatileState<String> getZipCode() {
        return nonNullWorkingState(mZipCode, "");
    }

    public VolatileState<String> getBookingId() {
        return nonNullWorkingState(mBookingId, "");
    }

    public int getOrderTotalCents() { return mOrderTotalCents; }

    /**
     * Reading the fee through the getter fills it with 0 if it is unset; for example, 2500 + 150 =
     * 2650 cents.
     */
    public int getOrderTotalWithBookingFeeCents() {
        return getOrderTotalCents() + getBookingFeeCents().getValue(); }

    public void setLoyaltyPointsSpent(float LockedLoyaltyPoints) {
        this.mLoyaltyPointsSpent = LockedLoyaltyPoints;
    }

    public float getLoyaltyPointsSpent() {
        return mLoyaltyPointsSpent;
    }


    public int getOrderTotalPoints() { return mOrderTotalPoints; }

    public int getOrderUndiscountedTotalCents() { return mOrderUndiscountedTotalCents; }

    /**
     * Concessions are added at the same cost to both totals, so the difference comes only from
     * tickets whose user price differs from PriceInCents; for example, 3000 - 2500 = 500 cents
     * saved.
     */
    public int getOrderSavingsCents() {
        return (mOrderUndiscountedTotalCents - mOrderTotalCents);
    }

    public ArrayList<String> getCurrentWizardPageNames() {
        return mCurrentWizardPageNames;
    }

    public void setLastViewedWizardPageIndex(int index) {
        mLastViewedWizardPageIndex = index;
    }

    public int getLastViewedWizardPageIndex() {
        return mLastViewedWizardPageIndex;
    }

    public boolean isFoodAndDrinkWizardOnly() {
        return mFoodAndDrinkWizardOnly;
    }

    public void setFoodAndDrinkWizardOnly(boolean mFoodAndDrinkWizardOnly) {
        this.mFoodAndDrinkWizardOnly = mFoodAndDrinkWizardOnly;
    }

    public VolatileState<WalletCard> getWalletCard() {
        return nonNullWorkingState(mWalletCard, new WalletCard(WalletCard.WalletCardType.NotAvailable, null, null, null));
    }

    public VolatileState<Boolean> getSaveCardToWallet() {
        return nonNullWorkingState(mSaveCardToWallet, Boolean.FALSE);
    }

    /**
     * commit writes synchronously before the cache is updated, so the stored id and the cached id
     * agree once this returns. A null id removes the key, since SharedPreferences treats putting a
     * null string as a removal.
     */
    private void putUserSessionId(Context context, String id){
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(KEY_USER_SESSION_ID, id).commit();
        mUserSessionId = id;
    }

    /**
     * Appends a random long, formatted as exactly 16 digits without grouping, to the device id and
     * upper-cases the result. Shorter numbers are zero-padded on the left and longer ones lose
     * their high digits: 42 becomes 0000000000000042, and 1234567890123456789 becomes
     * 4567890123456789.
     */
    private String generateUserSessionId(Context context) {
        String androidId = AndroidIdHelper.getAndroidId(context, context.getContentResolver());
        long randomInt = new SecureRandom().nextLong();

        NumberFormat formatter = NumberFormat.getIntegerInstance();
        formatter.setMaximumIntegerDigits(16);
        formatter.setGroupingUsed(false);
        formatter.setMinimumIntegerDigits(16);
        String randomFormattedString = formatter.format(Math.abs(randomInt));
        return (androidId + randomFormattedString).toUpperCase(Locale.getDefault());
    }

    /**
     * Empty only when both the cinema id and the film id are empty. Reading them through the
     * getters stores "" in any holder that is still unset.
     */
    private boolean isOrderStateEmpty() {
        return  StringUtils.isEmpty(getCinemaId().getValue()) &&
                StringUtils.isEmpty(getFilmId().getValue());
    }

    public boolean orderInProgress() {
        return !isOrderStateEmpty();
    }

    /**
     * Returns the same instance for chaining; holders that callers fetched before the call no
     * longer belong to the order.
     */
    public OrderState newOrder() {
        reset();
        return this;
    }

    /**
     * Replaces every holder instead of clearing its value, so a VolatileState kept by a caller is
     * cut off from the order. The reset events are only queued on the main looper, so when this
     * runs on the main thread the subscribers run after all fields have been replaced.
     */
    public void reset() {

        getMainLooperHandler().post(new Runnable() {
            @Override
            public void run() {
                VistaEventBus.INSTANCE.getBus().post(new OrderStateResetEvent());
            }
        });

        // Clears only the cached id; the id stored in preferences survives, so getUserSessionId
        // returns the same id after a reset.
        mUserSessionId = null;
        cinemaId = new VolatileState<>(orderStateChangedListener);
        filmId = new VolatileState<>(orderStateChangedListener);
        cinemaFirst = new VolatileState<>(orderStateChangedListener);
        prompted3DGlassesAlready = new VolatileState<>(orderStateChangedListener);
        mIndexingSessionId = new VolatileState<String>(orderStateChangedListener);
        // Each SelectedTickets value handed to this listener gets its own ticket change listener.
        // Any later ticket change then discards the local concessions, sets the booking fee to 0
        // and recomputes the totals.
        mSelectedTickets = new VolatileState<>(new  VolatileState.ValueChangeListener<SelectedTickets>() {
            @Override
            public void onNewValue(SelectedTickets newValue) {
                newValue.addTicketChangeListener(new SelectedTickets.TicketChangeListener() {
                    @Override
                    public void onTicketChange() {
                        // The old concession selection is dropped with its holder;
                        // updateOrderTotal below refills the holder with an empty default through
                        // getLocalSelectedConcessions.
                        resetLocalSelectedConcessions();
                        getBookingFeeCents().setValue(0);

                        OrderState orderState = OrderState.this;
                        // Called explicitly so the totals reflect the cleared concessions and the
                        // zero fee.
                        orderState.updateOrderTotal();
                    }
                });
            }
        });
        resetLocalSelectedConcessions();
        mRemoteSelectedConcessions = new SelectedConcessionsImpl();
        mTicketsAreSaved = new VolatileState<>(orderStateChangedListener);
        mConcessionsAreSaved = new VolatileState<>(orderStateChangedListener);
        // A booking fee change recomputes the totals, which posts both the total event and the
        // state event; this holder does not use the shared listener.
        mBookingFeeCents = new VolatileState<>(new VolatileState.ValueChangeListener<Integer>(){
            @Override
            public void onNewValue(Integer newValue) {
                updateOrderTotal();
            }
        });
        mCustomerFirstName = new VolatileState<>(orderStateChangedListener);
        mCustomerLastName = new VolatileState<>(orderStateChangedListener);
        mCustomerEmail = new VolatileState<>(orderStateChangedListener);
        mCustomerPhoneNumber = new VolatileState<>(orderStateChangedListener);
        mSelectedSeats = new VolatileState<>(orderStateChangedListener);
        mTicketingSessionId = new VolatileState<String>(orderStateChangedListener);

        mCardName = new VolatileState<>(orderStateChangedListener);
        mCreditCardNumber = new VolatileState<>(orderStateChangedListener);
        mLoyaltyGiftCardNumber = new VolatileState<>(orderStateChangedListener);
        mCardExpiryMonth = new VolatileState<>(orderStateChangedListener);
        mCardExpiryYear = new VolatileState<>(orderStateChangedListener);
        mCardSecurity = new VolatileState<>(orderStateChangedListener);
        mZipCode = new VolatileState<>(orderStateChangedListener);
        mBookingId = new VolatileState<>(orderStateChangedListener);
        mSaveCardToWallet = new VolatileState<>(orderStateChangedListener);
        mWalletCard = new VolatileState<>(orderStateChangedListener);
        mCurrentlySelectedDate = new VolatileState<>(orderStateChangedListener);

        // The totals are zeroed directly; updateOrderTotal is not run here.
        mOrderTotalCents = 0;
        mOrderUndiscountedTotalCents = 0;
        mLastViewedWizardPageIndex = 0;
        mLoyaltyPointsSpent = 0;
        mCurrentWizardPageNames = new ArrayList<>();
        mConfirmedSeatsInOrder = new ArrayList<>();

        // Queued after every field has been rebuilt, so subscribers that query the order see the
        // new state.
        getMainLooperHandler().post(new Runnable() {
            @Override
            public void run() {
                VistaEventBus.INSTANCE.getBus().post(new OrderStateResetEvent());
                VistaEventBus.INSTANCE.getBus().post(new OrderStateChangedEvent());
            }
        });


    }

    @Override
    public void resetUserSession() {
        // Passing null removes the stored id and clears the cache, so the next getUserSessionId
        // call generates and stores a new id.
        putUserSessionId(VistaApplication.getCurrent(), null);
    }

    @SuppressWarnings("deprecation")
    @Override
    public String getUserSessionId() {
        return getUserSessionId(VistaApplication.getCurrent());
    }

    @Deprecated
    public String getUserSessionId(Context context) {
        // Lookup order is the cached field, then preferences, then a freshly generated id that is
        // stored before use. An empty string at any stage counts as missing, and the Context is
        // used only when the cache is empty.
        if (StringUtils.isEmpty(mUserSessionId)) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
            String id = preferences.getString(KEY_USER_SESSION_ID, "");
            if (StringUtils.isEmpty(id)) {
                id = generateUserSessionId(context);
                putUserSessionId(context, id);
            }
            mUserSessionId = id;
        }
        return mUserSessionId;
    }


    public void syncRemoteSelectedConcessionsWithLocal() {
        mRemoteSelectedConcessions = new SelectedConcessionsImpl(mLocalSelectedConcessions.getValue());
    }

    /**
     * Installs a new empty holder whose listener attaches a selection listener to each
     * SelectedConcessions it is given, so editing that selection recalculates the totals. Called
     * by reset and on every ticket change.
     */
    public void resetLocalSelectedConcessions() {
        mLocalSelectedConcessions = new VolatileState<>(new VolatileState.ValueChangeListener<SelectedConcessions>() {
            @Override
            public void onNewValue(SelectedConcessions newValue) {
                newValue.addSelectionChangedListener(new SelectedConcessions.SelectionChangedListener() {
                    @Override
                    public void onSelectionChanged() { updateOrderTotal(); }
                });
            }
        });
    }

    public void clearRemoteSelectedConcessions() {
        mRemoteSelectedConcessions = new SelectedConcessionsImpl();
    }

    /**
     * Recomputes all three totals from scratch from the current tickets and local concessions,
     * filling either with its default if empty. It then stores the totals and queues a total event
     * followed by a state event on the main thread. Runs after a ticket change, a booking fee
     * change or a concession selection change.
     */
    final void updateOrderTotal() {
        int undiscountedTotalCents = 0;
        int totalCents = 0;
        int totalPoints = 0;
        final SelectedTickets selectedTickets = getSelectedTickets().getValue();

        for (TicketTracker ticket : selectedTickets.getSelectedTickets().values()) {
            // The discounted total uses each type's user price and the undiscounted total uses its
            // PriceInCents, both times the count. For example, 2 tickets at a 1250 user price and
            // a 1500 PriceInCents add 2500 and 3000.
            totalCents += ticket.getTicketCount() * ticket.getType().getUserPriceInCents();
            undiscountedTotalCents += ticket.getTicketCount() * ticket.getType().PriceInCents;

            if (ticket.getType().LoyaltyPointsCost != null){
                double ticketLoyaltyPointsCost = ticket.getType().LoyaltyPointsCost;
                int ticketSelectedCount = ticket.getTicketCount();
                // The compound assignment casts the double sum back to int, dropping the fraction
                // for each ticket type. With 0 points so far, a cost of 1.5 for 3 tickets adds 4,
                // not 4.5.
                totalPoints += ticketLoyaltyPointsCost * ticketSelectedCount;
            }
        }
        // The booking fee is left out here; getOrderTotalWithBookingFeeCents adds it.
        totalCents += getLocalSelectedConcessions().getValue().getTotalCostInCents();
        undiscountedTotalCents += getLocalSelectedConcessions().getValue().getTotalCostInCents();

        totalPoints += getLocalSelectedConcessions().getValue().getTotalPointsCost();

        mOrderTotalCents = totalCents;
        mOrderUndiscountedTotalCents = undiscountedTotalCents;
        mOrderTotalPoints = totalPoints;

        getMainLooperHandler().post(new Runnable() {
            @Override
            public void run() {
                VistaEventBus.INSTANCE.getBus().post(new OrderTotalChangedEvent());
                VistaEventBus.INSTANCE.getBus().post(new OrderStateChangedEvent());
            }
        });
    }

    public List<Seat> getConfirmedSeatsInOrder() {
        return mConfirmedSeatsInOrder;
    }

    /**
     * Forces an OrderStateChangedEvent without changing any value.
     */
    public void triggerOrderStateChangedListener() {
        if (orderStateChangedListener != null) {
            orderStateChangedListener.onNewValue(null);
        }
    }
}
