package com.weltaren.view;

import android.graphics.Bitmap;

/**
 * Holds one asset bitmap; WeltarenAssets keeps one per asset file name.
 */
public class BitmapHolder {
	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
