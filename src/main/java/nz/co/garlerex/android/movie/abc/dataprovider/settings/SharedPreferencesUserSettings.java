/*
 * Stores per-user settings in Android SharedPreferences through one enum instance that serves four
 * settings interfaces. Most values live in the default preferences file, and the typed getters
 * take their defaults from three static maps keyed by preference key. Card details and zip code
 * pass through StringCipher and go into a second preferences file whose name is built from the
 * package name. init must run before any getter or setter, since both stores come from the context
 * it receives. The lists and the sort order are cached in fields after the first read, and each
 * setter updates the cache and commits to disk.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.garlerex.android.movie.abc.feature.filter.FilterPage;
import nz.co.garlerex.android.movie.abc.feature.login.UserNotificationSettings;
import nz.co.garlerex.android.movie.abc.models.WalletCard;

import com.google.common.base.Preconditions;
import unnamed.StringUtils;
import com.google.common.collect.ImmutableMap;
import unnamed.StringCipher;

public enum SharedPreferencesUserSettings
    implements UserCreditCardSettings, UserFilterSettings, UserSettings, UserNotificationSettings
{
    /**
     * The single instance holds every field below, so all callers share one cache and one pair of
     * preference stores.
     */
    INSTANCE;

    /**
     * Each list key stores its ids as a JSON array; the "[]" default decodes to an empty list in
     * the list getters.
     */
    private static final String KEY_FAVOURITE_CINEMAS = "vista_favouriteCinemas";
    private static final String DEFAULT_FAVOURITE_CINEMAS = "[]";

    private static final String KEY_PREFERRED_ATTRIBUTES = "vista_preferredExperiences";
    private static final String DEFAULT_PREFERRED_ATTRIBUTES = "[]";

    private static final String KEY_PREFERRED_CINEMAS = "vista_preferredCinemas";
    private static final String DEFAULT_PREFERRED_CINEMAS = "[]";

    private static final String KEY_LAST_CINEMAS_IN_RANGE = "vista_lastCinemasInRange";
    private static final String DEFAULT_LAST_CINEMAS_IN_RANGE = "[]";

    private static final String KEY_SITE_GROUP = "vista_siteGroup";
    private static final String DEFAULT_SITE_GROUP = "";

    private static final String KEY_AREA_RADIUS = "vista_areaRadius";
    private static final int DEFAULT_AREA_RADIUS = 10;

    private static final String KEY_PREFERRED_FILM_SORT_ORDER = "vista_preferredFilmSortOrder";
    /**
     * Stored in the enum's toString form and read back through FilmSortOrder.parse.
     */
    private static final String DEFAULT_FILM_SORT_ORDER = FilmSortOrder.RELEASE_DATE_NEWEST_FIRST.toString();

    /**
     * Holds the TicketingFlow setting; it has no entry in the default maps, so its getter reads
     * with a null default instead of using getString.
     */
    private static final String KEY_LANDING_PAGE = "vista_startupPage";
    private static final String KEY_OPENED_REGION_SELECTOR_AT_LEAST_ONCE = "vista_openedRegionSelectorAtLeastOnce";

    private static final String KEY_MENU_BUTTON_COACH_MARK_SHOWN = "vista_menuButtonCoachmarkShown";
    private static final boolean DEFAULT_MENU_BUTTON_COACH_MARK_SHOWN = false;

    private static final String KEY_FILTER_BAR_COACH_MARK_SHOWN = "vista_filterBarCoachmarkShown";
    private static final boolean DEFAULT_FILTER_BAR_COACH_MARK_SHOWN = false;

    private static final String KEY_PREFERRED_CINEMAS_COACH_MARK_SHOWN = "vista_PreferredCinemasCoachmarkShown";
    private static final boolean DEFAULT_PREFERRED_CINEMAS_COACH_MARK_SHOWN = false;

    /**
     * Like the landing page and region selector keys, this flag and the next have no entry in the
     * default maps and are read with an inline false default.
     */
    private static final String KEY_VIEWED_FILTERS_AT_LEAST_ONCE = "vista_viewedFiltersInAtLeastOnce";

    private static final String KEY_SIGNED_IN_AT_LEAST_ONCE = "vista_signedInAtLeastOnce";

    /**
     * Registered with a default of 0 in integerDefaults, though increaseRunCount reads it with its
     * own 0 default.
     */
    private static final String KEY_RUN_COUNT = "vista_runCount";

    private static final String KEY_FILTER_BY_DISTANCE = "vista_filterByDistance";
    private static final boolean DEFAULT_FILTER_BY_DISTANCE = false;

    /**
     * Public so other code can use the same preference keys; all four notification flags default
     * to true.
     */
    public static final String PREF_NOTIFICATION_ENABLED = "vista_pref_notification_enabled";
    private static final boolean DEFAULT_NOTIFICATION_ENABLED = true;

    public static final String PREF_NOTIFICATION_VIBRATION_ENABLED = "vista_pref_notification_vibrate_enabled";
    private static final boolean DEFAULT_NOTIFICATION_VIBRATION_ENABLED = true;

    public static final String PREF_NOTIFICATION_SOUND_ENABLED = "vista_pref_notification_sound_enabled";
    private static final boolean DEFAULT_NOTIFICATION_SOUND_ENABLED = true;

    public static final String PREF_NOTIFICATION_LIGHT_ENABLED = "vista_pref_notification_light_enabled";
    private static final boolean DEFAULT_NOTIFICATION_LIGHT_ENABLED = true;

    private static final String KEY_PUSH_STATUS_SYNCED = "push_status_synced";
    private static final boolean DEFAULT_PUSH_STATUS_SYNCED = false;

    // Set from the application's package name in init()
    private static String PREF_VISTA = "";
    /**
     * Card and zip keys live in the file named by PREF_VISTA, not in the default preferences, and
     * their values are stored encrypted.
     */
    private static final String PREF_CARD_NUMBER = "card number";
    private static final String PREF_CARD_HOLDER_NAME = "card holder name";
    private static final String PREF_CARD_EXPIRY_MONTH = "card expiry month";
    private static final String PREF_CARD_EXPIRY_YEAR = "card expiry year";
    private static final String PREF_ZIP_CODE = "zip code";

    /**
     * Defaults for the typed getters, keyed by preference key; a key missing here makes getString,
     * getInt or getBoolean throw IllegalStateException on first read.
     */
    private static Map<String, String> stringDefaults = null;
    private static Map<String, Boolean> booleanDefaults = null;
    private static Map<String, Integer> integerDefaults = null;

    /**
     * Each map is filled and then replaced by the result of ImmutableMap.copyOf, so new entries must
     * be put before that call.
     */
    static
    {
        stringDefaults = new HashMap<>();
        stringDefaults.put(KEY_FAVOURITE_CINEMAS, DEFAULT_FAVOURITE_CINEMAS);
        stringDefaults.put(KEY_PREFERRED_ATTRIBUTES, DEFAULT_PREFERRED_ATTRIBUTES);
        stringDefaults.put(KEY_PREFERRED_CINEMAS, DEFAULT_PREFERRED_CINEMAS);
        stringDefaults.put(KEY_LAST_CINEMAS_IN_RANGE, DEFAULT_LAST_CINEMAS_IN_RANGE);
        stringDefaults.put(KEY_SITE_GROUP, DEFAULT_SITE_GROUP);
        stringDefaults.put(KEY_PREFERRED_FILM_SORT_ORDER, DEFAULT_FILM_SORT_ORDER);
        stringDefaults = ImmutableMap.copyOf(stringDefaults);

        booleanDefaults = new HashMap<>();
        booleanDefaults.put(PREF_NOTIFICATION_ENABLED, DEFAULT_NOTIFICATION_ENABLED);
        booleanDefaults.put(PREF_NOTIFICATION_LIGHT_ENABLED, DEFAULT_NOTIFICATION_LIGHT_ENABLED);
        booleanDefaults.put(PREF_NOTIFICATION_SOUND_ENABLED, DEFAULT_NOTIFICATION_SOUND_ENABLED);
        booleanDefaults.put(PREF_NOTIFICATION_VIBRATION_ENABLED, DEFAULT_NOTIFICATION_VIBRATION_ENABLED);
        booleanDefaults.put(KEY_FILTER_BY_DISTANCE, DEFAULT_FILTER_BY_DISTANCE);
        booleanDefaults.put(KEY_MENU_BUTTON_COACH_MARK_SHOWN, DEFAULT_MENU_BUTTON_COACH_MARK_SHOWN);
        booleanDefaults.put(KEY_FILTER_BAR_COACH_MARK_SHOWN, DEFAULT_FILTER_BAR_COACH_MARK_SHOWN);
        booleanDefaults.put(KEY_PREFERRED_CINEMAS_COACH_MARK_SHOWN, DEFAULT_PREFERRED_CINEMAS_COACH_MARK_SHOWN);
        booleanDefaults.put(KEY_PUSH_STATUS_SYNCED, DEFAULT_PUSH_STATUS_SYNCED);
        booleanDefaults = ImmutableMap.copyOf(booleanDefaults);

        integerDefaults = new HashMap<>();
        integerDefaults.put(KEY_AREA_RADIUS, DEFAULT_AREA_RADIUS);
        integerDefaults.put(KEY_RUN_COUNT, 0);
        integerDefaults = ImmutableMap.copyOf(integerDefaults);
    }

    /**
     * Default preferences of the application, set by init and null until then.
     */
    private SharedPreferences mSharedPrefs;

    /**
     * Decoded from JSON on the first get and replaced by each setter, so the getter hands out the
     * same list object until the next set.
     */
    private List<String> mFavouriteCinemaIds;

    private List<String> mPreferredAttributes;
    private List<String> mPreferredCinemaIds;
    private List<String> mLastCinemasInRangeIds;

    /**
     * Kept only in memory; it is never written to preferences and is null after each process start
     * until set.
     */
    private FilterPage mLastVisitedFilterPage;
    private FilmSortOrder mFilmSortOrder;
    /**
     * Set only by increaseRunCount, to the count read before the increment; it stays 0 until that
     * runs.
     */
    private int mRunCount;

    /**
     * Also needed for the card store, whose file is opened from this context on every card or zip
     * call.
     */
    private Context mApplicationContext;

    /**
     * Falls back to the registered default, e.g. true for PREF_NOTIFICATION_ENABLED when nothing
     * was saved yet.
     */
    private Boolean getBoolean(String key)
    {
        return getSharedPrefs().getBoolean(key, getDefaultBooleanForKey(key));
    }

    /**
     * Throws for an unregistered key; a null returned here would fail on unboxing, since
     * SharedPreferences.getBoolean takes a primitive default.
     */
    private static Boolean getDefaultBooleanForKey(String key)
    {
        if (!booleanDefaults.containsKey(key))
        {
            throw new IllegalStateException(
                String.format(
                    "You must specify a default Boolean value for key %s. This is done in the static initialiser block for this class.",
                    key));
        }

        return booleanDefaults.get(key);
    }

    private static int getDefaultIntegerForKey(String key)
    {
        if (!integerDefaults.containsKey(key))
        {
            throw new IllegalStateException(
                String.format(
                    "You must specify a default integer value for key %s. This is done in the static initialiser block for this class.",
                    key));
        }

        return integerDefaults.get(key);
    }

    private static String getDefaultStringForKey(String key)
    {
        if (!stringDefaults.containsKey(key))
        {
            throw new IllegalStateException(
                String.format(
                    "You must specify a default String value for key %s. This is done in the static initialiser block for this class.",
                    key));
        }

        return stringDefaults.get(key);
    }

    private int getInt(String key)
    {
        return getSharedPrefs().getInt(key, getDefaultIntegerForKey(key));
    }

    /**
     * Opens the card store on each call; PREF_VISTA and mApplicationContext are set only by init,
     * so this must run after it.
     */
    private SharedPreferences getLegacySmudgeSharedPrefs()
    {
        return mApplicationContext.getSharedPreferences(PREF_VISTA, Context.MODE_PRIVATE);
    }

    /**
     * Guava's checkNotNull throws NullPointerException with this message when init has not been
     * called.
     */
    private SharedPreferences getSharedPrefs()
    {
        Preconditions.checkNotNull(mSharedPrefs, "You must initialise UserSettings with an application context.");

        return mSharedPrefs;
    }

    private String getString(String key)
    {
        return getSharedPrefs().getString(key, getDefaultStringForKey(key));
    }

    @Override
    @Deprecated
    public void addFavorite(String cinemaId)
    {
        // Works on a copy so the cached list is not changed in place; setFavouriteCinemas then
        // swaps in the copy and persists it, and ids already present are ignored.
        final List<String> favourites = new ArrayList<>(getFavouriteCinemas());

        if (!favourites.contains(cinemaId))
        {
            favourites.add(cinemaId);
            this.setFavouriteCinemas(favourites);
        }
    }

    @Override
    public void clearPreferredAttributes()
    {
        // Loads the list if needed and empties that cached object in place; nothing is written to
        // preferences here, so the stored JSON keeps its entries until setPreferredAttributes is
        // called.
        getPreferredAttributes().clear();
    }

    @Override
    public int getAreaRadius()
    {
        return getInt(KEY_AREA_RADIUS);
    }

    @Override
    public String getCardExpiryMonth()
    {
        // Reads the encrypted value with an empty default and returns it decrypted; the other card
        // getters and getZipCode follow the same pattern.
        String encryptedExpiryMonth = getLegacySmudgeSharedPrefs().getString(PREF_CARD_EXPIRY_MONTH, "");
        return StringCipher.decrypt(encryptedExpiryMonth);
    }

    @Override
    public String getCardExpiryYear()
    {
        String encryptedExpiryYear = getLegacySmudgeSharedPrefs().getString(PREF_CARD_EXPIRY_YEAR, "");
        return StringCipher.decrypt(encryptedExpiryYear);
    }

    @Override
    public String getCardHolderName()
    {
        String encryptedCardName = getLegacySmudgeSharedPrefs().getString(PREF_CARD_HOLDER_NAME, "");
        return StringCipher.decrypt(encryptedCardName);
    }

    @Override
    public String getCardNumber()
    {
        String encryptedCardNumber = getLegacySmudgeSharedPrefs().getString(PREF_CARD_NUMBER, "");
        return StringCipher.decrypt(encryptedCardNumber);
    }

    @Override
    @Deprecated
    public List<String> getFavouriteCinemas()
    {
        if (mFavouriteCinemaIds == null)
        {
            final Gson gson = new Gson();
            final Type listType = new TypeToken<List<String>>()
            {
            }.getType();

            // The TypeToken keeps the List<String> element type for Gson, which erasure would
            // otherwise drop.
            mFavouriteCinemaIds = gson.fromJson(getString(KEY_FAVOURITE_CINEMAS), listType);
        }

        return mFavouriteCinemaIds;
    }

    @Override
    public FilmSortOrder getFilmSortOrder()
    {
        if (mFilmSortOrder == null)
        {
            // Reads directly with the same default as stringDefaults; parse is given
            // RELEASE_DATE_NEWEST_FIRST as its fallback.
            final String fromString = getSharedPrefs().getString(KEY_PREFERRED_FILM_SORT_ORDER, DEFAULT_FILM_SORT_ORDER);
            mFilmSortOrder = FilmSortOrder.parse(fromString, FilmSortOrder.RELEASE_DATE_NEWEST_FIRST);
        }

        return mFilmSortOrder;
    }

    @Override
    public String getFormattedCardExpiry(final Context context)
    {
        // Joins year, month and then the literal "30"; year "25" and month "12" give "251230",
        // which is passed on for formatting.
        final StringBuilder builder = new StringBuilder();
        builder.append(getCardExpiryYear())
            .append(getCardExpiryMonth())
            .append("30");

        return WalletCard.getFormattedExpiry(context, builder.toString());
    }

    @Override
    public List<String> getLastCinemasInRangeIds()
    {
        if (mLastCinemasInRangeIds == null)
        {
            final Gson gson = new Gson();
            final Type listType = new TypeToken<List<String>>(){}.getType();
            mLastCinemasInRangeIds = gson.fromJson(getString(KEY_LAST_CINEMAS_IN_RANGE), listType);
        }

        return mLastCinemasInRangeIds;
    }

    @Override
    public FilterPage getLastVisitedFilterPage()
    {
        return mLastVisitedFilterPage;
    }

    @Override
    public String getMaskedCardNumber()
    {
        String cardNumber = getCardNumber();

        if(StringUtils.isEmpty(cardNumber))
        {
            return "";
        }
        else
        {
            // Keeps the last four characters behind twelve dots, e.g. "1234567812345678" becomes
            // "............5678".
            return "............" + cardNumber.substring(cardNumber.length() - 4);
        }
    }

    @Override
    public List<String> getPreferredAttributes()
    {
        if (mPreferredAttributes == null)
        {
            final Gson gson = new Gson();
            final Type listType = new TypeToken<List<String>>()
            {
            }.getType();

            mPreferredAttributes = gson.fromJson(getString(KEY_PREFERRED_ATTRIBUTES), listType);
        }

        return mPreferredAttributes;
    }

    @Override
    public List<String> getPreferredCinemaIds()
    {
        if (mPreferredCinemaIds == null)
        {
            final Gson gson = new Gson();
            final Type listType = new TypeToken<List<String>>()
            {
            }.getType();

            mPreferredCinemaIds = gson.fromJson(getString(KEY_PREFERRED_CINEMAS), listType);
        }

        return mPreferredCinemaIds;
    }

    @Override
    public int getRunCount()
    {
        return mRunCount;
    }

    @Override
    public String getSiteGroupId()
    {
        // Uses a null default rather than the entry in stringDefaults, so callers get null when no
        // site group was saved.
        return getSharedPrefs().getString(KEY_SITE_GROUP, null);
    }

    @Override
    public TicketingFlow getTicketingFlow()
    {
        // An unset key yields null here, which parse receives along with NONE as its fallback.
        final String fromString = getSharedPrefs().getString(KEY_LANDING_PAGE, null);
        return TicketingFlow.parse(fromString, TicketingFlow.NONE);
    }

    @Override
    public String getZipCode()
    {
        String encryptedZipCode = getLegacySmudgeSharedPrefs().getString(PREF_ZIP_CODE, "");
        return StringCipher.decrypt(encryptedZipCode);
    }

    @Override
    public boolean hasOpenedCinemaFilterAtLeastOnce()
    {
        // The false default is inline; this key has no entry in booleanDefaults.
        return getSharedPrefs().getBoolean(KEY_OPENED_REGION_SELECTOR_AT_LEAST_ONCE, false);
    }

    @Override
    public boolean hasSavedFilmSortOrderSetting()
    {
        // True only once setFilmSortOrder has written the key; the default sort order does not
        // count.
        return getSharedPrefs().contains(KEY_PREFERRED_FILM_SORT_ORDER);
    }

    @Override
    public boolean hasShownFilterBarCoachMark()
    {
        return getSharedPrefs().getBoolean(KEY_FILTER_BAR_COACH_MARK_SHOWN, DEFAULT_FILTER_BAR_COACH_MARK_SHOWN);
    }

    @Override
    public boolean hasShownMenuButtonCoachMark()
    {
        return getSharedPrefs().getBoolean(KEY_MENU_BUTTON_COACH_MARK_SHOWN, DEFAULT_MENU_BUTTON_COACH_MARK_SHOWN);
    }

    @Override
    public boolean hasShownPreferredCinemasCoachMark()
    {
        return getSharedPrefs().getBoolean(KEY_PREFERRED_CINEMAS_COACH_MARK_SHOWN, DEFAULT_PREFERRED_CINEMAS_COACH_MARK_SHOWN);
    }

    @Override
    public boolean hasSignedInAtLeastOnce()
    {
        return getSharedPrefs().getBoolean(KEY_SIGNED_IN_AT_LEAST_ONCE, false);
    }

    @Override
    public boolean hasViewedFiltersAtLeastOnce()
    {
        return getSharedPrefs().getBoolean(KEY_VIEWED_FILTERS_AT_LEAST_ONCE, false);
    }

    @Override
    public boolean haveSavedCard()
    {
        // Both the holder name and the number must decrypt to non-empty text; expiry and zip are
        // not checked.
        return !StringUtils.isEmpty(getCardHolderName()) && !StringUtils.isEmpty(getCardNumber());
    }

    public void increaseRunCount()
    {
        // mRunCount keeps the value from before the increment: a first call stores 1 while
        // getRunCount returns 0, and a stored 3 becomes 4 while getRunCount gives 3.
        mRunCount = getSharedPrefs().getInt(KEY_RUN_COUNT, 0);

        getSharedPrefs().edit().putInt(KEY_RUN_COUNT, mRunCount + 1).commit();
    }

    public void init(final Context applicationContext)
    {
        Preconditions.checkNotNull(applicationContext, "You must initialise UserSettings with a valid application context.");

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        mApplicationContext = applicationContext;
        // Names the card store file; card and zip calls made before this line runs use an unset
        // name.
        PREF_VISTA = "vista" + applicationContext.getPackageName();
    }

    public boolean isInitialised()
    {
        // Checks only the context, which init sets together with mSharedPrefs.
        return (mApplicationContext != null);
    }

    public boolean isKeyKnown(final String key)
    {
        // Only keys with registered defaults count, so KEY_SIGNED_IN_AT_LEAST_ONCE or the landing
        // page key return false.
        return (stringDefaults.containsKey(key) || integerDefaults.containsKey(key) ||
            booleanDefaults.containsKey(key));
    }

    @Override
    public boolean isPushEnabled()
    {
        return getBoolean(PREF_NOTIFICATION_ENABLED);
    }

    @Override
    public boolean isPushLightEnabled()
    {
        return getBoolean(PREF_NOTIFICATION_LIGHT_ENABLED);
    }

    @Override
    public boolean isPushSoundEnabled()
    {
        return getBoolean(PREF_NOTIFICATION_SOUND_ENABLED);
    }

    @Override
    public boolean isPushStatusSynced()
    {
        return getBoolean(KEY_PUSH_STATUS_SYNCED);
    }

    @Override
    public boolean isPushVibrationEnabled()
    {
        return getBoolean(PREF_NOTIFICATION_VIBRATION_ENABLED);
    }


    @Override
    @Deprecated
    public void removeFavorite(String cinemaId)
    {
        // Removes only the first matching id and writes only when one was removed.
        final List<String> favourites = new ArrayList<>(getFavouriteCinemas());

        if (favourites.remove(cinemaId))
        {
            this.setFavouriteCinemas(favourites);
        }
    }

    @Override
    public boolean savedCardMatchesAnyOf(List<WalletCard> walletCards)
    {
        if (haveSavedCard())
        {
            // Compares the masked form, so only the last four characters of the saved number take
            // part.
            String savedCardNumber = getMaskedCardNumber();
            String savedCardExpiry = getCardExpiryYear() + getCardExpiryMonth();

            for (WalletCard savedCard : walletCards)
            {
                // The wallet card's masked number is used as the regular expression, so any '.' in
                // it matches any character of the saved masked number.
                boolean cardNumbersMatch = savedCardNumber.matches(savedCard.getMaskedCardNumber());
                // The saved expiry is year then month, e.g. year "25" and month "12" give "2512",
                // and the wallet card's expiry must start with it.
                boolean cardExpiriesMatch = savedCard.getCardExpiry().startsWith(savedCardExpiry);

                if (cardNumbersMatch && cardExpiriesMatch)
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setAreaRadius(final int value)
    {
        getSharedPrefs().edit().putInt(KEY_AREA_RADIUS, value).commit();
    }

    @Override
    public void setCardExpiryMonth(String value)
    {
        // Null becomes an empty string before encryption; the other card setters and setZipCode do
        // the same.
        if (value == null)
        {
            value = "";
        }

        SharedPreferences.Editor editor = getLegacySmudgeSharedPrefs().edit();
        editor.putString(PREF_CARD_EXPIRY_MONTH, StringCipher.encrypt(value));
        // commit writes synchronously on the calling thread, and its boolean result is ignored
        // here and in every other setter.
        editor.commit();
    }

    @Override
    public void setCardExpiryYear(String value)
    {
        if (value == null)
        {
            value = "";
        }

        SharedPreferences.Editor editor = getLegacySmudgeSharedPrefs().edit();
        editor.putString(PREF_CARD_EXPIRY_YEAR, StringCipher.encrypt(value));
        editor.commit();
    }

    @Override
    public void setCardHolderName(String value)
    {
        if (value == null)
        {
            value = "";
        }

        SharedPreferences.Editor editor = getLegacySmudgeSharedPrefs().edit();
        editor.putString(PREF_CARD_HOLDER_NAME, StringCipher.encrypt(value));
        editor.commit();
    }

    @Override
    public void setCardNumber(String value)
    {
        if (value == null)
        {
            value = "";
        }

        SharedPreferences.Editor editor = getLegacySmudgeSharedPrefs().edit();
        editor.putString(PREF_CARD_NUMBER, StringCipher.encrypt(value));
        editor.commit();
    }

    @Override
    @Deprecated
    public void setFavouriteCinemas(final List<String> cinemaIds)
    {
        final Gson gson = new Gson();

        // The cache takes the caller's list object itself, so later changes the caller makes show
        // through the getter without being persisted.
        mFavouriteCinemaIds = cinemaIds;

        getSharedPrefs().edit().putString(KEY_FAVOURITE_CINEMAS, gson.toJson(cinemaIds)).commit();
    }

    @Override
    public void setFilmSortOrder(final FilmSortOrder filmSortOrder)
    {
        mFilmSortOrder = filmSortOrder;

        // Stored through toString, the form getFilmSortOrder parses back.
        getSharedPrefs().edit().putString(KEY_PREFERRED_FILM_SORT_ORDER, mFilmSortOrder.toString()).commit();
    }

    @Override
    public void setFilterByDistance(final boolean status)
    {
        getSharedPrefs().edit().putBoolean(KEY_FILTER_BY_DISTANCE, status).commit();
    }

    @Override
    public void setHasOpenedCinemaFilterAtLeastOnce()
    {
        //Only want to track this once
        if(!hasOpenedCinemaFilterAtLeastOnce())
        {
            getSharedPrefs().edit().putBoolean(KEY_OPENED_REGION_SELECTOR_AT_LEAST_ONCE, true).commit();
        }
    }

    @Override
    public void setHasShownFilterBarCoachMark()
    {
        getSharedPrefs().edit().putBoolean(KEY_FILTER_BAR_COACH_MARK_SHOWN, true).commit();
    }

    @Override
    public void setHasShownMenuButtonCoachMark()
    {
        getSharedPrefs().edit().putBoolean(KEY_MENU_BUTTON_COACH_MARK_SHOWN, true).commit();
    }

    @Override
    public void setHasShownPreferredCinemasCoachMark()
    {
        getSharedPrefs().edit().putBoolean(KEY_PREFERRED_CINEMAS_COACH_MARK_SHOWN, true).commit();
    }

    @Override
    public void setHasSignedInAtLeastOnce()
    {
        // Only ever sets true; nothing in this class resets the flag.
        getSharedPrefs().edit().putBoolean(KEY_SIGNED_IN_AT_LEAST_ONCE, true).commit();

    }

    @Override
    public void setHasViewedFiltersAtLeastOnce(final boolean status)
    {
        // Unlike the other once-only flags, this one can be set back to false.
        getSharedPrefs().edit().putBoolean(KEY_VIEWED_FILTERS_AT_LEAST_ONCE, status).commit();
    }

    @Override
    public void setLastCinemasInRangeIds(final List<String> cinemaIds)
    {
        final Gson gson = new Gson();

        mLastCinemasInRangeIds = cinemaIds;

        getSharedPrefs().edit().putString(KEY_LAST_CINEMAS_IN_RANGE, gson.toJson(cinemaIds)).commit();
    }

    @Override
    public void setLastVisitedFilterPage(final FilterPage nextPage)
    {
        // Memory only, like its field; nothing is committed.
        mLastVisitedFilterPage = nextPage;
    }

    @Override
    public void setPreferredAttributes(final List<String> attributes)
    {
        final Gson gson = new Gson();

        mPreferredAttributes = attributes;

        // As with the other list setters, the cache takes the caller's list object and the JSON is
        // written from it.
        getSharedPrefs().edit().putString(KEY_PREFERRED_ATTRIBUTES, gson.toJson(mPreferredAttributes)).commit();
    }

    @Override
    public void setPreferredCinemaIds(final List<String> cinemaIds)
    {
        final Gson gson = new Gson();

        mPreferredCinemaIds = cinemaIds;

        getSharedPrefs().edit().putString(KEY_PREFERRED_CINEMAS, gson.toJson(cinemaIds)).commit();
    }

    @Override
    public void setPushStatusSynced(final boolean status)
    {
        getSharedPrefs().edit().putBoolean(KEY_PUSH_STATUS_SYNCED, status).commit();
    }

    @Override
    public void setSiteGroupId(final String siteGroupId)
    {
        getSharedPrefs().edit().putString(KEY_SITE_GROUP, siteGroupId).commit();
    }

    @Override
    public void setTicketingFlow(final TicketingFlow ticketingFlow)
    {
        getSharedPrefs().edit().putString(KEY_LANDING_PAGE, ticketingFlow.toString()).commit();
    }

    @Override
    public void setZipCode(String value)
    {
        if (value == null)
        {
            value = "";
        }

        SharedPreferences.Editor editor = getLegacySmudgeSharedPrefs().edit();
        editor.putString(PREF_ZIP_CODE, StringCipher.encrypt(value));
        editor.commit();
    }

    @Override
    public boolean shouldFilterByDistance()
    {
        // Defaults to false through booleanDefaults until setFilterByDistance stores a value.
        return getBoolean(KEY_FILTER_BY_DISTANCE);
    }
}
