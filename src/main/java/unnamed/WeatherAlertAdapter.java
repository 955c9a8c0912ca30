package unnamed;

import com.valteno.android.common.dates.WDTDate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * Converts WeatherAlert to and from the JSON shape its constructor reads: epoch seconds, "id" and
 * "subject".
 */
public class WeatherAlertAdapter implements JsonDeserializer, JsonSerializer<WeatherAlert> {
    /**
     * Invoked during serialization when a field of the specified type is encountered.
     *
     * @param src       the object that needs to be converted to Json.
     * @param typeOfSrc the actual type (fully genericized version) of the source object.
     * @return a JsonElement corresponding to the specified object.
     */
    @Override
    public JsonElement serialize(WeatherAlert src, Type typeOfSrc, JsonSerializationContext context) {
        WDTDate exp = src.getExpireTime();
        WDTDate creationTime = src.getCreationTime();
        int id = src.getAlertId();
        String subj = src.getSubject();
        JsonObject json = new JsonObject();

        if(exp != null) {
            // Integer division truncates, e.g. 1999 ms is written as 1, so a round trip loses
            // sub-second precision.
            json.addProperty("expireTime", exp.toMillis() / 1000L);
        }

        if(creationTime != null) {
            json.addProperty("creationTime", creationTime.toMillis() / 1000L);
        }

        // A zero id and a null or empty subject are left out of the output entirely.
        if(id != 0) {
            json.addProperty("id", id);
        }

        if(StringUtils.isNotEmpty(subj)) {
            json.addProperty("subject", subj);
        }

        return json;
    }

    /**
     * Invoked during deserialization when a field of the specified type is encountered.
     *
     * @param json    The Json data being deserialized
     * @param typeOfT The type of the Object to deserialize to
     * @return the deserialized alert, or null if json is not an object
     */
    @Override
    public WeatherAlert deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        WeatherAlert a = null;
        try {
            // The catch turns a non-object element into a null entry instead of aborting the whole
            // list.
            JsonObject obj = json.getAsJsonObject();
            a = new WeatherAlert(obj);
        } catch (IllegalStateException e) {
            // not a JSON object: return null
        }
        return a;
    }

    public static List<WeatherAlert> parseAlerts(JsonArray alerts) {
        // A new converter is built on every call, with this adapter registered so that each list
        // element goes through deserialize.
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(WeatherAlert.class, new WeatherAlertAdapter());
        ArrayList<WeatherAlert> result = builder.create().fromJson(alerts, new AlertListType().getType());
        return result;
    }
}
