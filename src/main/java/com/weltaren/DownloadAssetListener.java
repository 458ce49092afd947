/*
 * Callback with a download's destination name and whether it succeeded.
 */
package com.weltaren;

public interface DownloadAssetListener {
	void downloadAssetFinishedWithResult(String destination, Boolean result);
}
