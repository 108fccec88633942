/*
 * Keeps one shared Gson, built when the class loads, for writing objects as JSON. It registers the
 * same enum and DateTime adapters as GsonDeserializer, but not the Double and int ones.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import org.joda.time.DateTime;

public class GsonSerializer {
    
    private static final Gson GSON = createGson();
    
    private static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(ResultCode.class, new ResultCodeTypeAdapter());
        // Uses the same mapping as the deserializer, so CollectionStatus round-trips through
        // SeatKeyTypeAdapter.
        builder.registerTypeAdapter(CollectionStatus.class, new SeatKeyTypeAdapter());
        builder.registerTypeAdapter(DateTime.class, new MsDateTypeAdapter());
        builder.registerTypeAdapter(ExtendedResultCode.class, new ExtendedResultCodeTypeAdapter());
        builder.registerTypeAdapter(SeatStatus.class, new SeatStatusTypeAdapter());
        builder.registerTypeAdapter(SeatStyle.class, new SeatStyleTypeAdapter());
        // Complex map keys are written as arrays of key/value pairs, which matches what
        // GsonDeserializer reads.
        builder.enableComplexMapKeySerialization();
        
        return builder.create();
        
    }
    
    /** Converts an object to a JSON string. */
    public static String toJson(Object src) {
        return GSON.toJson(src);
    }
    
}
