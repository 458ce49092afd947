package com.weltaren;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.weltaren.model.SponsoredByInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration Class. Retrieves the configuration parameters from the config
 * servers. Can be used to get the various remote URLs that may change at any
 * point so that a new SDK does not need to be pushed out every time.
 */
public class WeltarenConfig {

	private static final String TAG = "WeltarenConfig";
	public static final String PREFS_FILE = "weltaren.xml";
	public static final String PREFS_DEVICE_ID = "client_id";

	private static String CONFIG_SERVER = System.getProperty("weltaren.config.server", "https://static.offers.example/SDK/Android/");
	private static String CDN_SERVER = "https://cdn.offers.example/SDK/Android/";

	private static String CONFIG_STAGING_URL = CONFIG_SERVER + Weltaren.getVersionNumber() + "/android_config_staging.php";
	private static String CONFIG_LIVE_URL = CONFIG_SERVER + Weltaren.getVersionNumber() + "/android_config_live.php";
	// constants
	public static final String BASE_URL_KEY = "weltaren_base_url";
	public static final String ASSETS_URL_KEY = "assets_url";
	public static final String SUPPORT_URL_KEY = "weltaren_base_support";
	public static final String LOCALISATION_URL_KEY = "weltaren_localisation_url_key";
	public static final String TERMS_URL_KEY = "weltaren_terms_url_key";
	public static final String PRIVACY_URL_KEY = "weltaren_privacy_url_key";
	public static final String ASSET_LIST_KEY = "asset_list_key";
	public static final String ERROR_REPORT_URL_KEY = "weltaren_error_report_base_url";
	public static final String ERROR_REPORT_SERVER_RESPONSE_URL_KEY = "weltaren_error_report_server_response";
	// data
	static String BASE_URL = "";
	static String ASSETS_URL = "";
	static String SUPPORT_URL = "";
	static String LOCALISATION_URL = "";
	static String TERMS_URL = "";
	static String PRIVACY_URL = "";
	static List<String> ASSET_LIST = null;
	static String ERROR_REPORT_URL = "";
	static String ERROR_REPORT_SERVER_RESPONSE_URL = "";

	// Constant params in URL
	private static final String CONFIG_URL_KEY_APP_ID = "appId";

	// these are fall back URLs in case the server URLs are not set.
	private static final String FALLBACK_BASE_URL_LIVE = "http://api.offers.example/TAS/v1/offers/";
	private static final String FALLBACK_BASE_URL_STAGING = "http://dev-api.offers.example/TAS/v1/offers/";

	// Default currency strings
	private static String DEFAULT_CURRENCY_SINGULAR = "Token";
	private static String DEFAULT_CURRENCY_PLURAL = "Tokens";

	// getters

	/**
	 * Returns the base URL for the API
	 */
	public static String getBaseURL() {
		if (TextUtils.isEmpty(BASE_URL)) {
			return Weltaren.staging ? FALLBACK_BASE_URL_STAGING : FALLBACK_BASE_URL_LIVE;
		}
		return BASE_URL;
	}

	/**
	 * @return base URL for assets.
	 */
	public static String getAssetsURL() {
		return ASSETS_URL;
	}

	/**
	 * @return base URL for support.
	 */
	public static String getSupportBaseURL() {
		return SUPPORT_URL;
	}

	/**
	 * @return base URL for remote localisation files.
	 */
	public static String getLocalisationURL() {
		return LOCALISATION_URL;
	}

	/**
	 * @return base URL for terms page URL.
	 */
	public static String getTermsURL() {
		return TERMS_URL;
	}

	/**
	 * @return Privacy page base URL.
	 */
	public static String getPrivacyURL() {
		return PRIVACY_URL;
	}

	/**
	 * @return Urls that need to be cached
	 */
	public static List<String> getAssetList() {
		return ASSET_LIST;
	}

	/**
	 * @return Url for error reports about client failures
	 */
	public static String getErrorReportURL() {
		return ERROR_REPORT_URL;
	}

	/**
	 * @return Url for server error reports
	 */
	public static String getErrorReportServerReponseURL() {
		return ERROR_REPORT_SERVER_RESPONSE_URL;
	}

	/**
	 * Requests the config url to retrieve the config parameters
	 */
	public static void init(Context context, String appId, final ConfigInitListener configListener) {
		String configUrl = getConfigUrl(new Pair<>(CONFIG_URL_KEY_APP_ID, appId));
		if (Weltaren.verbose) {
			Log.i(TAG, "config_url: " + configUrl);
		}
		WeltarenServer.doGetJSON(context, configUrl, new WeltarenServer.JSONTaskFinishedListener() {

			@Override
			public void finishedLoadingJSON(JSONObject json) {
				try {
					BASE_URL = json.getString(BASE_URL_KEY);
					ASSETS_URL = json.getString(ASSETS_URL_KEY);
					SUPPORT_URL = json.getString(SUPPORT_URL_KEY);
					LOCALISATION_URL = json.getString(LOCALISATION_URL_KEY);
					TERMS_URL = json.getString(TERMS_URL_KEY);
					PRIVACY_URL = json.getString(PRIVACY_URL_KEY);
					ERROR_REPORT_URL = json.getString(ERROR_REPORT_URL_KEY);
					ERROR_REPORT_SERVER_RESPONSE_URL = json.getString(ERROR_REPORT_SERVER_RESPONSE_URL_KEY);
					JSONArray array = json.getJSONArray(ASSET_LIST_KEY);
					// clear for a fresh start if this is called multiple times
					ASSET_LIST = null;
					ASSET_LIST = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						ASSET_LIST.add(array.getString(i));
					}
					if (Weltaren.verbose) {
						Log.i(TAG, "ASSET_LIST " + ASSET_LIST.size());
					}
					WeltarenUtils.refreshFormats();

					saveWeltarenSponsoredByInfoIfAvailable(json);

					configListener.configurationLoadedSuccessfully();
				} catch (JSONException e) {
					configListener.configurationFailed(e);
					if (Weltaren.verbose) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void error(Exception e) {
				configListener.configurationFailed(e);
				if (Weltaren.verbose) {
					e.printStackTrace();
				}
			}

			/**
			 * Parses and saves the sponsored-by info if it is sent, clears the
			 * saved info otherwise.
			 */
			private void saveWeltarenSponsoredByInfoIfAvailable(JSONObject json) {
				JSONObject sbyD = json.optJSONObject("sByDecor");
				if (sbyD != null) {
					SponsoredByInfo info = new SponsoredByInfo(sbyD);
					info.save(context);
				} else {
					SponsoredByInfo.clear(context);
				}
			}
		});
	}

	private static String getConfigUrl(Pair<String, String>... params) {
		String initUrl = Weltaren.staging ? CONFIG_STAGING_URL : CONFIG_LIVE_URL;
		StringBuilder requestUrl = new StringBuilder();
		requestUrl.append(initUrl);
		if (params.length != 0) {
			requestUrl.append('?');
			for (int i = 0; i < params.length; i++) {
				if (!TextUtils.isEmpty(params[i].second)) {
					requestUrl.append(params[i].first + "=" + params[i].second);
					if (i < params.length - 1) {
						requestUrl.append('&');
					}
				}
			}
		}
		return requestUrl.toString();
	}

	// interfaces

	/**
	 * Receives notifications when the configuration params have been
	 * successfully retrieved or if it fails
	 */
	public interface ConfigInitListener {

		/**
		 * Called when config params are retrieved successfully
		 */
		void configurationLoadedSuccessfully();

		/**
		 * Called when retrieving fails. Fall back URLs should be used
		 */
		void configurationFailed(Exception e);
	}

}
