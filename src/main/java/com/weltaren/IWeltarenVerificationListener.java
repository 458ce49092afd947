package com.weltaren;

/**
 * Told the result of WeltarenInitVerifier.verifyApiUsage.
 */
public interface IWeltarenVerificationListener {
	void onVerificationSuccess(String advertiserId);

	void onVerificationFailure();
}
