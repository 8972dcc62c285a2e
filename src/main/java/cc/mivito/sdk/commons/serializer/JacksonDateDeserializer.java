/*
 * Turns a JSON number into a Date by reading it as milliseconds since the epoch.
 */
package cc.mivito.sdk.commons.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.Date;

public class JacksonDateDeserializer extends JsonDeserializer<Date>{

    @Override
    public Date deserialize(JsonParser parser, DeserializationContext context) throws IOException, JsonProcessingException {
        // getLongValue expects a numeric token, so a date written as text is not read by this
        // deserializer.
        return new Date(parser.getLongValue());
    }
    
    
}
