/*
 * Tests GeoNamesGeocoder place search against GeoNames documents served by the docs rule, keyed by
 * host, path and query. search starts the asynchronous call and polls the listener's done flag;
 * describe reduces each place to its name, zip and latitude. Together they check which request
 * each kind of query makes, which results survive, where zips and country names come from, and how
 * empty or failed answers are reported.
 */
package com.valteno.android.common.geocoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valteno.android.common.location.LocationTestSupport;
import com.valteno.android.common.location.StandInDocs;
import com.valteno.android.common.location.WDTLocation;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Place search through the GeoNames documents of the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocationTestSupport.App.class)
public class GeoNamesGeocoderTest {

	@Rule
	public StandInDocs docs = new StandInDocs();

	@Test
	public void digitsSearchPostalCodesCapitalsAirportsAndTheRestPlaces() throws Exception {
		// An all-digit query must go to the postal code search.
		docs.write("ws.geonames.net/postalCodeSearchJSON?placename=70112",
				"{\"postalCodes\":[{\"placeName\":\"New Orleans\",\"postalCode\":\"70112\",\"lat\":29.95,"
						+ "\"lng\":-90.07,\"countryCode\":\"US\",\"adminCode1\":\"LA\"}]}");
		// "PDX" must go to the exact-name airport search. Its single result is kept although its
		// population is 0.
		docs.write("ws.geonames.net/searchJSON?name_equals=PDX&featureCode=AIRP",
				"{\"geonames\":[{\"toponymName\":\"Portland International Airport\",\"fcodeName\":\"airport\","
						+ "\"lat\":\"45.59\",\"lng\":\"-122.6\",\"population\":0,\"countryCode\":\"US\",\"adminCode1\":\"OR\"}]}");
		// Of several places, those without people go; a country without its name in the answer
		// gets the bundled one.
		docs.write("ws.geonames.net/searchJSON?q=Springfield",
				"{\"geonames\":[{\"toponymName\":\"Springfield\",\"lat\":\"39.8\",\"lng\":\"-89.64\",\"population\":116250,"
						+ "\"countryCode\":\"US\",\"adminCode1\":\"IL\",\"alternateNames\":[{\"lang\":\"post\",\"name\":\"62701\"}]},"
						+ "{\"toponymName\":\"Springfield\",\"lat\":\"45.65\",\"lng\":\"-66.1\",\"population\":500,\"countryCode\":\"CA\"},"
						+ "{\"toponymName\":\"Old Springfield\",\"lat\":\"31.1\",\"lng\":\"-97.2\",\"population\":0,"
						+ "\"countryCode\":\"US\",\"adminCode1\":\"TX\"}]}");

		// The name carries the state code, and "noZipCode" stands where a place has no zip.
		assertEquals("[New Orleans, LA 70112 29.95]", describe(search("70112")));
		assertEquals("[Portland International Airport, OR noZipCode 45.59]", describe(search("PDX")));
		// Answer order is kept; "Old Springfield" with population 0 is dropped.
		assertEquals("[Springfield, IL 62701 39.8, Springfield, Canada noZipCode 45.65]", describe(search("Springfield")));
	}

	@Test
	public void theZipIsFoundBehindAnAlternateNameWithoutALanguage() throws Exception {
		// The first alternate name has no "lang", and the zip still comes from the later "post"
		// entry.
		docs.write("ws.geonames.net/searchJSON?q=Metairie",
				"{\"geonames\":[{\"toponymName\":\"Metairie\",\"lat\":\"29.98\",\"lng\":\"-90.15\",\"population\":138481,"
						+ "\"countryCode\":\"US\",\"adminCode1\":\"LA\",\"alternateNames\":[{\"name\":\"Metry\"},"
						+ "{\"lang\":\"post\",\"name\":\"70001\"}]}]}");

		assertEquals("[Metairie, LA 70001 29.98]", describe(search("Metairie")));
	}

	@Test
	public void aSearchWithoutMatchesGivesNoPlacesAndAFailedOneAnError() throws Exception {
		docs.write("ws.geonames.net/searchJSON?q=Nowhere", "{\"geonames\":[]}");
		// No matches give an empty list, not null.
		assertEquals(0, search("Nowhere").size());

		Answer failed = new Answer();
		// No document exists for this postal query, so the request fails and onError runs instead
		// of onResults.
		new GeoNamesGeocoder().searchPlace("70000", failed);
		LocationTestSupport.await(() -> failed.done);
		assertNull(failed.results);
		assertTrue(failed.error);
	}

	private static ArrayList<WDTLocation> search(String query) throws InterruptedException {
		Answer answer = new Answer();
		new GeoNamesGeocoder().searchPlace(query, answer);
		// The listener may be called on another thread, so the test polls done.
		LocationTestSupport.await(() -> answer.done);
		return answer.results;
	}

	private static String describe(ArrayList<WDTLocation> places) {
		ArrayList<String> texts = new ArrayList<>();
		for (WDTLocation place : places) {
			texts.add(place.getName() + " " + place.getZipCode() + " " + place.getLatitude());
		}
		return texts.toString();
	}

	static final class Answer implements AbstractGeocoder.Listener {
		/**
		 * done is volatile and written last in both callbacks, so a reader that sees it true also
		 * sees results and error.
		 */
		volatile boolean done;
		boolean error;
		ArrayList<WDTLocation> results;

		@Override
		public void onResults(AbstractGeocoder geocoder, ArrayList<WDTLocation> results) {
			this.results = results;
			done = true;
		}

		@Override
		public void onError(AbstractGeocoder geocoder, String message) {
			error = true;
			done = true;
		}
	}
}
