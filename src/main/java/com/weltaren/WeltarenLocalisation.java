/*
 * Resolves user-facing text by key, preferring translations fetched from the server and falling
 * back to built-in English defaults. init builds the default map and requests a JSON object for
 * the device locale, package name and Weltaren.getVersion(). Its callback stores that object in
 * translationsFromServer. getLocalisedString reads from that object when it is set, and
 * getAndProcessLocalisedDataEmbeddedString then fills numbered placeholders. Lookups made before
 * init's callback runs, or after a failed fetch, see only the defaults.
 */
package com.weltaren;

import android.content.Context;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WeltarenLocalisation {
    /**
     * Fallback texts; those containing {0} and {1} expect two arguments passed through
     * getAndProcessLocalisedDataEmbeddedString.
     */
    public static final String DEFAULT_DOWNLOADING_POPUP_MSG = "Downloading...";
    public static final String DEFAULT_INCENT_ACCEPT_BUTTON = "Earn";
    public static final String DEFAULT_INCENT_SQUARE_AD_LONG_LAYOUT_ACCEPT_BUTTON = "Earn Now!";
    public static final String DEFAULT_INCENT_SQUARE_AD_LONG_LAYOUT_REWARD_TEXT = "Earn {0} {1} Now!";
    public static final String DEFAULT_INCENT_SQUARE_AD_SQUARE_LAYOUT_ACCEPT_BUTTON = "Earn {0} {1} Now!";
    public static final String DEFAULT_INCENT_SQUARE_AD_WIDE_LAYOUT_ACCEPT_BUTTON = "Earn {0} {1} Now!";
    public static final String DEFAULT_NON_INCENT_ACCEPT_BUTTON = "Install";
    public static final String DEFAULT_OFFERS = "Offers";
    public static final String DEFAULT_OPTOUT_DIAG_OK = "Ok";
    public static final String DEFAULT_OPT_OUT_TEXT_ANDROID = "Your device is not Ads enabled. Please go to Google Settings -> Ads and enable ad tracking.";
    public static final String DEFAULT_OPT_OUT_TITLE_ANDROID = "Mobile ad tracking";
    public static final String DEFAULT_OW_NO_OFFERS = "Sorry, no offers available. Please try again later.";
    public static final String DEFAULT_PRIVACY = "Privacy";
    public static final String DEFAULT_SUPPORT = "Support";
    public static final String DEFAULT_TERMS_OF_SERVICE = "Terms Of Service";
    /**
     * Keys used both in the server JSON and in the default map. Lookups use each constant's value,
     * so LOCAL_KEY_OPTOUT_DIAG_TITLE_ANDROID matches the JSON key OPTOUT_DIAG_TITLE, without the
     * suffix.
     */
    public static final String LOCAL_KEY_DOWNLOADING_POPUP_MSG = "DOWNLOADING_POPUP_MSG";
    public static final String LOCAL_KEY_INCENT_ACCEPT_BUTTON = "INCENT_ACCEPT_BUTTON";
    public static final String LOCAL_KEY_INCENT_SQUARE_AD_LONG_LAYOUT_ACCEPT_BUTTON = "INCENT_SQUARE_AD_LONG_LAYOUT_ACCEPT_BUTTON";
    public static final String LOCAL_KEY_INCENT_SQUARE_AD_LONG_LAYOUT_REWARD_TEXT = "INCENT_SQUARE_AD_LONG_LAYOUT_REWARD_TEXT";
    public static final String LOCAL_KEY_INCENT_SQUARE_AD_SQUARE_LAYOUT_ACCEPT_BUTTON = "INCENT_SQUARE_AD_SQUARE_LAYOUT_ACCEPT_BUTTON";
    public static final String LOCAL_KEY_INCENT_SQUARE_AD_WIDE_LAYOUT_ACCEPT_BUTTON = "INCENT_SQUARE_AD_WIDE_LAYOUT_ACCEPT_BUTTON";
    public static final String LOCAL_KEY_NON_INCENT_ACCEPT_BUTTON = "NON_INCENT_ACCEPT_BUTTON";
    public static final String LOCAL_KEY_OPTOUT_DIAG_OK = "OPTOUT_DIAG_OK";
    public static final String LOCAL_KEY_OPTOUT_DIAG_TEXT_ANDROID = "OPTOUT_DIAG_TEXT_ANDROID";
    public static final String LOCAL_KEY_OPTOUT_DIAG_TITLE_ANDROID = "OPTOUT_DIAG_TITLE";
    public static final String LOCAL_KEY_OW_MENU_OFFERS = "OW_MENU_OFFERS";
    public static final String LOCAL_KEY_OW_MENU_PRIVACY = "OW_MENU_PRIVACY";
    public static final String LOCAL_KEY_OW_MENU_SUPPORT = "OW_MENU_SUPPORT";
    public static final String LOCAL_KEY_OW_MENU_TERMS = "OW_MENU_TERMS";
    public static final String LOCAL_KEY_OW_NO_OFFERS = "OW_NO_OFFERS";
    private static final String TAG = "WeltarenLocalisation";
    /**
     * Key-to-default map, null until init or the first getDefaultValueForKey call builds it.
     * initLocalisationHashMap pairs each of the fifteen LOCAL_KEY constants with its DEFAULT
     * constant.
     */
    private static HashMap<String, String> mLocalisationHashMap = null;
    /**
     * Set from init's success callback on the main thread. While it is null, getLocalisedString
     * returns the caller's defaultValue unchanged.
     */
    static JSONObject translationsFromServer = null;

    /**
     * Example: with no server text, the default "Earn {0} {1} Now!" and the args "50", "gems" give
     * "Earn 50 gems Now!". Placeholders without a matching argument stay as written, and extra
     * arguments are ignored.
     */
    public static String getAndProcessLocalisedDataEmbeddedString(String key, String defaultValue, String... args) {
        String localisedString = getLocalisedString(key, defaultValue);
        int i = 0;
        try {
            // Replaces each "{i}" placeholder with the i-th argument
            while (i < args.length) {
                // Pattern.quote makes the braces literal, and quoteReplacement keeps any $ or \ in
                // an argument literal. If a step throws, for example on a null argument or a null
                // string, the exception is swallowed and the string as replaced so far is
                // returned.
                localisedString = localisedString.replaceAll(Pattern.quote("{" + i + "}"), Matcher.quoteReplacement(args[i]));
                i++;
            }
        } catch (Exception e) {
            if (Weltaren.verbose) {
                e.printStackTrace();
            }
        }
        return localisedString;
    }

    /**
     * Returns null for any key that is not one of the LOCAL_KEY constants.
     */
    public static String getDefaultValueForKey(String key) {
        if (mLocalisationHashMap == null) {
            initLocalisationHashMap();
        }
        return mLocalisationHashMap.get(key);
    }

    /**
     * org.json's getString throws JSONException when the loaded JSON lacks the key. In that case
     * the result comes from the built-in map rather than from defaultValue, and it is null for
     * keys outside that map.
     */
    public static String getLocalisedString(String key, String defaultValue) {
        try {
            defaultValue = (translationsFromServer == null || translationsFromServer.getString(key) == null) ? defaultValue : translationsFromServer.getString(key);
        } catch (JSONException e) {
            return getDefaultValueForKey(key);
        }
        return defaultValue;
    }

    /**
     * Rebuilds the default map before the asynchronous request, so defaults can be used at once.
     * The listener is called later on the main thread, and a failure leaves any previously loaded
     * translations in place.
     */
    public static void init(Context context, final LocalisationInitListener listener) {
        initLocalisationHashMap();
        WeltarenServer.doGetJSON(context, WeltarenConfig.getLocalisationURL() + WeltarenUtils.getLocale(context) + "/" + WeltarenUtils.getPackageName(context) + "/" + Weltaren.getVersion(), new WeltarenServer.JSONTaskFinishedListener() {
            public void error(Exception exception) {
                listener.localisationFailed(exception);
                if (Weltaren.verbose) {
                    exception.printStackTrace();
                }
            }

            public void finishedLoadingJSON(JSONObject json) {
                // Stored before the listener is told, so lookups made from
                // localisationLoadedSuccessfully already see the new text.
                WeltarenLocalisation.translationsFromServer = json;
                listener.localisationLoadedSuccessfully();
            }
        });
    }

    private static void initLocalisationHashMap() {
        mLocalisationHashMap = new HashMap<>();
        mLocalisationHashMap.put(LOCAL_KEY_DOWNLOADING_POPUP_MSG, DEFAULT_DOWNLOADING_POPUP_MSG);
        mLocalisationHashMap.put(LOCAL_KEY_INCENT_ACCEPT_BUTTON, DEFAULT_INCENT_ACCEPT_BUTTON);
        mLocalisationHashMap.put(LOCAL_KEY_OW_MENU_PRIVACY, DEFAULT_PRIVACY);
        mLocalisationHashMap.put(LOCAL_KEY_OW_MENU_TERMS, DEFAULT_TERMS_OF_SERVICE);
        mLocalisationHashMap.put(LOCAL_KEY_NON_INCENT_ACCEPT_BUTTON, DEFAULT_NON_INCENT_ACCEPT_BUTTON);
        mLocalisationHashMap.put(LOCAL_KEY_OPTOUT_DIAG_TEXT_ANDROID, DEFAULT_OPT_OUT_TEXT_ANDROID);
        mLocalisationHashMap.put(LOCAL_KEY_OPTOUT_DIAG_TITLE_ANDROID, DEFAULT_OPT_OUT_TITLE_ANDROID);
        mLocalisationHashMap.put(LOCAL_KEY_OW_NO_OFFERS, DEFAULT_OW_NO_OFFERS);
        mLocalisationHashMap.put(LOCAL_KEY_OW_MENU_SUPPORT, DEFAULT_SUPPORT);
        mLocalisationHashMap.put(LOCAL_KEY_OW_MENU_OFFERS, DEFAULT_OFFERS);
        mLocalisationHashMap.put(LOCAL_KEY_OPTOUT_DIAG_OK, DEFAULT_OPTOUT_DIAG_OK);
        mLocalisationHashMap.put(LOCAL_KEY_INCENT_SQUARE_AD_WIDE_LAYOUT_ACCEPT_BUTTON, DEFAULT_INCENT_SQUARE_AD_WIDE_LAYOUT_ACCEPT_BUTTON);
        mLocalisationHashMap.put(LOCAL_KEY_INCENT_SQUARE_AD_LONG_LAYOUT_REWARD_TEXT, DEFAULT_INCENT_SQUARE_AD_LONG_LAYOUT_REWARD_TEXT);
        mLocalisationHashMap.put(LOCAL_KEY_INCENT_SQUARE_AD_LONG_LAYOUT_ACCEPT_BUTTON, DEFAULT_INCENT_SQUARE_AD_LONG_LAYOUT_ACCEPT_BUTTON);
        mLocalisationHashMap.put(LOCAL_KEY_INCENT_SQUARE_AD_SQUARE_LAYOUT_ACCEPT_BUTTON, DEFAULT_INCENT_SQUARE_AD_SQUARE_LAYOUT_ACCEPT_BUTTON);
    }

    /**
     * Told whether WeltarenLocalisation.init loaded the server's translations.
     */
    public interface LocalisationInitListener {
        void localisationLoadedSuccessfully();

        /**
         * Also receives the exception built by WeltarenServer's JSONTask for statuses outside 2xx,
         * for 204, and for bodies that are not a JSON object.
         */
        void localisationFailed(Exception e);
    }
}
