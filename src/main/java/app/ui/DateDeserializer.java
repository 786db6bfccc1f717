/*
 * Parses a Gson date element of the form /Date(millis+zone)/ into a Date from the millisecond
 * count; the constructor argument is ignored.
 */
package app.ui;

import android.annotation.SuppressLint;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Date;

public class DateDeserializer implements JsonDeserializer<Date> {
    public DateDeserializer(RequestManager requestManager) {}

    @Override
    @SuppressLint("NewApi")
    public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        String dateStr = json.toString();
        // The text between "(" and the last five characters before ")" is kept. For example,
        // /Date(1500000000000+0200)/ yields 1500000000000, so the input must carry exactly a
        // five-character suffix there.
        dateStr = dateStr.substring(dateStr.indexOf("(") + 1, dateStr.indexOf(")")-5);
        return new Date(Long.parseLong(dateStr));
    }
}
