/*
 * Static helpers for the SDK: display sizes computed from the system display metrics when the
 * class loads, files in the context's files directory, zip extraction, locale and package name,
 * and the advertising ID. AdvertisingIdClient binds to the advertising-ID service and runs two raw
 * binder transactions on a new thread. It then unbinds and answers the listener on the main
 * looper. The display fields are shared static state that refreshFormats overwrites together.
 */
package com.weltaren;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Display formats, files in the app's files directory, device facts and the advertising ID.
 */
public class WeltarenUtils {

	private static final String TAG = "WeltarenUtils";

	/**
	 * Display density, ready before any view class reads it.
	 */
	public static float DP_MULTPLIER;
	/**
	 * The action bar's height in pixels.
	 */
	public static int ACTION_BAR_HEIGHT;
	/**
	 * Width in pixels used by getScreenPercentPixels; only refreshFormats sets it.
	 */
	private static int SCREEN_WIDTH;

	static {
		// Runs once when the class loads, so DP_MULTPLIER is set before any view reads it.
		refreshFormats();
	}

	/**
	 * Recomputes the formats from the system display metrics.
	 */
	public static void refreshFormats() {
		// System resources need no context, which is why they can be read at class load.
		Resources resources = Resources.getSystem();
		DisplayMetrics dm = resources.getDisplayMetrics();
		DP_MULTPLIER = dm.density;
		SCREEN_WIDTH = dm.widthPixels;
		// Looks up the framework dimen by name at run time; if getIdentifier returns 0,
		// getDimensionPixelSize throws Resources.NotFoundException.
		ACTION_BAR_HEIGHT = resources.getDimensionPixelSize(resources.getIdentifier("action_bar_default_height", "dimen", "android"));
	}

	/**
	 * @return that fraction of the screen width, in pixels.
	 */
	public static float getScreenPercentPixels(float fraction) {
		// A 1080-pixel screen and a fraction of 0.25 give 270.0.
		return SCREEN_WIDTH * fraction;
	}

	public static File getFile(Context context, String name) {
		// Names resolve against getFilesDir; a name that contains separators points into
		// subdirectories.
		return new File(context.getFilesDir(), name);
	}

	/**
	 * Extracts the named zip from the files directory into the files directory.
	 */
	public static boolean unzip(Context context, String name) {
		// Any IOException, including one while opening the zip, gives false, and entries already
		// extracted stay on disk.
		try {
			ZipFile zip = new ZipFile(getFile(context, name));
			try {
				// Each entry name becomes a path under the files directory; directories are
				// created, and files are copied in 8192-byte chunks.
				for (ZipEntry entry : Collections.list(zip.entries())) {
					File target = getFile(context, entry.getName());
					if (entry.isDirectory()) {
						target.mkdirs();
						continue;
					}
					// Creates the parent directories of files whose zip has no separate directory
					// entry.
					target.getParentFile().mkdirs();
					InputStream in = zip.getInputStream(entry);
					OutputStream out = new FileOutputStream(target);
					byte[] buffer = new byte[8192];
					// read returns -1 at end of stream; each round writes only the bytes actually
					// read.
					for (int read; (read = in.read(buffer)) != -1;) {
						out.write(buffer, 0, read);
					}
					out.close();
					in.close();
				}
			} finally {
				// The zip is closed even when extraction throws; the archive file itself is left
				// in place.
				zip.close();
			}
			return true;
		} catch (IOException e) {
			if (Weltaren.verbose) e.printStackTrace();
			return false;
		}
	}

	public static boolean deleteFie(Context context, String name) {
		// Returns false both when the file is absent and when it can't be deleted.
		return getFile(context, name).delete();
	}

