package com.weltaren.view;

import android.graphics.Bitmap;

import com.weltaren.VolleyImageListener;

/**
 * Sets the loaded close icon on the card's close button; on failure the button stays without an
 * image.
 */
class CloseIconCallback implements VolleyImageListener {
	private final OfferItemDescriptionView view;

	CloseIconCallback(OfferItemDescriptionView view) {
		this.view = view;
	}

	@Override
	public void onSuccess(Bitmap bitmap) {
		view.getCloseButton().setImageBitmap(bitmap);
	}

	@Override
	public void onFailure() {
	}
}
