/*
 * Keeps the icon bitmaps in a static map from asset file name to BitmapHolder. initUsingVolley
 * must run first: it reads the assets URL and the expected file list from WeltarenConfig, resets
 * the counters, rebuilds the map and requests every expected file. Each file is served from
 * memory, then from internal storage, then by a download. Every success raises ASSETS_LOADED, and
 * the listener hears true once that count equals ASSETS_NEEDED, or false on a failure. loadAssets
 * is a file-based variant that shares the same counters, and DownloadAsset fetches and unzips an
 * asset archive off the main thread.
 */
package com.weltaren;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.weltaren.model.WeltarenAdType;
import com.weltaren.view.BitmapHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class WeltarenAssets {
	private static final String TAG = "WeltarenAssets";
	/**
	 * This fixed archive name is deleted after a successful unzip, whatever destination
	 * DownloadAsset was given.
	 */
	private static final String ASSETS_ZIP_FILE_NAME = "android_assets.zip"; 

	//Asset Bitmap filenames
	public static final String LOADING_ICON_FILE_NAME = "ic_loading.png";

	/**
	 * Each name is the map key in setAssetsHashMap, the path appended to ASSETS_URL and the
	 * internal storage file name, so spelling and case must match everywhere.
	 */
	public static final String OFFERS_IDLE_ICON_FILE_NAME = "ic_offers_idle.png";
	public static final String OFFERS_PRESSED_ICON_FILE_NAME = "ic_offers_pressed.png";

	public static final String OFFERS_FILTER_ICON_IDLE_FILE_NAME = "ic_action_filter_idle.png";
	public static final String OFFERS_FILTER_ICON_PRESSED_FILE_NAME = "ic_filter_pressed.png";

	public static final String OFFERS_FILTER_ALL_ICON_FILE_NAME = "ic_filter_all.png";
	public static final String OFFERS_FILTER_APPS_ICON_FILE_NAME = "ic_filter_apps.png";
	public static final String OFFERS_FILTER_VIDEOS_ICON_FILE_NAME = "ic_filter_video.png";
	
	public static final String SUPPORT_IDLE_ICON_FILE_NAME = "ic_support_idle.png";
	public static final String SUPPORT_PRESSED_ICON_FILE_NAME = "ic_support_pressed.png";

	public static final String CLOSE_ICON_FILE_NAME = "ic_close_button.png";

	public static final String MENU_ICON_FILE_NAME = "ic_menu.png";
	public static final String MENU_ICON_LOGO_FILE_NAME = "ic_menu_logo.png";

	public static final String MENU_ICON_PRIVACY_IDLE_FILE_NAME = "ic_privacy_idle.png";
	public static final String MENU_ICON_PRIVACY_PRESSED_FILE_NAME = "ic_privacy_pressed.png";

	public static final String TERMS_IDLE_ICON_FILE_NAME = "ic_terms_idle.png";
	public static final String TERMS_PRESSED_ICON_FILE_NAME ="ic_terms_pressed.png";

	public static final String OFFER_GIFT_ICON_FILE_NAME = "ic_gift.png";
	public static final String OFFER_SMS_ICON_FILE_NAME = "ic_SMS.png";
	public static final String OFFER_VIDEO_ICON_FILE_NAME = "ic_video.png";
	public static final String OFFER_DOLLAR_ICON_FILE_NAME = "ic_dollar.png";
	public static final String OFFER_GOOGLE_PLAY_ICON_FILE_NAME = "ic_google_play.png";
	public static final String OFFER_STAR_FULL_ICON_FILE_NAME = "ic_star_full.png";
	public static final String OFFER_STAR_EMPTY_ICON_FILE_NAME = "ic_star_empty.png";
	public static final String OFFER_ACCUMULATION_ICON_FILE_NAME = "ic_accumulation.png"; 

	//Asset Bitmaps
	private static BitmapHolder LOADING_ICON;

	private static BitmapHolder OFFERS_IDLE_ICON;
	private static BitmapHolder OFFERS_PRESSED_ICON;
	
	private static BitmapHolder SUPPORT_IDLE_ICON;
	private static BitmapHolder SUPPORT_PRESSED_ICON;
	
	private static BitmapHolder OFFERS_FILTER_ICON_IDLE;
	private static BitmapHolder OFFERS_FILTER_ICON_PRESSED;
	
	private static BitmapHolder OFFERS_FILTER_ALL_ICON;
	private static BitmapHolder OFFERS_FILTER_APPS_ICON;
	private static BitmapHolder OFFERS_FILTER_VIDEOS_ICON;
	
	private static BitmapHolder CLOSE_ICON;

	private static BitmapHolder MENU_ICON;
	private static BitmapHolder MENU_ICON_LOGO;
	
	private static BitmapHolder MENU_ICON_PRIVACY_IDLE;
	private static BitmapHolder MENU_ICON_PRIVACY_PRESSED;
	
	private static BitmapHolder TERMS_IDLE_ICON;
	private static BitmapHolder TERMS_PRESSED_ICON;

	private static BitmapHolder WELTAREN_ICON;
	
	private static BitmapHolder OFFER_GIFT_ICON;
	private static BitmapHolder OFFER_SMS_ICON;
	private static BitmapHolder OFFER_VIDEO_ICON;
	private static BitmapHolder OFFER_DOLLAR_ICON;
	private static BitmapHolder OFFER_GOOGLE_PLAY_ICON;
	private static BitmapHolder OFFER_STAR_FULL_ICON;
	private static BitmapHolder OFFER_STAR_EMPTY_ICON;
	private static BitmapHolder OFFER_ACCUMULATION_ICON;


	/**
	 * Cleared by the first failure callback. The start loop in initUsingVolley checks it before
	 * each request, but requests already queued still run and may report again.
	 */
	static boolean sKeepVolleyDownloading;

	static HashMap<String, BitmapHolder> mAssetsHashMap;

	/**
	 * Shared by both loading paths. loadAssets neither resets nor sets them, so ASSETS_NEEDED must
	 * already hold the expected list size from initUsingVolley.
	 */
	static int ASSETS_LOADED = 0, ASSETS_NEEDED = 0;

	/**
	 * Reads each expected file from local storage in list order and stops at the first PNG that
	 * raises an I/O error, reporting false. For example, with counters at 0 and 3 and three
	 * readable files, the third increment reaches 3 and reports true; an empty list reports
	 * nothing.
	 */
	static void loadAssets(Context context, AssetsLoaderListener listener){
		File file;
		boolean fileFound = true;
		for(String fileName : EXPECTED_FILES){
			if(Weltaren.verbose) Log.i(TAG, "Loading: " + fileName);
			file = WeltarenUtils.getFile(context, fileName);
			// Non-PNG names are counted as loaded without being read. fileFound is still true for
			// them because any false result has already ended the loop.
			if(fileName.endsWith(".png")){
				fileFound = loadBitmap(fileName, listener, file);
			}
			if(!fileFound){
				listener.finishedLoadingAssets(false);
				break;
			} else { ++ASSETS_LOADED;
				if(ASSETS_LOADED == ASSETS_NEEDED){
					listener.finishedLoadingAssets(true);
				}
			}
		}
	}

	private static boolean loadBitmap(String fileName,
			AssetsLoaderListener listener, File file) {
		boolean fileFound;
		// Only an I/O error such as a missing file yields false. decodeStream returns null for
		// undecodable data, and that null is stored in the holder as a success.
		try (FileInputStream fis = new FileInputStream(file)) {
			Bitmap bitmap = BitmapFactory.decodeStream(fis, null, null);

			mAssetsHashMap.get(fileName).setBitmap(bitmap);

			fileFound = true;
		} catch (IOException e) {
			if(Weltaren.verbose) e.printStackTrace();
			fileFound = false;
		} catch (NullPointerException e){
			// An unknown asset name does not count as a failure
			if(Weltaren.verbose) e.printStackTrace();
			fileFound = true;
		}
		return fileFound;
	}



	/**
	 * Set only by initUsingVolley. loadAssets and checkAssetsVolley iterate it, so they need that
	 * call to have run.
	 */
	private static List<String> EXPECTED_FILES;
	/**
	 * Concatenated directly with each file name, so it must carry any trailing path separator.
	 */
	private static String ASSETS_URL = null;

	/**
	 * Replaces the map and every holder, so bitmaps loaded earlier are dropped. WELTAREN_ICON gets a
	 * holder but no map entry, so it cannot be looked up by name.
	 */
	private static void setAssetsHashMap(){
		mAssetsHashMap = new HashMap<>();

		LOADING_ICON = new BitmapHolder();

		WELTAREN_ICON = new BitmapHolder();

		CLOSE_ICON = new BitmapHolder();
		
		SUPPORT_IDLE_ICON = new BitmapHolder();
		SUPPORT_PRESSED_ICON = new BitmapHolder();

		OFFERS_IDLE_ICON = new BitmapHolder();
		OFFERS_PRESSED_ICON = new BitmapHolder();
		
		TERMS_IDLE_ICON = new BitmapHolder();
		TERMS_PRESSED_ICON = new BitmapHolder();

		OFFERS_FILTER_ICON_IDLE = new BitmapHolder();
		OFFERS_FILTER_ICON_PRESSED = new BitmapHolder();
		
		OFFERS_FILTER_ALL_ICON = new BitmapHolder();
		OFFERS_FILTER_APPS_ICON = new BitmapHolder();
		OFFERS_FILTER_VIDEOS_ICON = new BitmapHolder();

		MENU_ICON = new BitmapHolder();
		MENU_ICON_LOGO = new BitmapHolder();

		MENU_ICON_PRIVACY_IDLE = new BitmapHolder();
		MENU_ICON_PRIVACY_PRESSED = new BitmapHolder();

		OFFER_GIFT_ICON = new BitmapHolder();
		OFFER_SMS_ICON = new BitmapHolder();
		OFFER_VIDEO_ICON = new BitmapHolder();
		OFFER_DOLLAR_ICON = new BitmapHolder();
		OFFER_GOOGLE_PLAY_ICON = new BitmapHolder();
		OFFER_STAR_FULL_ICON = new BitmapHolder();
		OFFER_STAR_EMPTY_ICON = new BitmapHolder();
		OFFER_ACCUMULATION_ICON = new BitmapHolder();

		// Keys are the public file-name constants, so EXPECTED_FILES and callers must use those
		// exact strings, case included, such as ic_SMS.png.
		mAssetsHashMap.put(LOADING_ICON_FILE_NAME, LOADING_ICON);

		mAssetsHashMap.put(CLOSE_ICON_FILE_NAME, CLOSE_ICON);

		mAssetsHashMap.put(SUPPORT_IDLE_ICON_FILE_NAME, SUPPORT_IDLE_ICON);
		mAssetsHashMap.put(SUPPORT_PRESSED_ICON_FILE_NAME, SUPPORT_PRESSED_ICON);
		
		mAssetsHashMap.put(OFFERS_IDLE_ICON_FILE_NAME, OFFERS_IDLE_ICON);
		mAssetsHashMap.put(OFFERS_PRESSED_ICON_FILE_NAME, OFFERS_PRESSED_ICON);

		mAssetsHashMap.put(OFFERS_FILTER_ICON_IDLE_FILE_NAME, OFFERS_FILTER_ICON_IDLE);
		mAssetsHashMap.put(OFFERS_FILTER_ICON_PRESSED_FILE_NAME, OFFERS_FILTER_ICON_PRESSED);

		mAssetsHashMap.put(OFFERS_FILTER_ALL_ICON_FILE_NAME, OFFERS_FILTER_ALL_ICON);
		mAssetsHashMap.put(OFFERS_FILTER_APPS_ICON_FILE_NAME, OFFERS_FILTER_APPS_ICON);
		mAssetsHashMap.put(OFFERS_FILTER_VIDEOS_ICON_FILE_NAME, OFFERS_FILTER_VIDEOS_ICON);

		mAssetsHashMap.put(MENU_ICON_FILE_NAME, MENU_ICON);

		mAssetsHashMap.put(TERMS_IDLE_ICON_FILE_NAME, TERMS_IDLE_ICON);
		mAssetsHashMap.put(TERMS_PRESSED_ICON_FILE_NAME, TERMS_PRESSED_ICON);

		mAssetsHashMap.put(MENU_ICON_LOGO_FILE_NAME, MENU_ICON_LOGO);

		mAssetsHashMap.put(MENU_ICON_PRIVACY_IDLE_FILE_NAME, MENU_ICON_PRIVACY_IDLE);
		mAssetsHashMap.put(MENU_ICON_PRIVACY_PRESSED_FILE_NAME, MENU_ICON_PRIVACY_PRESSED);

		mAssetsHashMap.put(OFFER_GIFT_ICON_FILE_NAME, OFFER_GIFT_ICON);
		mAssetsHashMap.put(OFFER_SMS_ICON_FILE_NAME, OFFER_SMS_ICON);
		mAssetsHashMap.put(OFFER_VIDEO_ICON_FILE_NAME, OFFER_VIDEO_ICON);
		mAssetsHashMap.put(OFFER_DOLLAR_ICON_FILE_NAME, OFFER_DOLLAR_ICON);
		mAssetsHashMap.put(OFFER_GOOGLE_PLAY_ICON_FILE_NAME, OFFER_GOOGLE_PLAY_ICON);
		mAssetsHashMap.put(OFFER_STAR_FULL_ICON_FILE_NAME, OFFER_STAR_FULL_ICON);
		mAssetsHashMap.put(OFFER_STAR_EMPTY_ICON_FILE_NAME, OFFER_STAR_EMPTY_ICON);

		mAssetsHashMap.put(OFFER_ACCUMULATION_ICON_FILE_NAME, OFFER_ACCUMULATION_ICON);
	}
	
	/**
	 * True only when every expected name has a holder with a bitmap; an empty list gives true.
	 * Every expected name must be a map key, because a null from get would throw.
	 */
	private static boolean checkAssetsVolley(final Context context){
		for(String fileName : EXPECTED_FILES){
			if(Weltaren.verbose) Log.i(TAG, "Checking: " + fileName);
			if(mAssetsHashMap.get(fileName).getBitmap() == null){
				return false;
			}
		}
		return true;
	}
	
	// Serves the bitmap from memory, else from internal storage, else downloads it

	public static void getBitmapBadAss(final Context context, final String fileName, final VolleyImageListener listener){
		final String url = ASSETS_URL + fileName;
		// First tier: a holder that already has a bitmap answers synchronously, before this method
		// returns.
		if(mAssetsHashMap != null && mAssetsHashMap.get(fileName) != null && (mAssetsHashMap.get(fileName).getBitmap() != null)){
			listener.onSuccess(mAssetsHashMap.get(fileName).getBitmap());
		} else {
			// Second tier: openFileInput reads the same internal files directory that
			// saveBitmapToDevice writes to, so an icon downloaded earlier is reused without a
			// request.
			try (FileInputStream fis = context.openFileInput(fileName)) {
				Bitmap bitmap;
				bitmap = BitmapFactory.decodeStream(fis);
				if(bitmap != null){
					// Caching the bitmap in its holder lets the next call hit the first tier, and
					// the name must be a map key here.
					mAssetsHashMap.get(fileName).setBitmap(bitmap);
					listener.onSuccess(bitmap);
					return;
				}
			} catch (IOException e1) {
			}
			// Third tier, reached when the file is missing, unreadable or decodes to null. The
			// download saves the file and fills the holder before onSuccess is called.
			VolleyManager.getInstance(context).downloadImageUsingVolley(context, listener, url, fileName);
		}
	}

	/**
	 * Order matters: the URL, list, counters and map are set before any request, because the
	 * storage tier calls back synchronously while the loop is still running.
	 */
	public static void initUsingVolley(final Context context, final AssetsLoaderListener listener){

		ASSETS_URL = WeltarenConfig.getAssetsURL();
		EXPECTED_FILES = WeltarenConfig.getAssetList();

		ASSETS_NEEDED = EXPECTED_FILES.size();
		ASSETS_LOADED = 0;

		setAssetsHashMap();

		sKeepVolleyDownloading = true;

		// A synchronous failure clears the flag and stops the loop before the next name, but a
		// failed download arrives later, after every request was queued. For example, with three
		// names where the second download fails, the listener hears false and never true, because
		// ASSETS_LOADED stops at 2.
		for(int i=0; i<EXPECTED_FILES.size() && sKeepVolleyDownloading;i++){
			final String fileName = EXPECTED_FILES.get(i);
				getBitmapBadAss(context, fileName, new VolleyImageListener() {
					
					@Override
					public void onSuccess(Bitmap bitmap) {
						mAssetsHashMap.get(fileName).setBitmap(bitmap);
						++ASSETS_LOADED;
						// Exact equality fires true once. An empty list sets ASSETS_NEEDED to 0,
						// and then no callback is made at all.
						if(ASSETS_LOADED == ASSETS_NEEDED){
							listener.finishedLoadingAssets(true);
						}
					}
					
					@Override
					public void onFailure() {
						listener.finishedLoadingAssets(false);
						sKeepVolleyDownloading = false;
					}
				});
		}
	}

	/**
	 * FREE_TRIAL and REGISTRATION share the gift icon, and any type reaching default leaves the
	 * listener uncalled.
	 */
	public static void iconForAdType(final Context context, final WeltarenAdType adType, final VolleyImageListener listener){
		switch(adType){
		case PURCHASE:
			getBitmapBadAss(context, WeltarenAssets.OFFER_DOLLAR_ICON_FILE_NAME, listener);
			break;
		case FREE_TRIAL:
			getBitmapBadAss(context, WeltarenAssets.OFFER_GIFT_ICON_FILE_NAME, listener);
			break;
		case REGISTRATION:
			getBitmapBadAss(context, WeltarenAssets.OFFER_GIFT_ICON_FILE_NAME, listener);
			break;
		case MOBILE_CONTENT:
			getBitmapBadAss(context, WeltarenAssets.OFFER_SMS_ICON_FILE_NAME, listener);
			break;
		case VIDEO:
			getBitmapBadAss(context, WeltarenAssets.OFFER_VIDEO_ICON_FILE_NAME, listener);
			break;
		case APP_INSTALL:
			getBitmapBadAss(context, WeltarenAssets.OFFER_GOOGLE_PLAY_ICON_FILE_NAME, listener);
			break;
		default:
			break;
		}
	}
	/**
	 * Returns null for names not registered in setAssetsHashMap, and throws if initUsingVolley has
	 * not built the map yet.
	 */
	public static BitmapHolder getBitmapHolderFromFileName(String fileName){
		return mAssetsHashMap.get(fileName);
	}

	/**
	 * Downloads source to destination and unzips it on a background thread, then reports on the
	 * main thread. The result is true only when both steps succeed.
	 */
	static class DownloadAsset extends AsyncTask<Void, Void, Boolean>{
		private DownloadAssetListener listener;
		private String destination,source;
		private Context context;

		public DownloadAsset(Context context, String source, String destination, DownloadAssetListener listener){
			this.context = context;
			this.source = source;
			this.destination = destination;
			this.listener = listener;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean result;
			if(WeltarenServer.downloadFile(context, source, destination)){
				if(WeltarenUtils.unzip(context, destination)){
					result = true;
					// On unzip failure nothing is deleted, so the downloaded file stays in place.
					WeltarenUtils.deleteFie(context, ASSETS_ZIP_FILE_NAME);
				} else {
					result = false;
				}
			} else {
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs once per completed task, and AsyncTask skips it if the task was cancelled.
			listener.downloadAssetFinishedWithResult(destination, result);
		}
	}
}
