package com.weltaren;

import android.app.Activity;

/**
 * The SDK's global settings and its init sequence: config, then localisation, then assets.
 */
public class Weltaren {

	private static final String VERSION = "1.0";

	public static boolean verbose = false;
	public static boolean staging = false;

	/**
	 * Set by the host app to hear of errors such as a missing connection.
	 */
	public static WeltarenEventListener sEventListener;

	public static String getVersionNumber() {
		return VERSION;
	}

	public static String getVersion() {
		return VERSION;
	}

	/**
	 * Loads the config for the given app id, then the localisation (whose failure leaves the
	 * built-in defaults), then the assets.
	 */
	static void internalInit(final Activity activity, String id, final InitializeListener listener) {
		GlobalState.sInitState = GlobalState.InitState.IN_PROGRESS;
		WeltarenConfig.init(activity, id, new WeltarenConfig.ConfigInitListener() {

			@Override
			public void configurationLoadedSuccessfully() {
				WeltarenLocalisation.init(activity, new WeltarenLocalisation.LocalisationInitListener() {

					@Override
					public void localisationLoadedSuccessfully() {
						loadAssets(activity, listener);
					}

					@Override
					public void localisationFailed(Exception e) {
						loadAssets(activity, listener);
					}
				});
			}

			@Override
			public void configurationFailed(Exception e) {
				listener.initializedFailed(WeltarenError.API_ERROR_INIT_FAILED);
			}
		});
	}

	private static void loadAssets(Activity activity, final InitializeListener listener) {
		WeltarenAssets.initUsingVolley(activity, new AssetsLoaderListener() {

			@Override
			public void finishedLoadingAssets(boolean success) {
				if (success) {
					listener.initializedSuccessfully();
				} else {
					listener.initializedFailed(WeltarenError.API_ERROR_INIT_FAILED);
				}
			}
		});
	}

	public interface InitializeListener {
		void initializedSuccessfully();

		void initializedFailed(WeltarenError error);
	}

	public interface WeltarenEventListener {
		void onError(WeltarenError error);
	}
}
