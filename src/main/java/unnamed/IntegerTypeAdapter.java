/*
 * A Gson adapter that reads integers from numbers or numeric strings, falls back to 0 for bad
 * strings, and writes the values as strings.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads integers, converting strings; empty or unparsable strings read as 0
 */
public class IntegerTypeAdapter extends TypeAdapter
{
    public Number readInteger(JsonReader reader) throws IOException
    {
        Number result = null;
        JsonToken tok = reader.peek();

        if (tok == JsonToken.NULL)
        {
            // Only a JSON null gives null. Empty or unparsable strings give 0 instead.
            reader.nextNull();
        }
        else if (tok == JsonToken.STRING)
        {
            String stringValue = reader.nextString();

            if (stringValue.length() == 0)
            {
                result = 0;
            }
            else
            {
                try
                {
                    // Decimal text such as "12.5" fails parseInt and so reads as 0.
                    result = Integer.parseInt(stringValue);
                }
                catch (NumberFormatException ex)
                {
                    result = 0;
                }
            }
        }
        else
        {
            // Numeric tokens go through nextInt, which expects an integer value.
            result = reader.nextInt();
        }

        return result;
    }

    public void writeInteger(JsonWriter writer, Number value) throws IOException
    {
        if (value == null)
        {
            writer.nullValue();
        }
        else
        {
            // The value is written as a string, so 42 becomes "42", which readInteger reads back
            // through its STRING branch.
            writer.value(value.toString());
        }
    }

    @Override
    public Object read(JsonReader jr) throws IOException
    {
        return readInteger(jr);
    }

    @Override
    public void write(JsonWriter jw, Object value) throws IOException
    {
        writeInteger(jw, (Number) value);
    }
}
