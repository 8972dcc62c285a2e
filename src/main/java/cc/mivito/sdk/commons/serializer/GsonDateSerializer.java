package cc.mivito.sdk.commons.serializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Gson form of a Date: epoch milliseconds as a JSON number, the same form JacksonDateDeserializer
 * reads on the server side.
 */
public class GsonDateSerializer implements JsonSerializer<Date>, JsonDeserializer<Date> {

    @Override
    public JsonElement serialize (Date src, Type typeOfSrc, JsonSerializationContext context) {
        // Milliseconds as Date.getTime gives them: 1500 ms is written as the number 1500.
        return new JsonPrimitive (src.getTime ());
    }

    @Override
    public Date deserialize (JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A number, or a string of digits, is taken as epoch milliseconds.
        try {
            // 1500 and "1500" both give a Date 1.5 seconds after the epoch.
            return new Date (json.getAsLong ());
        } catch (RuntimeException e) {
            // Arrays, objects and non-numeric strings fail here; wrapping them keeps
            // JsonParseException the only error Gson sees.
            throw new JsonParseException ("date is not epoch milliseconds: " + json, e);
        }
    }

}
