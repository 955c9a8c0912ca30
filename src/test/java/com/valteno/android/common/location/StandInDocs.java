package com.valteno.android.common.location;

import java.io.IOException;

import org.junit.rules.TemporaryFolder;

import stubs.StandInServer;

/** A documents folder that the server stand-in serves while each test runs. */
public class StandInDocs extends TemporaryFolder {

	/** Where the station's config is served, the app's own path for station WVUE. */
	public static final String STATION = "weather.provider.example/clients/app/com.wvue.android.hurricane/WVUE/WVUE_3.json";

	public StandInServer server;

	@Override
	protected void before() throws Throwable {
		super.before();
		server = StandInServer.start(getRoot());
	}

	/** The app's work of this test runs out first, answered by this test's server. */
	@Override
	protected void after() {
		LocationTestSupport.settle();
		try {
			server.stop();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		super.after();
	}

	/** A document of the folder, e.g. "ws.geonames.net/searchJSON?q=Paris". */
	public void write(String path, String text) throws Exception {
		LocationTestSupport.write(getRoot(), path, text);
	}

	public void write(String path, byte[] data) throws Exception {
		LocationTestSupport.write(getRoot(), path, data);
	}
}
