/*
 * Declares one call that returns a raw, untyped ArrayList for a Context and a path string.
 */
package com.weltaren.bitmapcache;

import android.content.Context;

import java.util.ArrayList;

public interface ImageListProvider {
	public ArrayList listImages(Context context, String path);
}
