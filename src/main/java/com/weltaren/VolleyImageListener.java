/*
 * Callback for an image load: a bitmap on success, nothing on failure.
 */
package com.weltaren;

import android.graphics.Bitmap;

public interface VolleyImageListener {
	void onSuccess(Bitmap bitmap);

	void onFailure();
}
