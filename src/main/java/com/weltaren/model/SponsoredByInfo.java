/*
 * Wraps the sponsored-by JSON and writes it to, or removes it from, the SDK's shared preferences
 * file under a single key.
 */
package com.weltaren.model;

import android.content.Context;

import com.weltaren.WeltarenConfig;

import org.json.JSONObject;

/**
 * The sponsored-by decoration sent with the config, kept in the SDK's preferences.
 */
public class SponsoredByInfo {

	/**
	 * Key inside WeltarenConfig.PREFS_FILE; ConfigAndLocalisationTest reads it back from
	 * weltaren.xml.
	 */
	static final String PREFS_KEY = "sByDecor";

	private final JSONObject json;

	public SponsoredByInfo(JSONObject json) {
		this.json = json;
	}

	public void save(Context context) {
		// apply updates the in-memory preferences at once and writes to disk asynchronously.
		context.getSharedPreferences(WeltarenConfig.PREFS_FILE, Context.MODE_PRIVATE).edit().putString(PREFS_KEY, json.toString()).apply();
	}

	public static void clear(Context context) {
		context.getSharedPreferences(WeltarenConfig.PREFS_FILE, Context.MODE_PRIVATE).edit().remove(PREFS_KEY).apply();
	}
}
