/*
 * Public static enum fields hold network, ad-display and init status for any class to read or
 * reassign, starting as DISCONNECTED, NOT_SHOWING_AD and NOT_STARTED.
 */
package com.weltaren;

public class GlobalState {
	
	public static NetworkState sNetworkState = NetworkState.DISCONNECTED;
	public static UIState sUIState = UIState.NOT_SHOWING_AD;
	public static InitState sInitState = InitState.NOT_STARTED;

	public enum InitState {
		NOT_STARTED,
		IN_PROGRESS,
		FAILED,
		SUCCESSFUL;
	}

	public enum NetworkState {
		DISCONNECTED,
		WIFI,
		CELLULAR,
		WALLED_GARDEN;
	}

	public enum UIState {
		SHOWING_AD,
		NOT_SHOWING_AD;
	}

}
