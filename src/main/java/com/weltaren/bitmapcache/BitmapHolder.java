/*
 * Abstract base for BitmapSource implementations that keeps a Bitmap field.
 */
package com.weltaren.bitmapcache;

import android.graphics.Bitmap;

abstract class BitmapHolder implements BitmapSource {
	Bitmap bitmap;
}
