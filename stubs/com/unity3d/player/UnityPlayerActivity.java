// Stand-in for the Unity engine's launcher activity: it only makes itself the engine's current
// activity, as the engine does when the game starts.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike Unity's activity, this stub creates and shows no player view.
		UnityPlayer.currentActivity = this;
	}
}
