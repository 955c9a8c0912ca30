/*
 * Parses JSON text with JsonUtils and checks two readers built on it.
 * WeatherAlertAdapter.parseAlerts returns one entry per array element, with null for an element
 * that isn't an object. ParamMap's getters convert values, and getParams hands back a copy of a
 * section. Truncated or blank text parses to null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonDocumentsTest {

    @Test
    public void stationAlertsBecomeAlertsWithAnEntryForEachElement() {
        // The key active_alerts is unquoted, yet the parse must still succeed for the lines below
        // to pass.
        String doc = "{active_alerts: [{\"expireTime\": 1700000000, \"creationTime\": 1699990020, \"id\": 42,"
                + " \"subject\": \"Flood Watch\"}, \"junk\", {\"id\": 7}]}";
        JsonObject response = JsonUtils.parseJsonObject(doc.getBytes());
        List<WeatherAlert> alerts = WeatherAlertAdapter.parseAlerts(JsonUtils.getJsonArray(response, "active_alerts"));
        // Three elements give three entries, the string "junk" included.
        assertEquals(3, alerts.size());
        assertEquals(42, alerts.get(0).getAlertId());
        assertEquals("Flood Watch", alerts.get(0).getSubject());
        // creationTime is in seconds: 1699990020 × 1000 = 1699990020000 ms.
        assertEquals(1699990020000L, alerts.get(0).getCreationTime().toMillis());
        assertNull(alerts.get(1));
        assertEquals(7, alerts.get(2).getAlertId());
        // An alert with only an id has no expire time and no subject.
        assertNull(alerts.get(2).getExpireTime());
        assertNull(alerts.get(2).getSubject());
    }

    @Test
    public void stationConfigReadsAsParamMapsThatCopyTheirSections() {
        String doc = "{\"rootInterface\": \"tab\", \"sections\": [{\"name\": \"Main\", \"items\": [{\"class\": \"Map\"}]}],"
                + " \"Map\": {\"title\": \"Radar\", \"showLightning\": \"YES\", \"zoom\": 7.9, \"layers\": [\"radar\", \"lsr\"]}}";
        // toHashMap turns JSON objects and arrays into Java maps and lists, which the casts below
        // rely on.
        ParamMap config = new ParamMap(JsonUtils.toHashMap(JsonUtils.parseJsonObject(doc)));
        assertEquals("tab", config.getString("rootInterface"));
        Map<?, ?> item = (Map<?, ?>) ((List<?>) ((Map<?, ?>) config.getList("sections").get(0)).get("items")).get(0);
        assertEquals("Map", item.get("class"));

        ParamMap map = config.getParams("Map");
        // The string "YES" reads as true.
        assertTrue(map.getBooleanOr("showLightning", false));
        // 7.9 reads as 7: the fraction is dropped, not rounded up.
        assertEquals(Integer.valueOf(7), map.getInteger("zoom"));
        assertEquals("lsr", map.getStringList("layers").get(1));
        // A text value asked for as an integer gives null rather than an exception.
        assertNull(map.getInteger("title"));
        // Changing the returned map leaves the config's own Map section as it was.
        map.put("title", "Changed");
        assertEquals("Radar", config.getParams("Map").getString("title"));

        // An unfinished document and a blank one both give null.
        assertNull(JsonUtils.parseJsonObject("{\"sections\": [1, 2"));
        assertNull(JsonUtils.parseJsonObject("  "));
    }
}
