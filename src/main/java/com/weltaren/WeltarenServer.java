/*
 * Performs HTTP GET requests and file downloads, and reports the device's network type. doGet and
 * doGetJSON run executeHttpGet inside an AsyncTask and hand the outcome to a listener on the main
 * thread. executeHttpGet does not throw; it encodes failures as a string starting with
 * CONNECTION_ERROR, optionally followed by a space and the status code, which the tasks detect and
 * turn into exceptions. JSONTask also sends selected status codes to WeltarenErrorReporter before
 * failing. downloadFile and getNetworkType run synchronously on the caller's thread.
 */
package com.weltaren;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WeltarenServer {
    /**
     * Read-buffer size for downloadFile's input stream; the copy loop itself moves at most 1024
     * bytes per read.
     */
    private static final int BUFFER_SIZE = 65536;
    /**
     * Prefix of every failure string from executeHttpGet. A response body that itself begins with
     * this text is also treated as an error by both tasks.
     */
    private static final String CONNECTION_ERROR = "CONNECTION_ERROR";
    public static final String MOBILE = "MOBILE";
    public static final String NO_CONNECTION = "NO_CONNECTION";
    public static final String OTHER = "OTHER";
    private static final String TAG = "WeltarenServer";
    public static final String WIFI = "WIFI";

    /**
     * Each call creates a new AsyncTask, which must be started from the main thread. The listener
     * may be null here, since GETTask checks it before each call.
     */
    public static void doGet(Context context, String url, GETTaskFinishedListener listener) {
        new GETTask(context, listener).execute(url);
    }

    /**
     * The listener receives either the parsed object or an exception. It must be non-null, because
     * JSONTask's error path calls it without a check.
     */
    public static void doGetJSON(Context context, String url, JSONTaskFinishedListener listener) {
        new JSONTask(context, listener).execute(url);
    }

    /**
     * Blocks the calling thread until the whole body is copied into the app's private files
     * directory under fileName, replacing any existing file. Returns true only after that, and
     * false on any exception, which can leave a partly written file behind.
     */
    public static boolean downloadFile(Context context, String fileUrl, String fileName) {
        InputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            URL url = new URL(fileUrl);
            // Connecting first makes an unreachable host fail here, before the target file is
            // opened for writing.
            url.openConnection().connect();
            inputStream = new BufferedInputStream(url.openStream(), BUFFER_SIZE);
            File file = new File(context.getFilesDir(), fileName);
            byte[] buffer = new byte[1024];
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            // closeQuietly in the finally block runs after this as well, and it also covers the
            // failure paths that skip these lines, ignoring any error from closing.
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            if (Weltaren.verbose) {
                Log.i(TAG, "Download " + fileName + "  completed");
            }
            return true;
        } catch (Exception e) {
            if (Weltaren.verbose) {
                Log.i("Error: ", e.getMessage());
            }
        } finally {
            closeQuietly(outputStream);
            closeQuietly(inputStream);
        }
        return false;
    }

    private static void closeQuietly(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Blocking call made from the tasks' doInBackground. The result is the UTF-8 body for a 2xx
     * status other than 204; otherwise it is CONNECTION_ERROR, a space and the code, for example
     * "CONNECTION_ERROR 404". A null response or any exception, such as a malformed URI, gives
     * plain CONNECTION_ERROR.
     */
    public static String executeHttpGet(Context context, String url) {
        if (Weltaren.verbose) {
            Log.v(TAG, "executeHttpGet start !!!! ");
        }
        String result;
        HttpClient client = new DefaultHttpClient();
        try {
            if (Weltaren.verbose) {
                Log.v(TAG, "requesting url: " + url);
            }
            HttpGet httpGet = new HttpGet();
            httpGet.setURI(new URI(url));
            if (Weltaren.verbose) {
                Log.v(TAG, "Connecting " + url);
            }
            HttpResponse response = client.execute(httpGet);
            if (response != null) {
                int statusCode = response.getStatusLine().getStatusCode();
                // 204 counts as an error, so an empty reply reaches listeners as "CONNECTION_ERROR
                // 204".
                if (statusCode < 200 || statusCode >= 300 || statusCode == 204) {
                    result = CONNECTION_ERROR + " " + statusCode;
                    if (Weltaren.verbose) {
                        Log.e(TAG, result);
                    }
                } else {
                    result = EntityUtils.toString(response.getEntity(), "UTF-8");
                }
            } else {
                if (Weltaren.verbose) {
                    Log.v(TAG, "result is null " + url);
                }
                result = CONNECTION_ERROR;
                if (Weltaren.verbose) {
                    Log.e(TAG, result);
                }
            }
        } catch (Exception e) {
            result = CONNECTION_ERROR;
            if (Weltaren.verbose) {
                Log.e(TAG, result);
            }
        } finally {
            // A new client is built on each call, so its connection manager is shut down on every
            // path to release its connections.
            client.getConnectionManager().shutdown();
        }
        return result;
    }

    public static String getNetworkType(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Any other connected type gives OTHER.
        // Reading the active network needs the ACCESS_NETWORK_STATE permission.
        return (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) ? NO_CONNECTION : activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE ? MOBILE : OTHER;
    }

    static class GETTask extends AsyncTask<String, Void, String> {
        private Context context;
        private GETTaskFinishedListener listener;

        public GETTask(Context context, GETTaskFinishedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Only the first URL is used.
         */
        protected String doInBackground(String... urls) {
            String result = WeltarenServer.executeHttpGet(this.context, urls[0]);
            return result == null ? "" : result;
        }

        /**
         * Runs on the main thread. Any string starting with CONNECTION_ERROR becomes an Exception
         * whose message is that string; anything else is passed on as the body.
         */
        protected void onPostExecute(String result) {
            if (result.startsWith(CONNECTION_ERROR)) {
                if (this.listener != null) {
                    this.listener.error(new Exception(result));
                }
            } else if (this.listener != null) {
                this.listener.finishedLoading(result);
            }
        }
    }

    /**
     * Told the body of a WeltarenServer.doGet request, or its error.
     */
    public interface GETTaskFinishedListener {
        void finishedLoading(String result);

        void error(Exception e);
    }

    static class JSONTask extends AsyncTask<String, Void, String> {
        private Context context;
        private String originalUrl;
        private JSONTaskFinishedListener listener;

        public JSONTask(Context context, JSONTaskFinishedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Traced: 404 or 503 are reported, while 500, 300 and -1 (no status code) are not.
         * executeHttpGet only encodes codes below 200, at or above 300, or 204, so 1xx codes reach
         * this check and are not reported.
         */
        private boolean shouldErrorBeReported(int i) {
            return i == 204 || (i > 300 && i != 500);
        }

        protected String doInBackground(String... urls) {
            // Saved so that onPostExecute, which AsyncTask runs after this method, can pass the
            // requested URL to the error reporter.
            this.originalUrl = urls[0];
            return WeltarenServer.executeHttpGet(this.context, this.originalUrl);
        }

        protected void onPostExecute(String result) {
            if (result.startsWith(CONNECTION_ERROR)) {
                try {
                    // Error results look like "CONNECTION_ERROR <status code>"
                    String statusText = result.replaceFirst(CONNECTION_ERROR, "");
                    // Example: "CONNECTION_ERROR 404" leaves " 404"; the space is removed and 404
                    // is parsed. Plain CONNECTION_ERROR leaves "", which maps to -1.
                    if (statusText.startsWith(" ")) {
                        statusText = statusText.replaceFirst(" ", "");
                    } else {
                        statusText = "-1";
                    }
                    int statusCode = Integer.valueOf(statusText);
                    if (shouldErrorBeReported(statusCode)) {
                        WeltarenErrorReporter.reportErrorForServerReponseCode(this.context, this.originalUrl, statusCode);
                        if (Weltaren.verbose) {
                            Log.d(TAG, "Unexpected response (" + statusCode + ") from server, reporting..");
                        }
                    } else if (Weltaren.verbose) {
                        Log.d(TAG, "Server expected error (500), reporting..");
                    }
                } catch (Exception e) {
                    // If the code cannot be parsed or reporting throws, the listener gets that
                    // exception instead of the CONNECTION_ERROR one, and is called only once.
                    this.listener.error(e);
                    return;
                }
                // Reached whether or not the code was reported; the exception message keeps the
                // full error string.
                this.listener.error(new Exception(result));
            } else if (result != null) {
                try {
                    // A body that is a JSON array, or is not JSON at all, fails here and reaches
                    // the listener as the JSONException.
                    JSONObject json = new JSONObject(result);
                    if (Weltaren.verbose) {
                        Log.i(TAG, json.toString());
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

    /**
     * Told the JSON object of a WeltarenServer.doGetJSON request, or its error.
     */
    public interface JSONTaskFinishedListener {
        void finishedLoadingJSON(JSONObject json);

        void error(Exception e);
    }
}
