package com.cyledor.coco_dj;

import android.content.Context;
import android.provider.Settings;

public class JoyDevice {
	/** The device id sent with the phone number: ANDROID_ID. */
	public static String Ckid(Context context) {
		// Reads a secure setting, which needs no runtime permission.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
