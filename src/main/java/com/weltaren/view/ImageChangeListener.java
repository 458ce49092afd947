/*
 * Callback told whether a view's image has become empty.
 */
package com.weltaren.view;

public interface ImageChangeListener {
	void onImageChanged(boolean isEmpty);
}
