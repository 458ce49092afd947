package com.weltaren;

import org.json.JSONObject;

/**
 * Told the JSON object of a WeltarenServer.doGetJSON request, or its error.
 */
public interface WeltarenServer$JSONTaskFinishedListener {
    void finishedLoadingJSON(JSONObject json);

    void error(Exception e);
}
