/*
 * A Gson adapter for dates written as "/Date(millis±hhmm)/" text, converting them to and from Joda
 * DateTime. readDate strips the wrapper and splits the millis from any offset. It then builds a
 * DateTime in a fixed-offset zone, or in UTC when no offset is present. writeDate formats the
 * instant and its zone offset back into the same form, so a written value reads back as the same
 * instant.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class MsDateTypeAdapter extends TypeAdapter
{
    /**
     * Holds the hours and minutes parsed from an offset. A negative offset carries its sign only
     * in the hours.
     */
    private class UtcOffset
    {
        public int hours;
        public int minutes;
    }

    private UtcOffset parseOffset(String offsetString)
    {
        // Strip off a leading plus sign; a minus sign stays with the hours
        if (offsetString.startsWith("+"))
        {
            offsetString = offsetString.substring(1);
        }

        UtcOffset result = new UtcOffset();

        int timeOffColonPadding;

        // "-hhmm" keeps its sign in the hours part, "hhmm" has none
        if (offsetString.length() == 5)
        {
            timeOffColonPadding = 3;
        }
        else
        {
            timeOffColonPadding = 2;
        }

        // For example, "-0530" splits at 3 into hours -5 and minutes 30, and "1200" splits at 2
        // into hours 12 and minutes 0.
        result.hours = Integer.parseInt(offsetString.substring(0, timeOffColonPadding));
        result.minutes = Integer.parseInt(offsetString.substring(timeOffColonPadding));
        return result;
    }

    private String formatDate(DateTime source)
    {
        StringBuilder result = new StringBuilder();
        result.append("/Date(");
        result.append(source.getMillis());

        // This is the offset in effect at this instant, so a zone with daylight saving writes
        // whichever offset applies on that date.
        int offsetMillis = source.getZone().getOffset(source.getMillis());
        if (offsetMillis != 0)
        {
            // For example, +19800000 ms gives 330 minutes, which is written as +0530. A zero
            // offset adds no suffix, and readDate then reads the value as UTC.
            int offsetMinutes = Math.abs(offsetMillis) / 60000;

            String sign = offsetMillis > 0 ? "+" : "-";
            result.append(sign);
            result.append(String.format("%02d", offsetMinutes / 60));
            result.append(String.format("%02d", offsetMinutes % 60));
        }

        result.append(")/");
        return result.toString();
    }

    public DateTime readDate(JsonReader reader) throws IOException
    {
        DateTime result = null;
        JsonToken t = reader.peek();

        if (t == JsonToken.NULL)
        {
            reader.nextNull();
        }
        else
        {
            // nextString also accepts a bare number token and returns its text, which then parses
            // as UTC millis.
            String tmp = reader.nextString();

            if (!StringUtils2.isNullOrEmpty(tmp))
            {
                tmp = tmp.replace("/Date(", "").replace(")/", "");
                // A '+' marks the offset, and failing that the last '-' does. For example,
                // "1500000000000+1200" splits at index 13.
                int offsetStartPos = tmp.indexOf('+');

                if (offsetStartPos == -1)
                {
                    offsetStartPos = tmp.lastIndexOf('-');
                }

                // Position 0 means the only '-' is the sign of a negative millis value such as
                // "-86400000", so that value is read as UTC.
                if (offsetStartPos == -1 || offsetStartPos == 0)
                {
                    // No offset found; assume UTC
                    long ms = Long.parseLong(tmp);
                    result = new DateTime(ms, DateTimeZone.UTC);
                }
                else
                {
                    long ms = Long.parseLong(tmp.substring(0, offsetStartPos));
                    UtcOffset offset = parseOffset(tmp.substring(offsetStartPos));

                    result = new DateTime(ms, DateTimeZone.forOffsetHoursMinutes(offset.hours, offset.minutes));
                }
            }
        }

        return result;
    }

    public void writeDate(JsonWriter writer, DateTime value) throws IOException
    {
        if (value == null)
        {
            writer.nullValue();
        }
        else
        {
            writer.value(formatDate(value));
        }
    }

    @Override
    public Object read(JsonReader jr) throws IOException
    {
        return readDate(jr);
    }

    @Override
    public void write(JsonWriter jw, Object value) throws IOException
    {
        writeDate(jw, (DateTime) value);
    }
}
