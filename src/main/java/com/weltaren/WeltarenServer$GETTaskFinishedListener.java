package com.weltaren;

/**
 * Told the body of a WeltarenServer.doGet request, or its error.
 */
public interface WeltarenServer$GETTaskFinishedListener {
    void finishedLoading(String result);

    void error(Exception e);
}
