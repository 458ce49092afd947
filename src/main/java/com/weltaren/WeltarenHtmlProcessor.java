package com.weltaren;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class WeltarenHtmlProcessor {

    private static final String TAG = "WeltarenHtmlProcessor";

    private static final ArrayList<String> POSSIBLE_SUSPECT_PROBLEMS = new ArrayList<String>() {
        {
            add("noads.gif");
            add("ad not available");
            add("http status 500");
            add("404 not found");
            add("We're sorry, the requested URL was not found on this server");
            add("502 bad gateway");
            add("HTTP Status 404");
        }
    };
    private static final String SERVER_REPORT_PARAMS = "sessionId=%s&adId=%s&errorMsg=%s";
    // the following message is used as the error msg. sent to back-end server.
    private static final String ERROR_SUSPECT_SERVER_REPORT_STRING = "Suspected problem in client processed html: %s";
    private static final String EMPTY_HTML_PAGE_ENCOUNTERED = "Ad stopped on empty HTML page.";

    /**
     * Determines if the html passed contains text which may be indicative of an
     * error
     *
     * @return the matching suspect text, or null if none was found
     */
    private static String parseForErrorSuspects(String html) {
        String lowerHtml = html.toLowerCase();
        for (String suspect : POSSIBLE_SUSPECT_PROBLEMS) {
            if (lowerHtml.contains(suspect.toLowerCase())) {
                return suspect;
            }
        }
        return null;
    }

    /**
     * Parses the html for errors and reports it to the server if needed
     */
    public static void parseForErrorsAndReportIfNeeded(final Context context, String html, final String sessionId, final String assetId) {
        String suspect = null;
        if (TextUtils.isEmpty(html)) {
            suspect = EMPTY_HTML_PAGE_ENCOUNTERED;
            reportSuspectedError(context, sessionId, assetId, String.format(ERROR_SUSPECT_SERVER_REPORT_STRING, suspect));
        } else {
            suspect = parseForErrorSuspects(html);
            if (!TextUtils.isEmpty(suspect)) {
                reportSuspectedError(context, sessionId, assetId, String.format(ERROR_SUSPECT_SERVER_REPORT_STRING, suspect));
            }
        }
    }

    /**
     * Send errors to server
     */
    private static void reportSuspectedError(Context context, final String sessionId, final String assetId, final String errorMessage) {
        String finalRequestURL = String.format(WeltarenConfig.getErrorReportURL() + SERVER_REPORT_PARAMS, Uri.encode(sessionId), Uri.encode(assetId), Uri.encode(errorMessage));
        if (Weltaren.verbose) {
            Log.d("TAG", "reportSuspectedError | finalUrl = " + finalRequestURL);
        }
        WeltarenServer.doGet(context, finalRequestURL, null);
    }
}
