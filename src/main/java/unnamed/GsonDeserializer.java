/*
 * Keeps one shared Gson for turning JSON into objects. Custom type adapters are registered for the
 * app's result codes, seat enums, DateTime values, Double and the primitive int. The instance is
 * built once when the class loads, and every fromJson call reuses it.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import org.joda.time.DateTime;

public class GsonDeserializer {
    
    /**
     * Built in a static initializer, so the configuration is fixed before the first call.
     */
    private static final Gson GSON = createGson();
    
    private static Gson createGson() {
        
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(ResultCode.class, new ResultCodeTypeAdapter());
        // CollectionStatus is mapped through SeatKeyTypeAdapter.
        builder.registerTypeAdapter(CollectionStatus.class, new SeatKeyTypeAdapter());
        builder.registerTypeAdapter(DateTime.class, new MsDateTypeAdapter());
        builder.registerTypeAdapter(ExtendedResultCode.class, new ExtendedResultCodeTypeAdapter());
        builder.registerTypeAdapter(SeatStatus.class, new SeatStatusTypeAdapter());
        builder.registerTypeAdapter(SeatStyle.class, new SeatStyleTypeAdapter());
        // The Double and int adapters are registered here but not in GsonSerializer, so they apply
        // only when reading.
        builder.registerTypeAdapter(Double.class, new DoubleTypeAdapter());
        builder.registerTypeAdapter(int.class, new IntegerTypeAdapter());
        // Lets map keys that are complex objects be read as JSON arrays of key/value pairs rather
        // than as plain strings.
        builder.enableComplexMapKeySerialization();
        return builder.create();
    }
    
    /** Converts a JSON string to an object. Returns an object of targetType */
    public static <T> T fromJson(String jsonStream, Class<T> targetType) {
        return GSON.fromJson(jsonStream, targetType);
    }
    
}
