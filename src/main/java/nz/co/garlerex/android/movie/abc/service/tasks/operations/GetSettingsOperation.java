/*
 * Fetches the app's remote settings over OData and turns them into a typed JSON object that
 * VistaSettings stores. executeAsync builds a filter that asks only for IDs starting with
 * "mobile_" or equal to one of the otherSettings keys, then queues a Volley GET. On the worker
 * side, parseNetworkResponse runs parseSettingsResponse, buildUnprefixedKeyMap,
 * shouldOverrideBuildSettings and buildTypedInternalSettings in that order. deliverResponse then
 * hands the result to VistaSettings and reports success or FailedBadData to the listener. The key
 * conversion map is built once in the static block, shared by all instances and exposed read-only.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import android.annotation.SuppressLint;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;

import com.google.common.collect.ImmutableSortedMap;
import unnamed.ODataClient;
import unnamed.ODataQuery;

public class GetSettingsOperation extends ServiceOperation
{
    /**
     * One setting record of the OData "value" array.
     */
    static class ExternalSetting
    {
        /**
         * Gson fills this field and Value by matching the JSON property names "ID" and "Value"
         * exactly, so renaming either field leaves it null after parsing.
         */
        public String ID;
        public String Value;
    }

    /**
     * The server filter in executeAsync requests IDs with this prefix, and buildUnprefixedKeyMap
     * strips it case-insensitively, so "Mobile_Foo" becomes "Foo".
     */
    public static final String EXTERNAL_SETTING_KEY_PREFIX = "mobile_";
    private   static final String KEY_LOYALTY_DEFAULT_CLUB_ID    = "LoyaltyDefaultClubID";
    private   static final String KEY_PASSWORD_MAX_LENGTH        = "PasswordMaxLength";
    private   static final String KEY_PASSWORD_MIN_LENGTH        = "PasswordMinLength";
    private   static final String KEY_GIFT_CARD_PAYMENT_ENABLED  = "IT_GiftCardPaymentEnabled";
    private   static final String KEY_LOYALTY_SIGN_IN_USING_EMAIL= "LoyaltySignInUsingEmail";
    private   static final String KEY_OVERRIDE_SETTINGS = "OverrideBuildSettings";
    private   static final String KEY_IT_CLIENT_ID = "IT_ClientID";
    private   static final String KEY_CDN_URI = "CdnUri";
    /**
     * These settings are fetched by exact ID instead of by prefix; each becomes a lowercased "or
     * tolower(ID) eq" clause, and each needs an entry in the conversion map below or its key is
     * never renamed.
     */
    private static final String[] otherSettings = new String[] {KEY_CDN_URI,
            KEY_LOYALTY_DEFAULT_CLUB_ID,
            KEY_PASSWORD_MAX_LENGTH,
            KEY_PASSWORD_MIN_LENGTH,
            KEY_GIFT_CARD_PAYMENT_ENABLED,
            KEY_LOYALTY_SIGN_IN_USING_EMAIL,
            KEY_IT_CLIENT_ID};
    private static Map<String, String> otherSettingsKeyConversionMapping;

    static
    {
        // Case-insensitive so a server ID such as "cdnuri" still finds "CdnUri"; each target
        // carries the "vista_" prefix that buildUnprefixedKeyMap later strips, so "CdnUri" ends up
        // as "cdnUrl".
        otherSettingsKeyConversionMapping = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

        otherSettingsKeyConversionMapping.put(KEY_CDN_URI                   , "vista_cdnUrl");
        otherSettingsKeyConversionMapping.put(KEY_LOYALTY_DEFAULT_CLUB_ID   , "vista_loyaltyDefaultClubID");
        otherSettingsKeyConversionMapping.put(KEY_PASSWORD_MAX_LENGTH       , "vista_passwordMaxLength");
        otherSettingsKeyConversionMapping.put(KEY_PASSWORD_MIN_LENGTH       , "vista_passwordMinLength");
        otherSettingsKeyConversionMapping.put(KEY_GIFT_CARD_PAYMENT_ENABLED , "vista_giftCardPaymentEnabled");
        otherSettingsKeyConversionMapping.put(KEY_LOYALTY_SIGN_IN_USING_EMAIL, "vista_loyaltySignInUsingEmail");
        otherSettingsKeyConversionMapping.put(KEY_IT_CLIENT_ID              , "vista_clientId");

        // Copying with the same comparator keeps lookups case-insensitive, while the immutable map
        // throws on any put made through the public getter.
        otherSettingsKeyConversionMapping = ImmutableSortedMap.copyOf(otherSettingsKeyConversionMapping, String.CASE_INSENSITIVE_ORDER);
    }

    public GetSettingsOperation(VistaApplication application)
    {
        super(application);
    }

    /**
     * Produces the object passed to VistaSettings.storeJsonSettings. It walks the mappers rather
     * than the server data, so a server setting with no mapper is dropped and a mapper with no
     * server value adds nothing. Each mapper key is taken to start with "vista_": "vista_cdnUrl"
     * is looked up as "cdnUrl" (case-insensitively, through the TreeMap), converted by that mapper
     * and stored back under "vista_cdnUrl".
     */
    static JsonObject buildTypedInternalSettings(Map<String, Map.Entry<String, String>> unprefixedKeyMap)
    {
        JsonObject returnValue = new JsonObject();

        Map<String, VistaSettings.JsonElementMapper> jsonElementMappers = VistaSettings.getJsonElementMappers();

        for (String key : jsonElementMappers.keySet())
        {
            String unprefixedKey = key.substring("vista_".length());

            if (unprefixedKeyMap.containsKey(unprefixedKey))
            {
                Map.Entry<String, String> entry = unprefixedKeyMap.get(unprefixedKey);
                String externalValue = entry.getValue();
                VistaSettings.JsonElementMapper mapper = jsonElementMappers.get(key);

                JsonElement mappedValue = mapper.mapStringToJsonElement(externalValue);

                returnValue.add(key, mappedValue);
            }
        }

        return returnValue;
    }

    /**
     * Normalises server IDs into one key space so that "CdnUri", "mobile_cdnUrl" and
     * "mobile_vista_cdnUrl" all collide on "cdnUrl". Each value is the whole original entry, which
     * keeps the server's ID for shouldAddNewKeyAndValue and the raw string for later mapping.
     */
    static Map<String, Map.Entry<String, String>> buildUnprefixedKeyMap(Map<String, String> externalDictionary)
    {
        Map<String, Map.Entry<String, String>> unprefixedKeyMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Map<String, String> otherSettings = getExternalToInternalKeyMappingForOtherSettings();

        for (Map.Entry<String, String> entry : externalDictionary.entrySet())
        {
            String key = entry.getKey();

            // Renaming comes first so that a mapped name such as "vista_passwordMinLength" then
            // has its "vista_" prefix removed by the checks below.
            if (otherSettings.containsKey(key))
            {
                key = otherSettings.get(key);
            }

            // Stripping "mobile_" before "vista_" lets "mobile_vista_x" reduce to "x"; in the
            // other order it would stay "vista_x".
            if (key.toLowerCase(Locale.ROOT).startsWith(GetSettingsOperation.EXTERNAL_SETTING_KEY_PREFIX))
            {
                key = key.substring(GetSettingsOperation.EXTERNAL_SETTING_KEY_PREFIX.length());
            }

            if (key.toLowerCase(Locale.ROOT).startsWith("vista_"))
            {
                key = key.substring("vista_".length());
            }

            // Because externalDictionary is a HashMap, colliding IDs arrive here in hash iteration
            // order, not in their order in the response.
            if (shouldAddNewKeyAndValue(key, unprefixedKeyMap))
            {
                unprefixedKeyMap.put(key, entry);
            }
        }

        return unprefixedKeyMap;
    }

    public static Map<String, String> getExternalToInternalKeyMappingForOtherSettings()
    {
        return otherSettingsKeyConversionMapping;
    }

    /**
     * Decodes the body with the charset named in Content-Type (HttpHeaderParser falls back to
     * ISO-8859-1), reads the OData "value" array into ExternalSetting records and returns ID to
     * Value. Two records with the exact same ID leave the later value, while IDs that differ only
     * in case stay separate here.
     */
    static Map<String, String> parseSettingsResponse(NetworkResponse response) throws UnsupportedEncodingException
    {
        Map<String, String> externalDictionary = new HashMap<>();
        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

        JsonElement odataResults = new JsonParser().parse(jsonString).getAsJsonObject().get("value");

        Type t = new TypeToken<List<ExternalSetting>>() {}.getType();
        List<ExternalSetting> settings = new GsonBuilder().create().fromJson(odataResults, t);

        for (ExternalSetting setting : settings)
        {
            externalDictionary.put(setting.ID, setting.Value);
        }

        return externalDictionary;
    }

    /**
     * Keeps the first entry stored under a key, except that an entry whose server ID is
     * IT_ClientID is always replaced. Both IT_ClientID and mobile_clientId reduce to "clientId":
     * if IT_ClientID is stored first, mobile_clientId replaces it, and if mobile_clientId is
     * first, IT_ClientID is refused, so mobile_clientId wins either way.
     */
    private static boolean shouldAddNewKeyAndValue(String key, Map<String, Map.Entry<String, String>> unprefixedKeyMap)
    {
        boolean add;

        if (!unprefixedKeyMap.containsKey(key))
        {
            add = true;
        }
        else
        {
            Map.Entry<String, String> existingEntry = unprefixedKeyMap.get(key);
            if (existingEntry.getKey().equalsIgnoreCase(KEY_IT_CLIENT_ID))
            {
                add = true;        // this will override the IT_ClientID value
            }
            else
            {
                add = false;        // THIS WILL RESULT IN ALL DUPLICATES GETTING DISCARDED...
            }
        }

        return add;
    }

    /**
     * Only a server ID that reduces to "OverrideBuildSettings" (for example
     * "mobile_OverrideBuildSettings") controls this. Absent means override; when present, "true"
     * or "yes" override, while "false", "no" or anything else, such as "1", do not.
     */
    static boolean shouldOverrideBuildSettings(Map<String, Map.Entry<String, String>> unprefixedKeyMap)
    {
        boolean shouldOverride;

        if (unprefixedKeyMap.containsKey(KEY_OVERRIDE_SETTINGS))
        {
            String shouldOverrideString = unprefixedKeyMap.get(KEY_OVERRIDE_SETTINGS).getValue();
            shouldOverride = stringToBoolean(shouldOverrideString, false);
        }
        else
        {
            shouldOverride = true;
        }
        return shouldOverride;
    }

    /**
     * Matching ignores case; null or unrecognised text yields defaultValue.
     */
    private static boolean stringToBoolean(String value, boolean defaultValue)
    {
        boolean returnValue;

        if ("true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value))
        {
            returnValue = true;
        }
        else if ("false".equalsIgnoreCase(value) || "no".equalsIgnoreCase(value))
        {
            returnValue = false;
        }
        else
        {
            returnValue = defaultValue;
        }

        return returnValue;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void executeAsync(final OperationCompletionListener listener,
                             List<OperationResult> previousResults)
    {
        String odataUrl = VistaSettings.INSTANCE.getODataUrl();

        ODataClient client = new ODataClient(odataUrl, "2.0");
        ODataQuery<JsonObject> query = client.query(JsonObject.class, "Settings");

        StringBuilder queryBuilder = new StringBuilder();

        // The finished filter reads startswith(tolower(ID), 'mobile_') or tolower(ID) eq 'cdnuri'
        // or ..., with one eq clause per otherSettings entry; lowercasing both sides makes the
        // server-side match case-insensitive.
        queryBuilder.append(String.format("startswith(tolower(ID), '%s')", EXTERNAL_SETTING_KEY_PREFIX));

        for (String settingKey : otherSettings)
        {
            queryBuilder.append(String.format(" or tolower(ID) eq '%s'", settingKey.toLowerCase(Locale.ROOT)));
        }

        query.filter(queryBuilder.toString());
        query.select("ID,Value");
        final String url = query.getUrl();

        final HashMap<String, String> headers = query.getHeaders();
        // The VistaSettings headers are added after the OData ones, so when both use the same name
        // the VistaSettings value wins.
        headers.putAll(VistaSettings.INSTANCE.getRequestHeaders());

        VistaApplication app = getVistaApplication();
        app.getVolleyProvider().getRequestQueue()
                .add(new Request<JsonObject>(Request.Method.GET, url, getErrorListener(listener)) {

                    @Override
                    protected void deliverResponse(JsonObject response)
                    {
                        // A null response comes from OverrideBuildSettings being off, and it is
                        // reported as FailedBadData just like storeJsonSettings returning false.
                        if (response != null && VistaSettings.INSTANCE.storeJsonSettings(response, true))
                        {
                            listener.onOperationComplete(new OperationResult(GetSettingsOperation.this, response));
                        }
                        else
                        {
                            listener.onOperationFailure(TaskSuccessState.FailedBadData, new OperationResult(GetSettingsOperation.this));
                        }

                    }

                    @Override
                    public Map<String, String> getHeaders()
                    {
                        // Returns the map built in executeAsync, so the request carries both the
                        // OData and the VistaSettings headers.
                        return headers;
                    }

                    @Override
                    protected Response<JsonObject> parseNetworkResponse(NetworkResponse response)
                    {
                        Response<JsonObject> result = null;

                        try
                        {
                            // Runs on a Volley worker thread, which keeps JSON parsing off the
                            // delivery thread. A null result from a disabled override is still
                            // returned as success, so it reaches deliverResponse rather than the
                            // error listener.
                            Map<String, String> externalDictionary = parseSettingsResponse(response);

                            Map<String, Map.Entry<String, String>> unprefixedKeyMap = buildUnprefixedKeyMap(externalDictionary);

                            boolean shouldOverride = shouldOverrideBuildSettings(unprefixedKeyMap);

                            JsonObject internalSettings = shouldOverride
                                    ? buildTypedInternalSettings(unprefixedKeyMap)
                                    : null;

                            result = Response.success(internalSettings, HttpHeaderParser.parseCacheHeaders(response));
                        }
                        catch (UnsupportedEncodingException e)
                        {
                            e.getMessage();
                            // An unknown charset becomes a Volley error, which goes to the error
                            // listener from getErrorListener.
                            result = Response.error(new VolleyError(e.getMessage()));
                        }

                        return result;
                    }
                });
    }

}
