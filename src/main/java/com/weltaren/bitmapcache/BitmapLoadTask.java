/*
 * Calls holder.load with the key on an AsyncTask worker thread, then runs the callback in
 * onPostExecute, which AsyncTask delivers on the UI thread once load has returned.
 */
package com.weltaren.bitmapcache;

import android.os.AsyncTask;

class BitmapLoadTask extends AsyncTask<Void, Void, Void> {
	private final BitmapHolder holder;
	private final String key;
	private final Runnable callback;
	
	BitmapLoadTask(BitmapHolder holder, String key, Runnable callback) {
		this.holder = holder;
		this.key = key;
		this.callback = callback;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		holder.load(null, null, key);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		callback.run();
	}
}
