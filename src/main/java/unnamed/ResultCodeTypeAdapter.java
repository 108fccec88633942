/*
 * A Gson adapter that converts a ResultCode to and from its integer JSON form through findByAbbr
 * and getValue.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class ResultCodeTypeAdapter extends TypeAdapter
{
    public ResultCode readResultCode(JsonReader reader) throws IOException
    {
        ResultCode result = null;
        JsonToken t = reader.peek();

        if (t == JsonToken.NULL)
        {
            // A JSON null is consumed so the reader moves on, and the result stays null.
            reader.nextNull();
        }
        else
        {
            // Any token that is not null must read as an int. findByAbbr picks the constant that
            // matches the number.
            result = ResultCode.findByAbbr(reader.nextInt());
        }

        return result;
    }

    public void writeResultCode(JsonWriter writer, ResultCode value) throws IOException
    {
        if (value == null)
        {
            writer.nullValue();
        }
        else
        {
            // Writes the result of getValue, which is the form readResultCode reads back.
            writer.value(value.getValue());
        }
    }

    @Override
    public Object read(JsonReader jr) throws IOException
    {
        return readResultCode(jr);
    }

    @Override
    public void write(JsonWriter jw, Object value) throws IOException
    {
        writeResultCode(jw, (ResultCode) value);
    }
}
