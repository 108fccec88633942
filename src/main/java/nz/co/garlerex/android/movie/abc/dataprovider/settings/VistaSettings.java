/*
 * Resolves each setting by key from two JSON objects: a value stored from the server wins over the
 * shipped asset unless it is absent or JsonNull. init loads both and builds the key-to-mapper
 * table; typed getters then read through get and the getBoolean, getInt, getString and getEnum
 * helpers. Every key a getter reads must exist in the shipped file, because get returns null for a
 * key in neither object and the helpers then fail. storeJsonSettings merges new values into the
 * in-memory server object and persists the whole object, which the next start's init reloads.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import nz.co.garlerex.android.movie.abc.BuildConfig;
import nz.co.garlerex.android.movie.abc.VistaApplication;

/**
 * The app settings. The shipped values come from the asset SETTINGS_FILE, a JSON object of
 * "vista_" keys; the values that the server sends (GetSettingsOperation) are stored over them in
 * SharedPreferences and kept across starts. init must run before any getter.
 */
public enum VistaSettings implements AppSettings, ServiceSettings
{
    /**
     * The single shared instance; its fields stay null until init, so a getter called earlier
     * fails on a null object.
     */
    INSTANCE;

    /**
     * Opened from the app's assets and read as UTF-8; its top level must be a JSON object.
     */
    private static final String SETTINGS_FILE = "settings.json";

    /**
     * Holds the whole merged server object serialized as one string.
     */
    private static final String KEY_SERVER_SETTINGS = "serverSettings";
    /**
     * Holds the epoch milliseconds of the last store made with fromServer set.
     */
    private static final String KEY_LAST_UPDATED = "lastUpdated";

    /**
     * The international mile. For example, 10 miles becomes 16.09344 km in distanceToKm, and
     * kmToDistance divides by the same factor.
     */
    private static final float KM_PER_MILE = 1.609344f;

    /**
     * Converts a setting that the server sends as a string into the JSON type of the shipped
     * value. A null value, or one that doesn't fit the type, gives JsonNull, which leaves the
     * shipped value in force.
     */
    public enum JsonElementMapper
    {
        STRING, BOOLEAN, INTEGER, LIST;

        public JsonElement mapStringToJsonElement(final String value)
        {
            if (value == null)
                return JsonNull.INSTANCE;
            final String trimmed = value.trim();
            // Every branch trims first except STRING, which returns the value untouched.
            switch (this)
            {
                case BOOLEAN:
                    // Matching ignores case, so " Yes " gives true, while "1" or "on" gives
                    // JsonNull.
                    if (trimmed.equalsIgnoreCase("true") || trimmed.equalsIgnoreCase("yes"))
                        return new JsonPrimitive(true);
                    if (trimmed.equalsIgnoreCase("false") || trimmed.equalsIgnoreCase("no"))
                        return new JsonPrimitive(false);
                    return JsonNull.INSTANCE;
                case INTEGER:
                    try
                    {
                        // "42" gives 42; "2.5" or a number beyond int range throws
                        // NumberFormatException and gives JsonNull.
                        return new JsonPrimitive(Integer.valueOf(trimmed));
                    }
                    catch (final NumberFormatException e)
                    {
                        return JsonNull.INSTANCE;
                    }
                case LIST:
                    // A comma-separated list, e.g. "0001, 0002".
                    final JsonArray array = new JsonArray();
                    // Blank items are dropped, so "0001, ,0002" gives two items. An empty string
                    // gives an empty array, not JsonNull, so it replaces the shipped list with an
                    // empty one.
                    for (final String item : trimmed.split(","))
                        if (item.trim().length() != 0)
                            array.add(new JsonPrimitive(item.trim()));
                    return array;
                default:
                    // Keeps the original spacing, unlike the other branches.
                    return new JsonPrimitive(value);
            }
        }

        /** The mapper for a shipped value; null for one that the server can't set (an object). */
        private static JsonElementMapper forShippedValue(final JsonElement shipped)
        {
            if (shipped.isJsonArray())
                return LIST;
            // Objects and JSON nulls are not primitives, so they get no mapper.
            if (!shipped.isJsonPrimitive())
                return null;
            final JsonPrimitive primitive = shipped.getAsJsonPrimitive();
            // Any JSON number maps to INTEGER; the remaining primitives are strings.
            return primitive.isBoolean() ? BOOLEAN : primitive.isNumber() ? INTEGER : STRING;
        }
    }

