/*
 * Six offer kinds; WeltarenAssets.iconForAdType picks an icon for each.
 */
package com.weltaren.model;

public enum WeltarenAdType {
	PURCHASE,
	FREE_TRIAL,
	REGISTRATION,
	MOBILE_CONTENT,
	VIDEO,
	APP_INSTALL;
}
