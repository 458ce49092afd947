/*
 * STAND-IN: a plain stand-in of Google Play services' advertising-ID service. It answers the
 * advertising-ID and limit-ad-tracking transactions with the values given to it, and is
 * registered for the service's intent in Robolectric's application.
 */
package com.weltaren.stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import org.robolectric.Shadows;

public class AdvertisingIdService extends Binder {

	private static final String INTERFACE_TOKEN = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

	private final String advertiserId;
	private final boolean limitAdTracking;

	public AdvertisingIdService(String advertiserId, boolean limitAdTracking) {
		this.advertiserId = advertiserId;
		this.limitAdTracking = limitAdTracking;
	}

	/**
	 * Makes bindService for the advertising-ID intent connect to this binder.
	 */
	public void register(Application application) {
		Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
		intent.setPackage("com.google.android.gms");
		Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.google.android.gms", "com.google.android.gms.ads.identifier.service.AdvertisingIdService"), this);
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code == 1) {
			data.enforceInterface(INTERFACE_TOKEN);
			reply.writeNoException();
			reply.writeString(advertiserId);
			return true;
		} else if (code == 2) {
			data.enforceInterface(INTERFACE_TOKEN);
			data.readInt();
			reply.writeNoException();
			reply.writeInt(limitAdTracking ? 1 : 0);
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}
}
