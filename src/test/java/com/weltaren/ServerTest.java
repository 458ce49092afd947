/*
 * Exercises WeltarenServer's HTTP helpers and WeltarenHtmlProcessor's error reporting under
 * Robolectric against two local HTTP servers. The first is the shared OffersServer from StandIns,
 * which serves config, localisation and assets and records every request under /report. The second
 * is a per-test server that answers with whatever status code ends the request path. setUp runs
 * the SDK init first, then empties the shared report list so each test counts only its own
 * reports. Asynchronous listener results land in one-element arrays that StandIns.await polls
 * while idling the main looper.
 */
package com.weltaren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.weltaren.stubs.OffersServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {

	private Activity activity;
	private OffersServer offers;
	/** Answers each request with the status code that ends its path, e.g. /status/204. */
	private HttpServer statusServer;
	private String statusUrl;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// initSdk calls StandIns.offers() first, which sets the weltaren.config.server system
		// property to this server's config URL, so the SDK's config and later URLs point at the
		// local OffersServer.
		assertTrue(StandIns.initSdk(activity));
		offers = StandIns.offers();
		// The OffersServer is held in a static field of StandIns and reused by every test, so
		// reports from earlier tests would otherwise still be in the list.
		offers.getReports().clear();
		// Port 0 binds any free loopback port, and a backlog of 0 lets the JDK use its system
		// default.
		statusServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		statusServer.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// The last path segment becomes the status, e.g. /status/204 answers 204; a length of
			// -1 sends no body, and a non-numeric segment makes parseInt throw inside the handler.
			exchange.sendResponseHeaders(Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)), -1);
			exchange.close();
		});
		statusServer.start();
		// Tests append the wanted status code to this prefix, e.g. statusUrl + "500".
		statusUrl = "http://127.0.0.1:" + statusServer.getAddress().getPort() + "/status/";
	}

	@After
	public void tearDown() {
		statusServer.stop(0);
	}

	@Test
	public void getReturnsTheBodyOrAConnectionErrorMarker() throws Exception {
		// The anonymous listener cannot assign a local variable, so it writes into slot 0, and
		// await loops until that slot is non-null.
		final String[] result = new String[1];
		WeltarenServer.doGet(activity, offers.getAddress() + "localisation/en_US/app/1.0", new WeltarenServer.GETTaskFinishedListener() {
			@Override
			public void finishedLoading(String body) {
				result[0] = body;
			}

			@Override
			public void error(Exception e) {
				result[0] = e.getMessage();
			}
		});
		StandIns.await(() -> result[0] != null);
		// The four-segment localisation path matches OffersServer's localisation route, which
		// returns data/localisation.json, so the body parses as that JSON.
		assertEquals("Get {0} {1} today!", new JSONObject(result[0]).getString("INCENT_SQUARE_AD_LONG_LAYOUT_REWARD_TEXT"));

		// executeHttpGet returns failures as strings instead of throwing: a 404 and even a
		// bodiless 204 give "CONNECTION_ERROR" plus the status, and a refused connection on port 1
		// gives the bare marker.
		assertEquals("CONNECTION_ERROR 404", WeltarenServer.executeHttpGet(activity, offers.getAddress() + "nothing"));
		assertEquals("CONNECTION_ERROR 204", WeltarenServer.executeHttpGet(activity, statusUrl + "204"));
		assertEquals("CONNECTION_ERROR", WeltarenServer.executeHttpGet(activity, "http://127.0.0.1:1/"));
	}

	@Test
	public void downloadFileWritesIntoTheAppsFiles() throws Exception {
		// A successful download returns true and stores bytes identical to the served PNG under
		// WeltarenUtils.getFile; a 404 for a missing asset returns false.
		assertTrue(WeltarenServer.downloadFile(activity, WeltarenConfig.getAssetsURL() + "ic_menu.png", "menu.png"));
		assertArrayEquals(Files.readAllBytes(new File("stubs/assets/ic_menu.png").toPath()),
				Files.readAllBytes(WeltarenUtils.getFile(activity, "menu.png").toPath()));
		assertFalse(WeltarenServer.downloadFile(activity, WeltarenConfig.getAssetsURL() + "nothing.png", "nothing.png"));
	}

	@Test
	public void networkType() {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		int[] types = { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_ETHERNET };
		String[] expected = { WeltarenServer.WIFI, WeltarenServer.MOBILE, WeltarenServer.OTHER };
		for (int i = 0; i < types.length; i++) {
			// Each pass installs a connected active network of one type; ethernet falls through to
			// OTHER.
			shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, types[i], 0, true, NetworkInfo.State.CONNECTED));
			assertEquals(expected[i], WeltarenServer.getNetworkType(activity));
		}
		// Both a disconnected network and no active network at all map to NO_CONNECTION.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertEquals(WeltarenServer.NO_CONNECTION, WeltarenServer.getNetworkType(activity));
		shadowOf(manager).setActiveNetworkInfo(null);
		assertEquals(WeltarenServer.NO_CONNECTION, WeltarenServer.getNetworkType(activity));
	}

	/**
	 * Returns the exception message from the JSON request, or "no error" if JSON loaded, waiting
	 * on the main looper until either callback fires.
	 */
	private String getJsonError(String url) throws Exception {
		final String[] result = new String[1];
		WeltarenServer.doGetJSON(activity, url, new WeltarenServer.JSONTaskFinishedListener() {
			@Override
			public void finishedLoadingJSON(JSONObject json) {
				result[0] = "no error";
			}

			@Override
			public void error(Exception e) {
				result[0] = e.getMessage();
			}
		});
		StandIns.await(() -> result[0] != null);
		return result[0];
	}

	@Test
	public void unexpectedStatusIsReportedToTheServerResponseReportUrl() throws Exception {
		// Both failures surface as "CONNECTION_ERROR <status>" in error(), yet only one report is
		// asserted afterwards, the one for the OffersServer 404.
		assertEquals("CONNECTION_ERROR 500", getJsonError(statusUrl + "500"));
		String missing = offers.getAddress() + "nothing";
		assertEquals("CONNECTION_ERROR 404", getJsonError(missing));

		StandIns.await(() -> !offers.getReports().isEmpty());
		assertEquals(1, offers.getReports().size());
		// The calling URL is sent Uri.encode'd inside the query, which OffersServer records raw.
		assertEquals("/report/server_response?errorCode=404&callingUrl=" + Uri.encode(missing), offers.getReports().get(0));

		// A config that changes later moves the reports with it.
		WeltarenConfig.ERROR_REPORT_SERVER_RESPONSE_URL = offers.getAddress() + "report/reloaded?";
		assertEquals("CONNECTION_ERROR 404", getJsonError(missing));
		// Waiting for at least two reports and then reading index 1 relies on the list keeping
		// arrival order.
		StandIns.await(() -> offers.getReports().size() >= 2);
		assertEquals("/report/reloaded?errorCode=404&callingUrl=" + Uri.encode(missing), offers.getReports().get(1));
	}

	@Test
	public void suspectOrEmptyHtmlIsReportedToTheErrorReportUrl() throws Exception {
		// Of these three pages, only the second and third are expected to produce reports: the 502
		// text is reported lowercased, and empty HTML gets a fixed message.
		WeltarenHtmlProcessor.parseForErrorsAndReportIfNeeded(activity, "<html><body>An offer</body></html>", "s1", "a1");
		WeltarenHtmlProcessor.parseForErrorsAndReportIfNeeded(activity, "<html>502 Bad Gateway</html>", "s1", "a1");
		WeltarenHtmlProcessor.parseForErrorsAndReportIfNeeded(activity, "", "s2", "a2");

		StandIns.await(() -> offers.getReports().size() >= 2);
		// Asserting exactly two after waiting for two shows that the ordinary offer page sent
		// nothing.
		assertEquals(2, offers.getReports().size());
		assertEquals("/report/error?sessionId=s1&adId=a1&errorMsg=" + Uri.encode("Suspected problem in client processed html: 502 bad gateway"), offers.getReports().get(0));
		assertEquals("/report/error?sessionId=s2&adId=a2&errorMsg=" + Uri.encode("Suspected problem in client processed html: Ad stopped on empty HTML page."), offers.getReports().get(1));

		// As with the server-response URL, the value is read when the report is sent, so the next
		// report goes to report/reloaded.
		WeltarenConfig.ERROR_REPORT_URL = offers.getAddress() + "report/reloaded?";
		WeltarenHtmlProcessor.parseForErrorsAndReportIfNeeded(activity, "", "s3", "a3");
		StandIns.await(() -> offers.getReports().size() >= 3);
		assertTrue(offers.getReports().get(2).startsWith("/report/reloaded?sessionId=s3&adId=a3&errorMsg="));
	}
}
