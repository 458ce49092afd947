package com.weltaren;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one URL and parses the body as a JSON object. Unexpected HTTP statuses are reported
 * before the listener is told of the failure.
 */
class WeltarenServer$JSONTask extends AsyncTask<String, Void, String> {
    private Context context;
    private String originalUrl;
    private WeltarenServer$JSONTaskFinishedListener listener;

    public WeltarenServer$JSONTask(Context context, WeltarenServer$JSONTaskFinishedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Reports 204 and anything above 300 except 500. For example, 404 is reported, but 500, 300
     * and the -1 from a bare marker are not.
     */
    private boolean shouldErrorBeReported(int i) {
        return i == 204 || (i > 300 && i != 500);
    }

    protected String doInBackground(String... urls) {
        this.originalUrl = urls[0];
        return WeltarenServer.executeHttpGet(this.context, this.originalUrl);
    }

    /**
     * The error path calls the listener without a null check, so a listener must be set. It
     * receives the marker text, or the parse exception if the status cannot be read.
     */
    protected void onPostExecute(String result) {
        if (result.startsWith("CONNECTION_ERROR")) {
            try {
                // Error results look like "CONNECTION_ERROR <status code>"
                String statusText = result.replaceFirst("CONNECTION_ERROR", "");
                if (statusText.startsWith(" ")) {
                    statusText = statusText.replaceFirst(" ", "");
                } else {
                    // A bare marker carries no status code. Using -1 makes shouldErrorBeReported
                    // skip the report.
                    statusText = "-1";
                }
                int statusCode = Integer.valueOf(statusText);
                if (shouldErrorBeReported(statusCode)) {
                    WeltarenErrorReporter.reportErrorForServerReponseCode(this.context, this.originalUrl, statusCode);
                    if (Weltaren.verbose) {
                        Log.d("WeltarenServer", "Unexpected response (" + statusCode + ") from server, reporting..");
                    }
                } else if (Weltaren.verbose) {
                    Log.d("WeltarenServer", "Server expected error (500), reporting..");
                }
            } catch (Exception e) {
                this.listener.error(e);
                return;
            }
            this.listener.error(new Exception(result));
        } else if (result != null) {
            try {
                // A body that is not a JSON object, including an empty one, reaches the listener's
                // error as a JSONException.
                JSONObject json = new JSONObject(result);
                if (Weltaren.verbose) {
                    Log.i("WeltarenServer", json.toString());
                }
                if (this.listener != null) {
                    this.listener.finishedLoadingJSON(json);
                }
            } catch (JSONException e) {
                if (this.listener != null) {
                    this.listener.error(e);
                }
            }
        }
    }
}
