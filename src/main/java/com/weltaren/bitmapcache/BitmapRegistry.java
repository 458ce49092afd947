package com.weltaren.bitmapcache;

import android.graphics.Bitmap;
import android.util.Log;

import com.weltaren.Weltaren;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The live bitmaps, the newest drawable for each key, and how many drawables use each key.
 */
class BitmapRegistry {
	private static final String TAG = "BitmapRegistry";

	static final Set<Bitmap> bitmaps = Collections.newSetFromMap(new ConcurrentHashMap<Bitmap, Boolean>());
	static final Map<String, RefCountedDrawable> drawables = new ConcurrentHashMap<String, RefCountedDrawable>();
	static final KeyTracker keyTracker = new KeyTracker();

	static void log(String message) {
		if (Weltaren.verbose) {
			Log.d(TAG, message);
		}
	}

	static class KeyTracker {
		private final Map<String, Integer> counts = new HashMap<String, Integer>();

		synchronized void track(String key) {
			Integer count = counts.get(key);
			counts.put(key, count == null ? 1 : count + 1);
		}

		/**
		 * The last untrack of a key forgets it and recycles its bitmap.
		 */
		synchronized void untrack(String key, Bitmap bitmap) {
			Integer count = counts.get(key);
			if (count == null) {
				return;
			}
			if (count > 1) {
				counts.put(key, count - 1);
			} else {
				counts.remove(key);
				bitmap.recycle();
			}
		}
	}
}
