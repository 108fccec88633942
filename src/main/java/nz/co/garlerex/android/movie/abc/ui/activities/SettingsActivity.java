package nz.co.garlerex.android.movie.abc.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.SharedPreferencesUserSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.eventbus.events.LoyaltyMemberPushStatusChangedEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.SettingsUpdatedEvent;
import nz.co.garlerex.android.movie.abc.feature.login.UserNotificationSettings;

import com.squareup.otto.Bus;

/**
 * The settings screen of the toolbar's settings item. While a member is signed in, its account
 * section opens the member's details and the password change on the main page. Its notification
 * section switches push notifications on or off (the server learns the member's push status) and
 * keeps their vibration, sound and light under the user settings' keys. Its test settings are the
 * app settings named by the preferences_uat_ strings, in sections, each showing the value in force.
 * A yes/no setting is a check box, any other a text field (a list as comma-separated items). A change
 * is stored over the shipped value through VistaSettings and posted as a SettingsUpdatedEvent; a value
 * that doesn't fit the setting's type gives it back its shipped value.
 */
public class SettingsActivity extends PreferenceActivity
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener
{
    private static final String KEY_PREFIX = "vista_";

    /** The keys that SharedPreferencesUserSettings reads, with the title and summary of each. */
    private static final Object[][] NOTIFICATION_SETTINGS = {
            {SharedPreferencesUserSettings.PREF_NOTIFICATION_VIBRATION_ENABLED,
                    R.string.preferences_notif_vibrate_enabled_title,
                    R.string.preferences_notif_vibrate_enabled_summary},
            {SharedPreferencesUserSettings.PREF_NOTIFICATION_SOUND_ENABLED,
                    R.string.preferences_notif_ringtone_title,
                    R.string.preferences_notif_ringtone_summary},
            {SharedPreferencesUserSettings.PREF_NOTIFICATION_LIGHT_ENABLED,
                    R.string.preferences_notif_light_enabled_title,
                    R.string.preferences_notif_light_enabled_summary},
    };

    /**
     * Each section's title and its settings, by the names that follow preferences_uat_title_ and
     * preferences_uat_summary_ (the key is "vista_" and the name).
     */
    private static final Object[][] SECTIONS = {
            {R.string.preferences_uat_section_title_settings_modifiable, new String[] {
                    "allowServerToOverrideLocalSettings"}},
            {R.string.preferences_uat_section_title_connectivity_settings, new String[] {
                    "hostUrl", "odataUrl", "cdnUrl", "clientId", "clientClass", "posType", "excludeID",
                    "maxNumberOfCinemasToLoad"}},
            {R.string.preferences_uat_section_title_ui_settings, new String[] {
                    "theme", "language", "enableRotation", "firstPage", "hideHomeButton", "homePageFilmSortOrder",
                    "homePageIncludeComingSoon", "autoScrollAdsSeconds", "defaultAdvertisingUrl", "aboutUrl",
                    "wheelchairAccessibleInfoUrl", "socialSharingEnabled", "useAttributeDescriptionForFilterList"}},
            {R.string.preferences_uat_section_title_location_settings, new String[] {
                    "useGPS", "askLocationOnStartup", "forceCinemaSelection", "useMiles", "radiusSliderEnabled",
                    "radiusSliderMax", "areaNameEnabled"}},
            {R.string.preferences_uat_section_title_ticket_settings, new String[] {
                    "ticketingFlow", "enforceTicketingFlow", "maxTicketsAllowed", "cinemaDayOffset", "foodAndDrinkEnabled",
                    "bookingIdentifier", "bookingBarcodeFormat"}},
            {R.string.preferences_uat_section_title_seat_settings, new String[] {
                    "autoSeatSelection", "rowLabelsEnabled", "seatNumbersEnabled", "showHouseSeatsAsStairs",
                    "excludeSeatingAreasWithoutTickets", "allowUsedSofa", "mustFillSofa", "showSpecialSeats",
                    "canPurchaseSpecialSeats", "showSpecialSeatPurchaseWarning", "companionSeats",
                    "canPurchaseCompanionSeatsWithoutSpecialSeat", "showCompanionSeatPurchaseWarning"}},
            {R.string.preferences_uat_section_title_voucher_settings, new String[] {
                    "allowVoucherRedemption", "vouchersRequirePINs", "maxVoucherLength", "maxVoucherPINLength"}},
            {R.string.preferences_uat_section_title_payment_settings, new String[] {
                    "paymentMethod", "webPaymentProvider", "paymentTimeoutMs", "currencySymbol", "creditCardExpiry",
                    "useCVN", "zipCodeRequired", "giftCardPaymentEnabled", "giftCardPINVisible",
                    "loyaltyPointPaymentEnabled", "paymentAlipayEnabled", "paymentWeChatEnabled", "termsAndConditions",
                    "useBookingConfirmationPhoneField", "phoneRegionCode"}},
            {R.string.preferences_uat_section_title_loyalty_settings, new String[] {
                    "loyaltyEnabled", "loginOnStartup", "loyaltyHome", "loyaltyHideMessages", "loyaltyBarCodeType",
                    "loyaltyPointsDecimals", "cardWalletEnabled", "allowLoyaltyPurchasesOnly",
                    "showOnlyMemberTicketsWhenSignedIn", "signUpOption", "signUpTermsAndConditionsUrl",
                    "resetPasswordUrl"}},
    };

    @Inject
    private Bus mBus;

    @Inject
    private LoyaltyService mLoyaltyService;

    @Inject
    private UserNotificationSettings mUserNotificationSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Injection.getInjector().injectMembers(this);
        super.onCreate(savedInstanceState);

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        if (mLoyaltyService.isMemberLoggedIn())
        {
            PreferenceCategory account = addCategory(screen, R.string.preferences_section_title_account);
            account.addPreference(createAccountPreference(R.string.menu_heading_update_details, MainActivity.ACTION_EDIT_DETAILS));
            account.addPreference(createAccountPreference(R.string.loyalty_update_change_password, MainActivity.ACTION_CHANGE_PASSWORD));
        }

        PreferenceCategory notifications = addCategory(screen, R.string.preferences_notif_notifications_enabled_title);
        Preference onOff = new Preference(this);
        onOff.setKey(SharedPreferencesUserSettings.PREF_NOTIFICATION_ENABLED);
        onOff.setOnPreferenceClickListener(this);
        notifications.addPreference(onOff);
        showNotificationsOnOff(onOff);
        for (Object[] setting : NOTIFICATION_SETTINGS)
        {
            CheckBoxPreference preference = new CheckBoxPreference(this);
            preference.setKey((String) setting[0]);
            preference.setTitle((Integer) setting[1]);
            preference.setSummary((Integer) setting[2]);
            preference.setDefaultValue(true);
            notifications.addPreference(preference);
        }

        // Each section of the test settings is a screen of its own.
        PreferenceCategory testSettings = addCategory(screen, R.string.preferences_section_title_uat_settings);
        for (Object[] section : SECTIONS)
        {
            PreferenceScreen sectionScreen = getPreferenceManager().createPreferenceScreen(this);
            sectionScreen.setTitle((Integer) section[0]);
            testSettings.addPreference(sectionScreen);
            for (String name : (String[]) section[1])
            {
                sectionScreen.addPreference(createPreference(name));
            }
        }
        setPreferenceScreen(screen);
    }

    private PreferenceCategory addCategory(PreferenceScreen screen, int title)
    {
        PreferenceCategory category = new PreferenceCategory(this);
        category.setTitle(title);
        // A category takes its preferences only once it is in the screen.
        screen.addPreference(category);
        return category;
    }

    /**
     * Opens the page of the action on the main page below, which this screen leaves.
     */
    private Preference createAccountPreference(int title, String action)
    {
        Preference preference = new Preference(this);
        preference.setKey(action);
        preference.setTitle(title);
        preference.setIntent(new Intent(this, MainActivity.class).setAction(action)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        return preference;
    }

    /**
     * The entry offers the switch that the notifications' state allows.
     */
    private void showNotificationsOnOff(Preference onOff)
    {
        onOff.setTitle(mUserNotificationSettings.isPushEnabled()
                ? R.string.preferences_notifications_off_button : R.string.preferences_notifications_on_button);
    }

    /**
     * Switches notifications on or off; the current member's push status is then sent to the
     * server, with the push token only while notifications are on.
     */
    @Override
    public boolean onPreferenceClick(Preference onOff)
    {
        onOff.getSharedPreferences().edit().putBoolean(onOff.getKey(), !mUserNotificationSettings.isPushEnabled()).commit();
        showNotificationsOnOff(onOff);
        mUserNotificationSettings.setPushStatusSynced(false);
        mBus.post(new LoyaltyMemberPushStatusChangedEvent(mLoyaltyService.getCurrentLoyaltyMember()));
        return true;
    }

    private Preference createPreference(String name)
    {
        String key = KEY_PREFIX + name;
        JsonElement value = VistaSettings.INSTANCE.getJsonSetting(key);

        Preference preference;
        if (VistaSettings.getJsonElementMappers().get(key) == VistaSettings.JsonElementMapper.BOOLEAN)
        {
            preference = new CheckBoxPreference(this);
            preference.setDefaultValue(value.getAsBoolean());
        }
        else
        {
            preference = new EditTextPreference(this);
            preference.setDefaultValue(toText(value));
        }
        // The value lives in VistaSettings, not in the preference's own store.
        preference.setPersistent(false);
        preference.setKey(key);
        preference.setTitle(getStringByName("preferences_uat_title_" + name));
        preference.setSummary(getStringByName("preferences_uat_summary_" + name));
        preference.setOnPreferenceChangeListener(this);
        return preference;
    }

    private String getStringByName(String name)
    {
        return getString(getResources().getIdentifier(name, "string", getPackageName()));
    }

    /**
     * A list becomes its items joined by ", ", the form the list mapper reads back.
     */
    private static String toText(JsonElement value)
    {
        if (value == null || value.isJsonNull())
            return "";
        if (!value.isJsonArray())
            return value.getAsString();

        StringBuilder text = new StringBuilder();
        for (JsonElement item : value.getAsJsonArray())
        {
            if (text.length() > 0)
                text.append(", ");
            text.append(item.getAsString());
        }
        return text.toString();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        String key = preference.getKey();
        JsonObject setting = new JsonObject();
        setting.add(key, VistaSettings.getJsonElementMappers().get(key).mapStringToJsonElement(newValue.toString()));
        VistaSettings.INSTANCE.storeJsonSettings(setting, false);
        mBus.post(new SettingsUpdatedEvent(key));

        if (preference instanceof EditTextPreference)
        {
            // Shows the value now in force, which is the shipped one when the text didn't fit.
            ((EditTextPreference) preference).setText(toText(VistaSettings.INSTANCE.getJsonSetting(key)));
            return false;
        }
        return true;
    }
}
