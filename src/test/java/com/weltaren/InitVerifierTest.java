/*
 * Tests WeltarenInitVerifier.verifyApiUsage end to end, with an AdvertisingIdService registered on
 * the application. setUp resets GlobalState.sInitState and installs an event listener that records
 * the last error reported. Each test can therefore check the outcome string, the init state and
 * what was reported. A normal ID passes through with init SUCCESSFUL, limited tracking still
 * succeeds but with an empty ID, and a missing network fails with API_ERROR_NO_INTERNET_CONNECTION
 * before init starts.
 */
package com.weltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.weltaren.stubs.AdvertisingIdService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitVerifierTest {

	private Activity activity;
	private final String[] outcome = new String[1];
	private final WeltarenError[] reported = new WeltarenError[1];

	@Before
	public void setUp() throws Exception {
		StandIns.offers();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// sInitState is static, so it is reset to NOT_STARTED before each test.
		GlobalState.sInitState = GlobalState.InitState.NOT_STARTED;
		Weltaren.sEventListener = new Weltaren.WeltarenEventListener() {
			@Override
			public void onError(WeltarenError error) {
				reported[0] = error;
			}
		};
	}

	private String verify() throws Exception {
		WeltarenInitVerifier.verifyApiUsage(activity, "test-app", new IWeltarenVerificationListener() {
			@Override
			public void onVerificationSuccess(String advertiserId) {
				// Puts the branch and the ID into one string, such as "success:ad-id-1".
				outcome[0] = "success:" + advertiserId;
			}

			@Override
			public void onVerificationFailure() {
				outcome[0] = "failure";
			}
		});
		StandIns.await(() -> outcome[0] != null);
		return outcome[0];
	}

	@Test
	public void verificationInitialisesTheSdkAndPassesOnTheAdvertisingId() throws Exception {
		new AdvertisingIdService("ad-id-1", false).register(activity.getApplication());

		assertEquals("success:ad-id-1", verify());
		assertEquals(GlobalState.InitState.SUCCESSFUL, GlobalState.sInitState);
		assertNull(reported[0]);
	}

	@Test
	public void limitedAdTrackingGivesSuccessWithAnEmptyId() throws Exception {
		new AdvertisingIdService("ad-id-2", true).register(activity.getApplication());

		// The verifier passes an empty string, not null, because "success:" + null would read
		// "success:null".
		assertEquals("success:", verify());
	}

	@Test
	public void noConnectionFailsAndTellsTheEventListener() throws Exception {
		// A null active network makes the verifier fail before init begins, which the unchanged
		// NOT_STARTED state confirms.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		assertEquals("failure", verify());
		assertEquals(WeltarenError.API_ERROR_NO_INTERNET_CONNECTION, reported[0]);
		assertEquals(GlobalState.InitState.NOT_STARTED, GlobalState.sInitState);
	}
}
