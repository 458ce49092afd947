package com.weltaren;

/**
 * Errors reported to the host app through Weltaren.sEventListener and the init listeners.
 */
public enum WeltarenError {
	API_ERROR_NO_INTERNET_CONNECTION,
	API_ERROR_INIT_FAILED,
	API_ERROR_NO_ADVERTISER_ID;
}