	/**
	 * @return the context's current locale, e.g. en_US.
	 */
	public static String getLocale(Context context) {
		// Only the first, highest-priority locale of the list is used.
		return context.getResources().getConfiguration().getLocales().get(0).toString();
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * getAdvertisingId answers through these; a null or empty ID goes to the failure method.
	 */
	public interface AdvertiserIdListener {
		void finishedRetreivingAdvertiserId(String advertiserId);

		void failedRetreivingAdvertiserId(WeltarenError error);
	}

	/**
	 * Reads the advertising ID from Google Play services' advertising-ID service. The binder is
	 * asked off the main thread; the listener is answered on the main thread.
	 */
	public static class AdvertisingIdClient {

		private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
		private static final String PACKAGE = "com.google.android.gms";
		private static final String INTERFACE_TOKEN = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
		private static final int TRANSACTION_GET_ID = 1;
		private static final int TRANSACTION_IS_LIMIT_AD_TRACKING = 2;

		public static void getAdvertisingId(final Activity activity, final AdvertiserIdListener listener) {
			// A main-looper handler makes unbinding and the listener run on the main thread,
			// whatever thread ran the transactions.
			final Handler mainHandler = new Handler(Looper.getMainLooper());
			Intent intent = new Intent(ACTION);
			intent.setPackage(PACKAGE);
			ServiceConnection connection = new ServiceConnection() {

				@Override
				public void onServiceConnected(ComponentName name, final IBinder binder) {
					// Kept so the posted runnable can unbind this same connection.
					final ServiceConnection connection = this;
					// The binder transactions block, so they run on a new thread instead of the
					// thread that delivers the connection.
					new Thread(new Runnable() {

						@Override
						public void run() {
							final String advertiserId = readAdvertiserId(binder);
							mainHandler.post(new Runnable() {

								@Override
								public void run() {
									// Unbinding happens before the listener is told, in both
									// outcomes.
									activity.unbindService(connection);
									// isEmpty covers null, which comes from a missing binder,
									// limited tracking or an error, as well as an empty string.
									if (TextUtils.isEmpty(advertiserId)) {
										listener.failedRetreivingAdvertiserId(WeltarenError.API_ERROR_NO_ADVERTISER_ID);
									} else {
										listener.finishedRetreivingAdvertiserId(advertiserId);
									}
								}
							});
						}
					}).start();
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
				}
			};
			boolean bound;
			try {
				// bindService returns false when no service matches; a SecurityException is
				// handled the same way.
				bound = activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
			} catch (SecurityException e) {
				bound = false;
			}
			// Failure is reported at once only when binding didn't start; otherwise
			// onServiceConnected answers later.
			if (!bound) {
				listener.failedRetreivingAdvertiserId(WeltarenError.API_ERROR_NO_ADVERTISER_ID);
			}
		}

		/**
		 * @return the ID, or null with no binder, a binder error or limited ad tracking.
		 */
		private static String readAdvertiserId(IBinder binder) {
			if (binder == null) {
				return null;
			}
			try {
				// The limit-ad-tracking flag is read first; a non-zero int means limited, and then
				// the ID is never requested.
				Parcel reply = transact(binder, TRANSACTION_IS_LIMIT_AD_TRACKING);
				boolean limitAdTracking = reply.readInt() != 0;
				reply.recycle();
				if (limitAdTracking) {
					return null;
				}
				// The variable is reused for the second reply after the first has been recycled.
				reply = transact(binder, TRANSACTION_GET_ID);
				String advertiserId = reply.readString();
				reply.recycle();
				return advertiserId;
			} catch (Exception e) {
				if (Weltaren.verbose) Log.e(TAG, "Advertising ID not available", e);
				return null;
			}
		}

		private static Parcel transact(IBinder binder, int code) throws RemoteException {
			// data is recycled in finally; reply goes back to the caller, which recycles it after
			// reading.
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				// The interface token is written first, before any argument.
				data.writeInterfaceToken(INTERFACE_TOKEN);
				if (code == TRANSACTION_IS_LIMIT_AD_TRACKING) {
					data.writeInt(1);
				}
				binder.transact(code, data, reply, 0);
				// Rethrows any exception the service wrote into the reply before the caller reads
				// a result.
				reply.readException();
				return reply;
			} finally {
				data.recycle();
			}
		}
	}
}
