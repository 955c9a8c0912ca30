/*
 * Checks two feeds against documents written through the docs rule: a forecast plist in which -999
 * must read as a missing value, and alert lists whose most severe alert sets the location's
 * severity. The static helpers build that plist and JSON text. Each test calls load(true), then
 * polls with LocationTestSupport.await until the loaded data is visible.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.maps.model.LatLng;
import com.valteno.android.common.feeds.datamodel.locationalert.WDTAlert;
import com.valteno.android.common.location.LocationTestSupport;
import com.valteno.android.common.location.StandInDocs;
import com.valteno.android.pushlib.HttpRequester;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules the location page's feeds rest on: missing forecast values, and the alerts' severity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeatherFeedsTest {
    @Rule
    public StandInDocs docs = new StandInDocs();

    @Test
    public void aForecastValueOfMinus999IsMissingAndShowsAsDashes() throws Exception {
        // -999 appears here as an integer, as a string and as a pressure trend. The test expects
        // all three to count as missing, while dewp_F is a real and must still come out as "71".
        String observation = "<key>ob_time</key><string>2024-06-01 14:00:00</string><key>wx</key><string>Fog</string>"
                + "<key>temp_F</key><integer>-999</integer><key>rh</key><string>-999</string>"
                + "<key>dewp_F</key><real>71</real><key>pres_trend_3hr</key><integer>-999</integer>"
                + "<key>day_night</key><string>D</string><key>day</key><string>D</string>";
        // The address carries 29.95 and -90.07, while the feed is built at 29.951, -90.0749, so
        // the test relies on the feed rounding its coordinates to two places. Day one's maximum is
        // -999 and day two's is 93. Of the two hours, only the 6/2 one matches a listed day.
        docs.write("forecast-service.example/feeds/mobile/mega2.php?LAT=29.95&LON=-90.07", forecast(observation,
                day("6/1/2024", "<integer>-999</integer>") + day("6/2/2024", "<real>93</real>"),
                hour("6/2/2024", 1717268400L) + hour("6/9/2024", 1717272000L)));

        WeatherForecastFeed feed = new WeatherForecastFeed(new LatLng(29.951, -90.0749));
        feed.load(true);
        // Loading finishes away from the test thread, so the test waits until the current
        // observation is set.
        LocationTestSupport.await(() -> feed.getCurrent() != null);

        Observation current = feed.getCurrent();
        assertNull(current.getTempF());
        assertNull(current.getHumidity());
        // A null value formats as "--". A whole value given as a real, such as 71, formats with no
        // decimals.
        assertEquals("--", WeatherForecastFeed.formatNumber(current.getTempF()));
        assertEquals("71", WeatherForecastFeed.formatNumber(current.getDewpointF()));
        assertEquals(Observation.PressureTrend.NONE, current.getPressureTrend());
        assertEquals("--", WeatherForecastFeed.formatNumber(feed.getDaily().get(0).getMaxTempF()));
        assertEquals("93", WeatherForecastFeed.formatNumber(feed.getDaily().get(1).getMaxTempF()));
        // Each hour goes to the day of its summary date; an hour of no listed day is dropped.
        assertEquals(0, feed.getDaily().get(0).getHourlyForecasts().size());
        // The 6/2 hour lands on the second day. The 6/9 hour is counted on neither day.
        assertEquals(1, feed.getDaily().get(1).getHourlyForecasts().size());
    }

    @Test
    public void theAlertsOfALocationAreAsSevereAsTheirMostSevereOne() throws Exception {
        // The alerts feed loads through the resource cache and the HTTP requester, so both are
        // started before any feed is built.
        ResourceCache.initialize(RuntimeEnvironment.getApplication());
        HttpRequester.getInstance().start(RuntimeEnvironment.getApplication());
        // LLG1 and LLG2 share SV.A but expect different severities, so the other types in each
        // list decide the result. The empty OUTPUT array of LLG3 must give CLEAR.
        docs.write("weather.alerts-feed.example/feeds/mwr/alertlist?TN=LLG1", alerts("FL.Y", "TO.W", "SV.A"));
        docs.write("weather.alerts-feed.example/feeds/mwr/alertlist?TN=LLG2", alerts("SV.A", "WI.Y"));
        docs.write("weather.alerts-feed.example/feeds/mwr/alertlist?TN=LLG3", "{\"OUTPUT\": []}");

        assertEquals(WDTAlert.AlertSeverity.WARNING, severity("LLG1"));
        assertEquals(WDTAlert.AlertSeverity.WATCH, severity("LLG2"));
        assertEquals(WDTAlert.AlertSeverity.CLEAR, severity("LLG3"));
    }

    /**
     * The position is the same for every tile, so the document served depends on the tile key
     * alone.
     */
    private WDTAlert.AlertSeverity severity(String tile) throws Exception {
        LocationAlertsFeed feed = new LocationAlertsFeed(new LatLng(30, -90));
        feed.setKey(tile);
        feed.load(true);
        // The wait is on DONE rather than on alerts arriving, because LLG3 has no alerts to wait
        // for.
        LocationTestSupport.await(() -> feed.state == RemoteResource.LoadState.DONE);
        return feed.getHighestSeverity();
    }

    private static String alerts(String... types) {
        StringBuilder list = new StringBuilder();
        for (String type : types) {
            // A comma goes only between entries. Each ID is the hash code of its type, so entries
            // of different types get different IDs in the cases here.
            list.append(list.length() > 0 ? "," : "").append("{\"TYPE\": \"").append(type)
                    .append("\", \"ID\": \"").append(type.hashCode()).append("\", \"END\": \"1900000000\"}");
        }
        return "{\"OUTPUT\": [" + list + "]}";
    }

    /**
     * The location block is the same in every document. Only the current, daily and hourly parts
     * come from the arguments.
     */
    private static String forecast(String current, String daily, String hourly) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                + "<key>location</key><dict><key>city</key><string>New Orleans</string>"
                + "<key>timezone</key><string>America/Chicago</string></dict>"
                + "<key>current</key><dict>" + current + "</dict>"
                + "<key>daily</key><array>" + daily + "</array><key>hourly</key><array>" + hourly + "</array>"
                + "</dict></plist>";
    }

    private static String day(String date, String maxTemp) {
        // maxTemp is a whole plist element, so the caller picks integer or real.
        return "<dict><key>summary_date</key><string>" + date + "</string><key>sunrise</key><string>06:00 AM</string>"
                + "<key>sunset</key><string>08:00 PM</string><key>max_temp_F</key>" + maxTemp + "</dict>";
    }

    private static String hour(String date, long epoch) {
        // An hour is matched to a day by its summary_date.
        return "<dict><key>summary_date</key><string>" + date + "</string><key>epoch_UTC</key><integer>" + epoch
                + "</integer><key>day_night</key><string>D</string><key>day</key><string>D</string></dict>";
    }
}
