package com.weltaren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.weltaren.stubs.OffersServer;

import java.util.concurrent.Callable;

/**
 * Starts the offers stand-in once per sandbox, before WeltarenConfig reads its setting, and runs
 * the main looper until the SDK's callbacks arrive.
 */
class StandIns {
	static OffersServer offers;

	static OffersServer offers() throws Exception {
		if (offers == null) {
			offers = new OffersServer(0);
			System.setProperty("weltaren.config.server", offers.getConfigServer());
		}
		return offers;
	}

	static void await(Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/**
	 * Runs the SDK's init (config, localisation, assets) and returns whether it succeeded.
	 */
	static boolean initSdk(Activity activity) throws Exception {
		offers();
		final Boolean[] result = new Boolean[1];
		Weltaren.internalInit(activity, "test-app", new Weltaren.InitializeListener() {
			@Override
			public void initializedSuccessfully() {
				result[0] = true;
			}

			@Override
			public void initializedFailed(WeltarenError error) {
				result[0] = false;
			}
		});
		await(() -> result[0] != null);
		return result[0];
	}
}
