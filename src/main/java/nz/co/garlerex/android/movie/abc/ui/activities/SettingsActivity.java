package nz.co.garlerex.android.movie.abc.ui.activities;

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
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.eventbus.events.SettingsUpdatedEvent;

import com.squareup.otto.Bus;

/**
 * The settings screen of the toolbar's settings item: the app settings named by the
 * preferences_uat_ strings, in sections, each showing the value in force. A yes/no setting is a
 * check box, any other a text field (a list as comma-separated items). A change is stored over the
 * shipped value through VistaSettings and posted as a SettingsUpdatedEvent; a value that doesn't fit
 * the setting's type gives it back its shipped value.
 */
public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener
{
    private static final String KEY_PREFIX = "vista_";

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

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Injection.getInjector().injectMembers(this);
        super.onCreate(savedInstanceState);

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        for (Object[] section : SECTIONS)
        {
            PreferenceCategory category = new PreferenceCategory(this);
            category.setTitle((Integer) section[0]);
            // A category takes its preferences only once it is in the screen.
            screen.addPreference(category);
            for (String name : (String[]) section[1])
            {
                category.addPreference(createPreference(name));
            }
        }
        setPreferenceScreen(screen);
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
