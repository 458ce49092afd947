package com.weltaren;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Fetches one URL in the background and passes the text, or an error, to the listener on the main
 * thread.
 */
class WeltarenServer$GETTask extends AsyncTask<String, Void, String> {
    private Context context;
    private WeltarenServer$GETTaskFinishedListener listener;

    public WeltarenServer$GETTask(Context context, WeltarenServer$GETTaskFinishedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    protected String doInBackground(String... urls) {
        String result = WeltarenServer.executeHttpGet(this.context, urls[0]);
        // Mapping null to "" keeps startsWith in onPostExecute from failing. An empty body then
        // counts as success.
        return result == null ? "" : result;
    }

    protected void onPostExecute(String result) {
        // The exception message is the whole marker, e.g. "CONNECTION_ERROR 404".
        if (result.startsWith("CONNECTION_ERROR")) {
            if (this.listener != null) {
                this.listener.error(new Exception(result));
            }
        } else if (this.listener != null) {
            this.listener.finishedLoading(result);
        }
    }
}
