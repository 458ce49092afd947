/*
 * Tests WeltarenConfig.init against the OffersServer from StandIns, and tests the lookup rules of
 * WeltarenLocalisation. A successful load sets the base, assets, localisation and error-report
 * URLs from the server address, fills a 25-name asset list and saves the sponsored-by JSON. A
 * stopped server makes init report failure. An empty base URL falls back to the live or staging
 * host. Lookups take the server translation first, then the built-in default for a known key, and
 * the caller's fallback only when no server translations are loaded.
 */
package com.weltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.weltaren.stubs.OffersServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigAndLocalisationTest {

	private Activity activity;
	private OffersServer offers;

	@Before
	public void setUp() throws Exception {
		offers = StandIns.offers();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// staging is static and one test sets it to true, so each test resets it.
		Weltaren.staging = false;
	}

	private Object[] loadConfig() throws Exception {
		// The one-slot array lets the anonymous listener store true or the exception; null means
		// there is no answer yet.
		final Object[] result = new Object[1];
		WeltarenConfig.init(activity, "test-app", new WeltarenConfig.ConfigInitListener() {
			@Override
			public void configurationLoadedSuccessfully() {
				result[0] = true;
			}

			@Override
			public void configurationFailed(Exception e) {
				result[0] = e;
			}
		});
		StandIns.await(() -> result[0] != null);
		return result;
	}

	@Test
	public void configStoresEveryUrlTheAssetListAndTheSponsoredByInfo() throws Exception {
		assertEquals(true, loadConfig()[0]);

		String server = offers.getAddress();
		assertEquals(server + "TAS/v1/offers/", WeltarenConfig.getBaseURL());
		assertEquals(server + "assets/", WeltarenConfig.getAssetsURL());
		assertEquals(server + "localisation/", WeltarenConfig.getLocalisationURL());
		assertEquals(server + "report/server_response?", WeltarenConfig.getErrorReportServerReponseURL());
		assertEquals(25, WeltarenConfig.getAssetList().size());
		assertEquals("ic_loading.png", WeltarenConfig.getAssetList().get(0));
		String saved = activity.getSharedPreferences("weltaren.xml", Context.MODE_PRIVATE).getString("sByDecor", null);
		// The saved preferences value is JSON that carries the server's text.
		assertEquals("Sponsored by the offers stand-in", new JSONObject(saved).getString("text"));
	}

	@Test
	public void configRequestThatFailsGivesConfigurationFailed() throws Exception {
		// The port is kept so a new server can take the same address once the failure has been
		// checked.
		int port = java.net.URI.create(offers.getAddress()).getPort();
		offers.stop();
		try {
			assertTrue(loadConfig()[0] instanceof Exception);
		} finally {
			// Restarting in finally keeps later tests working even when the assertion fails.
			StandIns.offers = new OffersServer(port);
		}
	}

	@Test
	public void baseUrlFallsBackToLiveOrStagingWhileUnset() {
		// With BASE_URL empty, getBaseURL picks the live host, or the dev host while staging is
		// true.
		WeltarenConfig.BASE_URL = "";
		assertEquals("http://api.offers.example/TAS/v1/offers/", WeltarenConfig.getBaseURL());
		Weltaren.staging = true;
		assertEquals("http://dev-api.offers.example/TAS/v1/offers/", WeltarenConfig.getBaseURL());
	}

	@Test
	public void localisationFromServerWinsAndMissingKeysGiveBuiltInDefaults() throws Exception {
		assertTrue(StandIns.initSdk(activity));

		assertEquals("Offers from the stand-in server", WeltarenLocalisation.getLocalisedString(WeltarenLocalisation.LOCAL_KEY_OW_MENU_OFFERS, "caller's"));
		assertEquals(WeltarenLocalisation.DEFAULT_OW_NO_OFFERS, WeltarenLocalisation.getLocalisedString(WeltarenLocalisation.LOCAL_KEY_OW_NO_OFFERS, "caller's"));
		assertEquals("Get 50 Tokens today!", WeltarenLocalisation.getAndProcessLocalisedDataEmbeddedString(
				WeltarenLocalisation.LOCAL_KEY_INCENT_SQUARE_AD_LONG_LAYOUT_REWARD_TEXT, "unused", "50", "Tokens"));
	}

	@Test
	public void lookupRules() throws Exception {
		// With no server translations at all, getLocalisedString returns the caller's fallback.
		WeltarenLocalisation.translationsFromServer = null;
		assertEquals("caller's", WeltarenLocalisation.getLocalisedString(WeltarenLocalisation.LOCAL_KEY_OW_MENU_SUPPORT, "caller's"));
		// Arguments are inserted literally: "$1" and the backslash-2 text appear as they are
		// rather than being read as regex group references.
		assertEquals("Earn $1 \\2 Now!", WeltarenLocalisation.getAndProcessLocalisedDataEmbeddedString(
				WeltarenLocalisation.LOCAL_KEY_INCENT_SQUARE_AD_WIDE_LAYOUT_ACCEPT_BUTTON, WeltarenLocalisation.DEFAULT_INCENT_SQUARE_AD_WIDE_LAYOUT_ACCEPT_BUTTON, "$1", "\\2"));

		WeltarenLocalisation.translationsFromServer = new JSONObject("{\"OW_MENU_TERMS\":\"Terms\"}");
		assertEquals("Terms", WeltarenLocalisation.getLocalisedString(WeltarenLocalisation.LOCAL_KEY_OW_MENU_TERMS, "caller's"));
		// Once server translations exist, a known key missing from them gives the built-in
		// default, not the caller's argument.
		assertEquals(WeltarenLocalisation.DEFAULT_SUPPORT, WeltarenLocalisation.getLocalisedString(WeltarenLocalisation.LOCAL_KEY_OW_MENU_SUPPORT, "caller's"));
		// An unknown key gives null even though a fallback is supplied.
		assertNull(WeltarenLocalisation.getLocalisedString("NO_SUCH_KEY", "caller's"));
		assertEquals(WeltarenLocalisation.DEFAULT_OFFERS, WeltarenLocalisation.getDefaultValueForKey(WeltarenLocalisation.LOCAL_KEY_OW_MENU_OFFERS));
	}
}
