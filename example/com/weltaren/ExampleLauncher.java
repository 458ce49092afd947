/*
 * Runs ExampleActivity under Robolectric against a local OffersServer and a registered
 * AdvertisingIdService, then prints what the screen shows. The config server address reaches the
 * SDK through a system property set before the activity starts. The test idles the main looper in
 * a loop until the activity's settled flag turns true or 30 seconds pass. It then prints the
 * verifier's advertiser id, the init state, and every non-empty text and asset image in the view
 * tree.
 */
package com.weltaren;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.stubs.AdvertisingIdService;
import com.weltaren.stubs.OffersServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Runs ExampleActivity as a host app would, against the offers stand-in and the Play-services
 * stand-in, and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

	@Test
	public void launch() throws Exception {
		OffersServer server = new OffersServer(0);
		System.setProperty("weltaren.config.server", server.getConfigServer());
		// Registered on the application before the activity is built, so the verifier's bind can
		// find the service.
		new AdvertisingIdService("example-advertiser-id", false).register(RuntimeEnvironment.getApplication());

		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		long deadline = System.currentTimeMillis() + 30000;
		// Idling the main looper runs posted callbacks, such as the verifier's main-thread answer,
		// and the sleep gives background threads time; after 30000 ms the loop stops even if
		// verification never settles.
		while (!activity.settled && System.currentTimeMillis() < deadline) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("Verification " + (activity.settled ? "settled" : "timed out") + ", advertiser id '" + WeltarenInitVerifier.sRetrievedAdvertiserId + "', init " + GlobalState.sInitState + "; the screen shows:");
		print(activity.findViewById(android.R.id.content), "  ");
		// The server is stopped only after the screen has been printed.
		server.stop();
	}

	private static void print(View view, String indent) {
		// Empty TextViews are skipped. Children are printed with the same indent, so the output is
		// a flat list in depth-first order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			System.out.println(indent + view.getClass().getSimpleName() + ": image " + assetName(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}

	/**
	 * Matches by object identity (==), not by equal pixels, so a bitmap decoded anywhere else
	 * prints as "(not an asset)".
	 */
	private static String assetName(Bitmap bitmap) {
		for (String name : WeltarenConfig.getAssetList()) {
			if (WeltarenAssets.getBitmapHolderFromFileName(name).getBitmap() == bitmap) {
				return name;
			}
		}
		return "(not an asset)";
	}
}
