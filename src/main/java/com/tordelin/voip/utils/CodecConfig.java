package com.tordelin.voip.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The codecs the SIP engine offers and their priorities, kept in the app's default preferences
 * under "codec_&lt;band&gt;_&lt;codec&gt;" (band "nb" narrowband or "wb" wideband).
 */
public class CodecConfig {

	private static final String[] CODECS = { "PCMU/8000/1", "PCMA/8000/1", "G729/8000/1",
			"GSM/8000/1", "speex/8000/1", "speex/16000/1", "G722/16000/1" };

	private final SharedPreferences prefs;

	public CodecConfig(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String[] getCodecs() {
		return CODECS.clone();
	}

	public void setCodecPriority(String codec, String band, String priority) {
		prefs.edit().putString("codec_" + band + "_" + codec, priority).apply();
	}
}
