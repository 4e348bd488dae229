// Stand-in for the Unity engine's player: the engine itself is not rebuilt here. It holds the
// current activity and logs each message meant for the engine under the tag "Unity", where runs
// and tests read it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		// Unity calls the named GameObject's method; this stub only logs.
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
