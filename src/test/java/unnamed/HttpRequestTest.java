/*
 * Checks HttpRequest against documents the rule serves by host and path: query parameters, http
 * and https URLs, a missing document and the User-Agent header. fetch() sets a handler, runs the
 * request on the test thread, then drains the main looper so the handler is called. It returns the
 * body, null on failure, or "not delivered" if no handler ran.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.valteno.android.common.location.StandInDocs;
import java.nio.charset.StandardCharsets;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpRequestTest {

    @Rule
    public StandInDocs docs = new StandInDocs();

    @Test
    public void requestsReachTheDocumentsOfTheirHostsOverHttpAndHttps() throws Exception {
        docs.write("forecast-service.example/feeds/mobile/mega2.php", "any place");
        // Same path as the previous document, but with LON and LAT in the query; the request below
        // must reach this one, not the one without a query.
        docs.write("forecast-service.example/feeds/mobile/mega2.php?LON=-90.07&LAT=29.95", "New Orleans");
        docs.write("ws.geonames.net/searchJSON?q=Paris", "{\"geonames\": []}");
        // The version set here shows up in the header checked below, which starts "Android 2.1 (".
        HttpRequest.setUserAgent("2.1");
        HttpRequest forecast = new HttpRequest("GET", "http://forecast-service.example/feeds/mobile/mega2.php");
        // Parameters are added in the order LAT, LON, FORMAT, unlike the order in the document's
        // key.
        forecast.addParam("LAT", "29.95");
        forecast.addParam("LON", "-90.07");
        forecast.addParam("FORMAT", "plistxml");
        assertEquals("New Orleans", fetch(forecast));

        assertEquals("{\"geonames\": []}", fetch(new HttpRequest("GET",
                "https://ws.geonames.net/searchJSON?maxRows=20&q=Paris&country=US&featureClass=P&style=FULL")));
        // No document exists for this path, so onFailure runs and fetch returns null.
        assertNull(fetch(new HttpRequest("GET", "https://ws.geonames.net/findNearbyPostalCodesJSON?lat=1&lng=2")));

        // Index 1 is the second request sent, the https search.
        StandInServer.Received search = docs.server.received.get(1);
        assertEquals("ws.geonames.net", search.host);
        assertTrue(search.headers.getFirst("User-Agent").startsWith("Android 2.1 ("));
    }

    /** The body that the request delivers to its handler on the main thread, or null on failure. */
    private static String fetch(HttpRequest request) {
        // An array so the anonymous handler can write it; the starting text tells "no handler ran"
        // apart from a null failure.
        final String[] result = {"not delivered"};
        request.setResponseHandler(new HttpRequest.ResponseHandler() {
            @Override
            public void onSuccess(HttpRequest request, byte[] data) {
                result[0] = new String(data, StandardCharsets.UTF_8);
            }

            @Override
            public void onFailure(HttpRequest request) {
                result[0] = null;
            }
        });
        // Runs the request on the test thread; the handler is reached on the main looper, which
        // the next line drains.
        request.run();
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }
}