    /**
     * Kept only so updateSettingsFromService can reach the service task manager.
     */
    private VistaApplication mApplication;
    private SharedPreferences mSharedPrefs;
    /**
     * Parsed once in init and never changed afterwards; getEnum also falls back to it directly.
     */
    private JsonObject mShippedSettings;
    /**
     * Changed only by storeJsonSettings; a key missing here or set to JsonNull means the shipped
     * value applies.
     */
    private JsonObject mServerSettings;
    /**
     * Unmodifiable, so callers cannot add keys; null until init runs.
     */
    private Map<String, JsonElementMapper> mJsonElementMappers;

    /**
     * Every shipped setting except an object can be set by the server, under its "vista_" key,
     * with the mapper of its shipped type.
     */
    public static Map<String, JsonElementMapper> getJsonElementMappers()
    {
        return INSTANCE.mJsonElementMappers;
    }

    /** The value in force for a "vista_" key (the settings screen shows it); null for one not shipped. */
    public JsonElement getJsonSetting(final String key)
    {
        return get(key);
    }

    private JsonElement get(final String key)
    {
        final JsonElement server = mServerSettings.get(key);
        // After storing JsonNull for a key, for example "vista_useMiles", the shipped value is
        // used again.
        return server != null && !server.isJsonNull() ? server : mShippedSettings.get(key);
    }

    private boolean getBoolean(final String key)
    {
        // A missing key fails here with a NullPointerException, since get returned null.
        return get(key).getAsBoolean();
    }

    /** Matches the constant name in any case; a value that names none gives the shipped one. */
    private <T extends Enum<T>> T getEnum(final String key, final Class<T> type)
    {
        try
        {
            // Locale.US keeps the upper-casing independent of the device language, for example
            // "qr_code" becomes QR_CODE even under a Turkish locale.
            return Enum.valueOf(type, getString(key).toUpperCase(Locale.US));
        }
        catch (final IllegalArgumentException e)
        {
            // This fallback reads only the shipped value, so a bad server value like "bogus" gives
            // the shipped constant, while a bad shipped value throws from here.
            return Enum.valueOf(type, mShippedSettings.get(key).getAsString().toUpperCase(Locale.US));
        }
    }

    private int getInt(final String key)
    {
        return get(key).getAsInt();
    }

    private String getString(final String key)
    {
        return get(key).getAsString();
    }

    @Override
    public float distanceToKm(final float distance)
    {
        // Uses the current value of vista_useMiles, so a server change applies on the next call.
        return getUseMiles() ? distance * KM_PER_MILE : distance;
    }

    @Override
    public boolean forceCinemaSelection()
    {
        return getBoolean("vista_forceCinemaSelection");
    }

    @Override
    public String getAboutUrl()
    {
        return getString("vista_aboutUrl");
    }

    @Override
    public boolean getAllowLoyaltyPurchasesOnly()
    {
        return getBoolean("vista_allowLoyaltyPurchasesOnly");
    }

    @Override
    public boolean getAllowUsedSofa()
    {
        return getBoolean("vista_allowUsedSofa");
    }

    @Override
    public String getAppInsightsKey()
    {
        return getString("vista_appInsightsKey");
    }

    @Override
    public String getAppStoreUrl()
    {
        return getString("vista_appStoreUrl");
    }

    @Override
    public boolean getAreaNameEnabled()
    {
        return getBoolean("vista_areaNameEnabled");
    }

    @Override
    public int getAutoScrollAdsSeconds()
    {
        return getInt("vista_autoScrollAdsSeconds");
    }

    @Override
    public BarcodeFormat getBookingBarcodeFormat()
    {
        return getEnum("vista_bookingBarcodeFormat", BarcodeFormat.class);
    }

    @Override
    public String getBookingIdentifier()
    {
        return getString("vista_bookingIdentifier");
    }

    @Override
    public boolean getCanPurchaseCompanionSeatsWithoutSpecialSeat()
    {
        return getBoolean("vista_canPurchaseCompanionSeatsWithoutSpecialSeat");
    }

