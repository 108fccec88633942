/*
 * A Gson adapter that reads doubles from either JSON numbers or numeric strings and writes them
 * back as strings.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Handle numbers in string format by conversion
 */
public class DoubleTypeAdapter extends TypeAdapter
{
    public Double readDouble(JsonReader reader) throws IOException
    {
        Double result = null;
        JsonToken tok = reader.peek();

        // A JSON null is consumed so the reader moves past it, and the result is null.
        if (tok == JsonToken.NULL)
        {
            reader.nextNull();
        }
        else if (tok == JsonToken.STRING)
        {
            String stringValue = reader.nextString();

            // An empty string gives null without any attempt to parse it.
            if (stringValue.length() != 0)
            {
                try
                {
                    result = Double.parseDouble(stringValue);
                }
                catch (NumberFormatException ex)
                {
                    // Unparsable strings read as null
                }
            }
        }
        else
        {
            // Any token other than NULL or STRING goes to nextDouble, which expects a numeric
            // value.
            result = reader.nextDouble();
        }

        return result;
    }

    public void writeDouble(JsonWriter writer, Double value) throws IOException
    {
        if (value == null)
        {
            writer.nullValue();
        }
        else
        {
            // The value is written as a JSON string, so 2.5 becomes "2.5", which readDouble reads
            // back through its STRING branch.
            writer.value(value.toString());
        }
    }

    @Override
    public Object read(JsonReader jr) throws IOException
    {
        return readDouble(jr);
    }

    @Override
    public void write(JsonWriter jw, Object value) throws IOException
    {
        writeDouble(jw, (Double) value);
    }
}
