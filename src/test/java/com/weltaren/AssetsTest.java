/*
 * Robolectric tests of WeltarenAssets after a full SDK init through StandIns.initSdk in setUp. The
 * tests check that every listed asset is cached and saved as a decodable PNG and that each ad type
 * maps to a fixed icon. They also check that a file already in the files directory is used as it
 * is and that a missing asset fails the load. Further cases cover downloading, unzipping and
 * loading the asset zip, and the offer card taking its close icon from the cache. Some tests
 * change shared static state such as the asset list and cached bitmaps.
 */
package com.weltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.weltaren.model.WeltarenAdType;
import com.weltaren.view.OfferItemDescriptionView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Every test relies on init succeeding; if it fails here, the test stops before its body
		// runs.
		assertTrue(StandIns.initSdk(activity));
	}

	/**
	 * Records the bitmap; it stays null on failure, which then fails the assertions that use it.
	 */
	private static class LoadedBitmap implements VolleyImageListener {
		Bitmap bitmap;

		@Override
		public void onSuccess(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public void onFailure() {
		}
	}

	@Test
	public void everyListedAssetIsDownloadedSavedAsPngAndMappedToItsAdType() throws Exception {
		for (String name : WeltarenConfig.getAssetList()) {
			assertNotNull(name, WeltarenAssets.getBitmapHolderFromFileName(name).getBitmap());
			assertNotNull(name, BitmapFactory.decodeStream(activity.openFileInput(name)));
		}
		// Indexed by WeltarenAdType ordinal: PURCHASE (0) gets ic_dollar.png, FREE_TRIAL and
		// REGISTRATION both get ic_gift.png, and APP_INSTALL (5) gets ic_google_play.png.
		String[] icons = { "ic_dollar.png", "ic_gift.png", "ic_gift.png", "ic_SMS.png", "ic_video.png", "ic_google_play.png" };
		for (WeltarenAdType type : WeltarenAdType.values()) {
			LoadedBitmap icon = new LoadedBitmap();
			WeltarenAssets.iconForAdType(activity, type, icon);
			// assertSame requires the very cached bitmap object to be handed out.
			assertSame(type.name(), WeltarenAssets.getBitmapHolderFromFileName(icons[type.ordinal()]).getBitmap(), icon.bitmap);
		}
	}

	@Test
	public void assetInTheAppsFilesIsUsedWithoutADownload() throws Exception {
		// A 10x10 PNG overwrites the file and the cache entry is cleared, so a width of 10 can
		// only come from reading this file.
		OutputStream out = new FileOutputStream(WeltarenUtils.getFile(activity, "ic_gift.png"));
		Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		WeltarenAssets.getBitmapHolderFromFileName("ic_gift.png").setBitmap(null);

		LoadedBitmap gift = new LoadedBitmap();
		WeltarenAssets.getBitmapBadAss(activity, "ic_gift.png", gift);
		assertEquals(10, gift.bitmap.getWidth());
	}

	@Test
	public void missingAssetGivesFinishedLoadingAssetsFalse() throws Exception {
		// Adds a name with no asset behind it to the shared static list.
		WeltarenConfig.getAssetList().add("ic_missing.png");
		final Boolean[] result = new Boolean[1];
		WeltarenAssets.initUsingVolley(activity, new AssetsLoaderListener() {
			@Override
			public void finishedLoadingAssets(boolean success) {
				result[0] = success;
			}
		});
		// Loading is asynchronous, so the test waits until the listener has stored a result.
		StandIns.await(() -> result[0] != null);
		assertFalse(result[0]);
	}

	@Test
	public void assetBundleIsDownloadedUnzippedAndLoaded() throws Exception {
		for (String name : WeltarenConfig.getAssetList()) {
			// Files and cached bitmaps are cleared so everything must come from the zip; delete
			// returning true shows that each file existed.
			assertTrue(WeltarenUtils.getFile(activity, name).delete());
			WeltarenAssets.getBitmapHolderFromFileName(name).setBitmap(null);
		}
		final Object[] result = new Object[2];
		new WeltarenAssets.DownloadAsset(activity, WeltarenConfig.getAssetsURL() + "android_assets.zip", "android_assets.zip", new DownloadAssetListener() {
			@Override
			public void downloadAssetFinishedWithResult(String destination, Boolean success) {
				result[0] = destination;
				result[1] = success;
			}
		}).execute();
		StandIns.await(() -> result[1] != null);
		assertEquals("android_assets.zip", result[0]);
		assertEquals(true, result[1]);
		// After a successful download the zip itself no longer exists in the files directory.
		assertFalse(new File(activity.getFilesDir(), "android_assets.zip").exists());

		final Boolean[] loaded = new Boolean[1];
		WeltarenAssets.ASSETS_LOADED = 0;
		WeltarenAssets.loadAssets(activity, new AssetsLoaderListener() {
			@Override
			public void finishedLoadingAssets(boolean success) {
				loaded[0] = success;
			}
		});
		// Asserted without waiting, so loadAssets answers synchronously in this case.
		assertEquals(true, loaded[0]);
		assertNotNull(WeltarenAssets.getBitmapHolderFromFileName("ic_close_button.png").getBitmap());
	}

	@Test
	public void offerCardShowsTheCloseIconFromTheAssets() {
		OfferItemDescriptionView card = new OfferItemDescriptionView(activity);

		// Checked right after construction, so the constructor itself sets the close icon from the
		// cache.
		assertSame(WeltarenAssets.getBitmapHolderFromFileName(WeltarenAssets.CLOSE_ICON_FILE_NAME).getBitmap(),
				((BitmapDrawable) card.getCloseButton().getDrawable()).getBitmap());
	}
}