    @Override
    public boolean getCanPurchaseSpecialSeats()
    {
        return getBoolean("vista_canPurchaseSpecialSeats");
    }

    @Override
    public boolean getCardWalletEnabled()
    {
        return getBoolean("vista_cardWalletEnabled");
    }

    @Override
    public String getCdnUrl()
    {
        return getString("vista_cdnUrl");
    }

    @Override
    public String getClientClass()
    {
        return getString("vista_clientClass");
    }

    @Override
    public String getClientId()
    {
        return getString("vista_clientId");
    }

    @Override
    public CompanionSeatsOption getCompanionSeatsOption()
    {
        return getEnum("vista_companionSeats", CompanionSeatsOption.class);
    }

    @Override
    public String getCurrencySymbol()
    {
        return getString("vista_currencySymbol");
    }

    /** The running app's version name. */
    @Override
    public String getCurrentVersion()
    {
        // Fixed at build time and not affected by the settings files.
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public String getDefaultAdvertisingUrl()
    {
        return getString("vista_defaultAdvertisingUrl");
    }

    @Override
    public String getDefaultClubId()
    {
        return getString("vista_loyaltyDefaultClubID");
    }

    @Override
    public String getDemoCreditCardNumber()
    {
        return getString("vista_demoCreditCardNumber");
    }

    @Override
    public String[] getExcludedCinemaIds()
    {
        // Each item goes through getAsString, so numeric ids in the shipped array come back as
        // text; a list from the server arrives as strings through the LIST mapper.
        final JsonArray ids = get("vista_excludeID").getAsJsonArray();
        final String[] result = new String[ids.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = ids.get(i).getAsString();
        return result;
    }

    @Override
    public FirstPage getFirstPage()
    {
        return getEnum("vista_firstPage", FirstPage.class);
    }

    @Override
    public boolean getFoodAndDrinkMenuEnabled()
    {
        return getBoolean("vista_foodAndDrinkEnabled");
    }

    /** Groups the digits by the language setting, with loyaltyPointsDecimals decimals. */
    @Override
    public String getFormattedPoints(final double number)
    {
        // Takes the Locale from the Language setting. For example, with 2 decimals and comma
        // grouping, 1234.5 gives "1,234.50".
        final NumberFormat format = NumberFormat.getNumberInstance(getLanguage().getLocale());
        format.setMinimumFractionDigits(getLoyaltyDisplayPoints());
        // Equal minimum and maximum fix the number of decimals; extra digits are rounded with
        // NumberFormat's default HALF_EVEN mode.
        format.setMaximumFractionDigits(getLoyaltyDisplayPoints());
        return format.format(number);
    }

    @Override
    public String getGcmId()
    {
        return getString("vista_gcmId");
    }

    @Override
    public boolean getGpsEnabled()
    {
        return getBoolean("vista_useGPS");
    }

    @Override
    public FilmSortOrder getHomePageFilmSortOrder()
    {
        // RELEASE_DATE_NEWEST_FIRST is what FilmSortOrder.parse receives as its fallback.
        return FilmSortOrder.parse(getString("vista_homePageFilmSortOrder"), FilmSortOrder.RELEASE_DATE_NEWEST_FIRST);
    }

    @Override
    public String getHostUrl()
    {
        return getString("vista_hostUrl");
    }

    @Override
    public Language getLanguage()
    {
        return Language.parse(getString("vista_language"), Language.SYSTEM_DEFAULT);
    }

    @Override
    public Date getLastUpdated()
    {
        // The contains check is needed because getLong's default of 0 would otherwise give the
        // 1970 epoch instead of null.
        return mSharedPrefs.contains(KEY_LAST_UPDATED) ? new Date(mSharedPrefs.getLong(KEY_LAST_UPDATED, 0)) : null;
    }

    @Override
    public PromptOption getLocationPrompt()
    {
        return PromptOption.parse(getString("vista_askLocationOnStartup"), PromptOption.NONE);
    }

    @Override
    public boolean getLoginOnStartup()
    {
        return getBoolean("vista_loginOnStartup");
    }

    @Override
    public BarcodeFormat getLoyaltyBarcodeFormat()
    {
        return getEnum("vista_loyaltyBarCodeType", BarcodeFormat.class);
    }

    /** The number of decimals shown in loyalty points. */
    @Override
    public int getLoyaltyDisplayPoints()
    {
        return getInt("vista_loyaltyPointsDecimals");
    }

    @Override
    public boolean getLoyaltyEnabled()
    {
        return getBoolean("vista_loyaltyEnabled");
    }

    @Override
    public boolean getLoyaltyHideMessages()
    {
        return getBoolean("vista_loyaltyHideMessages");
    }

    @Override
    public LoyaltyHomeOption getLoyaltyHome()
    {
        return getEnum("vista_loyaltyHome", LoyaltyHomeOption.class);
    }

    @Override
    public int getMaxNumberOfCinemasToLoad()
    {
        return getInt("vista_maxNumberOfCinemasToLoad");
    }

    @Override
    public int getMaxTicketsAllowed()
    {
        return getInt("vista_maxTicketsAllowed");
    }

    @Override
    public String getMinimumVersion()
    {
        return getString("vista_minimumVersion");
    }

    @Override
    public boolean getMustFillSofa()
    {
        return getBoolean("vista_mustFillSofa");
    }

    @Override
    public String getODataUrl()
    {
        return getString("vista_odataUrl");
    }

    @Override
    public int getPasswordMaxLength()
    {
        return getInt("vista_passwordMaxLength");
    }

    @Override
    public int getPasswordMinLength()
    {
        return getInt("vista_passwordMinLength");
    }

    @Override
    public boolean getPaymentAlipayEnabled()
    {
        return getBoolean("vista_paymentAlipayEnabled");
    }

    @Override
    public PaymentMethod getPaymentMethod()
    {
        return getEnum("vista_paymentMethod", PaymentMethod.class);
    }

    @Override
    public int getPaymentTimeoutMs()
    {
        return getInt("vista_paymentTimeoutMs");
    }

    @Override
    public String getPaymentWeChatAppId()
    {
        return getString("vista_paymentWeChatAppId");
    }

    @Override
    public boolean getPaymentWeChatEnabled()
    {
        return getBoolean("vista_paymentWeChatEnabled");
    }

    @Override
    public String getPosType()
    {
        return getString("vista_posType");
    }

    @Override
    public boolean getRadiusSliderEnabled()
    {
        return getBoolean("vista_radiusSliderEnabled");
    }

    @Override
    public int getRadiusSliderMax()
    {
        return getInt("vista_radiusSliderMax");
    }

    /** A new map on each call, which the caller may change. */
    @Override
    public Map<String, String> getRequestHeaders()
    {
        final Map<String, String> headers = new HashMap<>();
        // The shipped value must be a JSON object; forShippedValue gives objects no mapper, so the
        // server mapping path never supplies this key. Values go through getAsString, so numeric
        // header values become text.
        for (final Map.Entry<String, JsonElement> header : get("vista_requestHeaders").getAsJsonObject().entrySet())
            headers.put(header.getKey(), header.getValue().getAsString());
        return headers;
    }

    @Override
    public String getResetPasswordUrl()
    {
        return getString("vista_resetPasswordUrl");
    }

    @Override
    public boolean getRotationEnabled()
    {
        return getBoolean("vista_enableRotation");
    }

    @Override
    public boolean getRowLabelsEnabled()
    {
        return getBoolean("vista_rowLabelsEnabled");
    }

    @Override
    public boolean getSeatNumbersEnabled()
    {
        return getBoolean("vista_seatNumbersEnabled");
    }

    @Override
    public int getServerSettingsMaxAge()
    {
        // Read through get like any other setting, so the server can change its own maximum age.
        return getInt("vista_serverSettingsMaxAge");
    }

    @Override
    public boolean getShowCompanionSeatPurchaseWarning()
    {
        return getBoolean("vista_showCompanionSeatPurchaseWarning");
    }

    @Override
    public boolean getShowHouseSeatsAsStairs()
    {
        return getBoolean("vista_showHouseSeatsAsStairs");
    }

    @Override
    public boolean getShowOnlyMemberTicketsWhenSignedIn()
    {
        return getBoolean("vista_showOnlyMemberTicketsWhenSignedIn");
    }

    @Override
    public boolean getShowSpecialSeatPurchaseWarning()
    {
        return getBoolean("vista_showSpecialSeatPurchaseWarning");
    }

    @Override
    public boolean getShowSpecialSeats()
    {
        return getBoolean("vista_showSpecialSeats");
    }

    @Override
    public boolean getSignInUsingEmail()
    {
        return getBoolean("vista_loyaltySignInUsingEmail");
    }

    @Override
    public SignUpOption getSignUpOption()
    {
        return getEnum("vista_signUpOption", SignUpOption.class);
    }

    @Override
    public String getSignupTermsAndConditionsUrl()
    {
        return getString("vista_signUpTermsAndConditionsUrl");
    }

    /** Minutes after midnight at which the cinema's business day starts. */
    @Override
    public int getStartTimeOfDay()
    {
        return getInt("vista_cinemaDayOffset");
    }

    @Override
    public Theme getTheme()
    {
        return getEnum("vista_theme", Theme.class);
    }

    @Override
    public int getThemeId()
    {
        // Follows getTheme, so a server value naming no constant falls back to the shipped theme's
        // style.
        return getTheme().getStyleId();
    }

    @Override
    public TicketingFlow getTicketingFlow()
    {
        // Uses getEnum rather than TicketingFlow.parse, so an unknown value falls back to the
        // shipped constant, not to a fixed default.
        return getEnum("vista_ticketingFlow", TicketingFlow.class);
    }

    @Override
    public boolean getUseAttributeDescriptionForFilterList()
    {
        return getBoolean("vista_useAttributeDescriptionForFilterList");
    }

    @Override
    public boolean getUseLoyaltyForCustomerDetails()
    {
        return getBoolean("vista_useLoyaltyForCustomerDetails");
    }

    @Override
    public boolean getUseMiles()
    {
        return getBoolean("vista_useMiles");
    }

    @Override
    public int getVoucherMaxLength()
    {
        return getInt("vista_maxVoucherLength");
    }

    @Override
    public int getVoucherPinMaxLength()
    {
        return getInt("vista_maxVoucherPINLength");
    }

    @Override
    public String getWebPaymentProvider()
    {
        return getString("vista_webPaymentProvider");
    }

    @Override
    public String getWheelchairAccessibleInfoUrl()
    {
        return getString("vista_wheelchairAccessibleInfoUrl");
    }

    @Override
    public String getYouTubeApiKey()
    {
        return getString("vista_youTubeApiKey");
    }

    @Override
    public boolean getZipCodeRequired()
    {
        return getBoolean("vista_zipCodeRequired");
    }

    @Override
    public boolean hideHomeButton()
    {
        return getBoolean("vista_hideHomeButton");
    }

    /**
     * Reads the shipped settings file and the server settings stored by earlier starts. A file
     * that can't be read stops the start, as the app can't run without its settings.
     */
    @Override
    public void init(final VistaApplication application)
    {
        mApplication = application;
        try
        {
            final Reader reader = new InputStreamReader(application.getAssets().open(SETTINGS_FILE), "UTF-8");
            try
            {
                // A top level that is not an object makes getAsJsonObject throw. A syntax error
                // from the parser is unchecked and is not caught below.
                mShippedSettings = new JsonParser().parse(reader).getAsJsonObject();
            }
            finally
            {
                // Closing in finally releases the asset stream even when parsing throws.
                reader.close();
            }
        }
        catch (final IOException e)
        {
            // Only I/O failures are wrapped, turning them into an unchecked exception that ends
            // init.
            throw new IllegalStateException("Can't read the settings file " + SETTINGS_FILE, e);
        }

        final Map<String, JsonElementMapper> mappers = new HashMap<>();
        // Each shipped key gets the mapper of its shipped type, so a server string for a boolean
        // key goes through BOOLEAN.
        for (final Map.Entry<String, JsonElement> setting : mShippedSettings.entrySet())
        {
            final JsonElementMapper mapper = JsonElementMapper.forShippedValue(setting.getValue());
            if (mapper != null)
                mappers.put(setting.getKey(), mapper);
        }
        mJsonElementMappers = Collections.unmodifiableMap(mappers);

        // The preferences file is named after this class's full name and is private to the app.
        mSharedPrefs = application.getSharedPreferences(VistaSettings.class.getName(), Context.MODE_PRIVATE);
        // "{}" on the first start gives an empty server object, so every getter falls back to the
        // shipped values. This assignment comes last, and getters fail until it has run.
        mServerSettings = new JsonParser().parse(mSharedPrefs.getString(KEY_SERVER_SETTINGS, "{}")).getAsJsonObject();
    }

    @Override
    public boolean isAllowSettingsFromServer()
    {
        // This switch is read through get as well, so a stored server value can change it.
        return getBoolean("vista_allowServerToOverrideLocalSettings");
    }

    @Override
    public boolean isAppInsightsEnabled()
    {
        return getBoolean("vista_appInsightsEnabled");
    }

    @Override
    public boolean isAutoSeatSelecton()
    {
        return getBoolean("vista_autoSeatSelection");
    }

    @Override
    public boolean isCreditCardExpiryUsed()
    {
        return getBoolean("vista_creditCardExpiry");
    }

    @Override
    public boolean isCustomerPhoneUsed()
    {
        return getBoolean("vista_useBookingConfirmationPhoneField");
    }

    @Override
    public boolean isEnforceTicketingFlow()
    {
        return getBoolean("vista_enforceTicketingFlow");
    }

    @Override
    public boolean isExcludeSeatingAreasWithoutTickets()
    {
        return getBoolean("vista_excludeSeatingAreasWithoutTickets");
    }

    @Override
    public boolean isGiftCardPaymentEnabled()
    {
        return getBoolean("vista_giftCardPaymentEnabled");
    }

    @Override
    public boolean isGiftCardPinVisible()
    {
        return getBoolean("vista_giftCardPINVisible");
    }

    @Override
    public boolean isHomePageIncludingComingSoon()
    {
        return getBoolean("vista_homePageIncludeComingSoon");
    }

    @Override
    public boolean isLoyaltyPointPaymentEnabled()
    {
        return getBoolean("vista_loyaltyPointPaymentEnabled");
    }

    @Override
    public boolean isSocialSharingEnabled()
    {
        return getBoolean("vista_socialSharingEnabled");
    }

    @Override
    public boolean isTermsAndConditionsUsed()
    {
        return getBoolean("vista_termsAndConditions");
    }

    @Override
    public boolean isUseCvn()
    {
        return getBoolean("vista_useCVN");
    }

    @Override
    public boolean isVoucherPinRequired()
    {
        return getBoolean("vista_vouchersRequirePINs");
    }

    @Override
    public boolean isVouchersEnabled()
    {
        return getBoolean("vista_allowVoucherRedemption");
    }

    @Override
    public float kmToDistance(final float distance)
    {
        return getUseMiles() ? distance / KM_PER_MILE : distance;
    }

    @Override
    public String phoneRegionCode()
    {
        return getString("vista_phoneRegionCode");
    }

    @Override
    public boolean prompt3DGlasses()
    {
        return getBoolean("vista_prompt3DGlasses");
    }

    /**
     * Stores the given "vista_" settings over the ones stored before, and keeps them for later
     * starts; fromServer also records the time, from which the server settings age. A JsonNull
     * value gives the setting back its shipped value. Returns whether they were saved.
     */
    public boolean storeJsonSettings(final JsonObject settings, final boolean fromServer)
    {
        for (final Map.Entry<String, JsonElement> setting : settings.entrySet())
            mServerSettings.add(setting.getKey(), setting.getValue());

        // The whole merged object is written on each call, not only the changed keys.
        final SharedPreferences.Editor editor = mSharedPrefs.edit().putString(KEY_SERVER_SETTINGS, mServerSettings.toString());
        // Local stores leave the timestamp alone, so they do not reset the age of the server
        // settings.
        if (fromServer)
            editor.putLong(KEY_LAST_UPDATED, System.currentTimeMillis());
        // commit writes synchronously and returns its success. The in-memory values have already
        // changed, so they stay in force for this run even when the commit fails.
        return editor.commit();
    }

    /** Runs GetSettingsTask through the app's ServiceTaskManager. */
    @Override
    public void updateSettingsFromService()
    {
        // Only starts the request; the answer is stored later, not before this method returns.
        mApplication.getServiceTaskManager().getSettings();
    }
}
