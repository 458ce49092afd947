package com.weltaren;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

/**
 * This class helps with reporting invalid responses from the server.
 */
public class WeltarenErrorReporter {

	private static final String SERVER_RESPONSE_ERRORS_REPORT_PARAMS = "errorCode=%s" + "&callingUrl=%s";

	/**
	 * Report for an invalid response received for HTTP request made.
	 */
	public static void reportErrorForServerReponseCode(Context context, String url, int responseCode) {
		String finalRequestURL = String.format(WeltarenConfig.getErrorReportServerReponseURL() + SERVER_RESPONSE_ERRORS_REPORT_PARAMS, String.valueOf(responseCode), Uri.encode(url));
		if (Weltaren.verbose) {
			Log.d("TAG", "reportErrorForServerReponseCode | finalUrl = " + finalRequestURL);
		}
		WeltarenServer.doGet(context, finalRequestURL, null);

	}
}
