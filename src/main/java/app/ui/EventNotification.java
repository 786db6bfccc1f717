package app.ui;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;

/**
 * Holds the data of an event notification: keys of the English and
 * Arabic titles, messages and tickers, the event type and the unique ID
 * of the event.
 */
public class EventNotification implements Serializable {
    public String titleEnKey = "titleEn";
    public String messageEnKey = "messageEn";
    public String tickerEnKey = "tickerEn";
    public String titleArKey = "titleAr";
    public String messageArKey = "messageAr";
    public String tickerArKey = "tickerAr";
    public String eventTypeIdKey = "eventTypeID";
    public String eventUniqueIdKey = "eventUniqueID";
    public String objKey = "obj";
    public Map map;

    public EventNotification(Map map) {
        this.map = map;
    }

    /**
     * The Gson builder specific to this class.
     * @return A Gson to use when parsing an event JSON string.
     */
    public static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(
                java.util.Date.class,
                new JsonDeserializer() {

                    @SuppressLint("NewApi")
                    @Override
                    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)  {
                        String result = json.toString();
                        result = result.replace("\"", "");

                        int lastPosT = result.indexOf("T");
                        int lastPosZ = result.indexOf(")");
                        String datePart = result.substring(0, lastPosT);
                        String timePart = result.substring(lastPosT+1, result.length()-1);

                        @SuppressLint("SimpleDateFormat") java.text.DateFormat formatter = null;
                        formatter =
                                new java.text.SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss"
                                );

                        Date date = new java.util.Date();
                        try {
                            date = formatter.parse(datePart+" "+timePart);
                        } catch (java.text.ParseException pe) {
                            pe.printStackTrace();
                        }

                        return date;
                    }
                }
        );
        return gsonBuilder.create();
    }

    /**
     * Unique string identifying the event.
     * @return The unique identifier.
     */
    public String getEventUniqueId() {
        return map.get(eventUniqueIdKey).toString();
    }
}
