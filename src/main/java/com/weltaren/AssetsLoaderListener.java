/*
 * Callback that tells whether loading every asset file succeeded.
 */
package com.weltaren;

public interface AssetsLoaderListener {
	void finishedLoadingAssets(boolean success);
}
