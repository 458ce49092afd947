package com.weltaren.bitmapcache;

import android.content.Context;
import android.content.res.Resources;

/**
 * Something that loads the bitmap for a key.
 */
interface BitmapSource {
	void load(Context context, Resources resources, String key);
}
