// Stand-in for the Flurry analytics SDK: an analytics service is not rebuilt here, each event is
// logged under the tag "Flurry".
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public class FlurryAgent {
	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i("Flurry", eventId + " " + parameters);
	}
}
