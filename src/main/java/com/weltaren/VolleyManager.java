/*
 * Fetches one image per call with Volley, optionally writes it as a PNG into the app's internal
 * files directory and puts it into the matching WeltarenAssets holder, then tells a
 * VolleyImageListener the outcome. A single lazily created instance is shared, and it keeps no
 * context or queue between calls.
 */
package com.weltaren;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VolleyManager {
	
	private boolean sKeepDownloading;

	private static VolleyManager mInstance;
	
	public static synchronized VolleyManager getInstance(Context context){
		if(mInstance == null){
			mInstance = new VolleyManager();
		}
		
		return mInstance;
	}

	/**
	 * Returns false only when the file cannot be opened; a failed flush or close is ignored and
	 * still returns true. An existing file of the same name is overwritten.
	 */
	final boolean saveBitmapToDevice(final Context context, Bitmap bitmap, String file){
		File imageFile = new File(context.getFilesDir(), file);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(imageFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		
		try {
			fos.flush();
			fos.close();
		} catch (IOException e) {
			//In case of exception, just let it be.
		}

		return true;
	}

	public void downloadImageUsingVolley(final Context context, final VolleyImageListener listener, String url, final String fileNameToSave){
		Volley.newRequestQueue(context).add(new ImageRequest(url, new Response.Listener<Bitmap>() {

			@Override
			public void onResponse(Bitmap response) {
				// The listener is told once: onFailure when saving fails, else onSuccess.
				boolean saved = true;
				if(fileNameToSave != null){
					saved = saveBitmapToDevice(context, response, fileNameToSave);
					// The holder is filled even if saving failed, and fileNameToSave must be a key
					// of the assets map, or the lookup gives null.
					WeltarenAssets.getBitmapHolderFromFileName(fileNameToSave).setBitmap(response);
				}
				if(saved){
					listener.onSuccess(response);
				} else {
					listener.onFailure();
				}
			}

		}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onFailure();
			}
		}));
	}
}
