package com.mibetix.android;

import android.content.Context;
import android.net.wifi.WifiManager;

/** Payment state shared by the pay plug-in: a payment pending, and the device's user id. */
public class PayManager {
	public static boolean isPay = false;
	public static int isPayStatus = 0;

	public static String getMacAddress(Context context) {
		// The application context keeps the WifiManager from holding on to an Activity.
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}
}
