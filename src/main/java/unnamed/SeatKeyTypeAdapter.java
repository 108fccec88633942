/*
 * Gson adapter that stores a CollectionStatus as its integer value and rebuilds it with
 * CollectionStatus.fromKey; write and read only delegate to writeSeatKey and readSeatKey.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class SeatKeyTypeAdapter extends TypeAdapter<CollectionStatus> {
    @Override
    public void write(JsonWriter out, CollectionStatus value) throws IOException {
        writeSeatKey(out, value);
    }

    @Override
    public CollectionStatus read(JsonReader in) throws IOException {
        return readSeatKey(in);
    }

    public void writeSeatKey(JsonWriter out, CollectionStatus value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        out.value(value.getValue());
    }

    public CollectionStatus readSeatKey(JsonReader in) throws IOException {
        // A JSON null is consumed and read back as null, matching what writeSeatKey writes for
        // null; any other token must be a number that fits an int, or nextInt throws.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        return CollectionStatus.fromKey(in.nextInt());
    }
}
