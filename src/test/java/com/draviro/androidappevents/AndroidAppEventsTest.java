/*
 * Checks that AndroidAppEvents reads the ringer mode by name, and that it forwards ringer-change
 * broadcasts to the engine while a handler is registered. Engine calls are read back from the log
 * as "object.method(mode)" lines.
 */
package com.draviro.androidappevents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import support.Host;

@RunWith(RobolectricTestRunner.class)
public class AndroidAppEventsTest {
	@Test
	public void ringerChangesReachTheEngineWhileRegistered() {
		Activity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		// The current mode is read straight from the audio service, so no registration is needed
		// first.
		assertEquals("vibrate", AndroidAppEvents.getOSRingerMode());

		AndroidAppEvents.registerAudioMgrEventsHandler("Audio", "OnRinger");
		// Only the first registration takes effect: the expected output holds no "Other" call and
		// no second "Audio" call.
		AndroidAppEvents.registerAudioMgrEventsHandler("Other", "OnRinger");
		am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		activity.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
		// Broadcasts are delivered on the main looper, so it has to run before the messages are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Audio.OnRinger(silent)"), Host.engineMessages());

		AndroidAppEvents.unregisterAudioMgrEventsHandler();
		activity.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// After unregistering, the broadcast adds nothing, so the count stays at the single
		// earlier message.
		assertEquals(1, Host.engineMessages().size());
	}

	@Test
	public void ringerModeNames() {
		assertEquals("silent", AndroidAppEvents.getRingerModeName(AudioManager.RINGER_MODE_SILENT));
		assertEquals("vibrate", AndroidAppEvents.getRingerModeName(AudioManager.RINGER_MODE_VIBRATE));
		assertEquals("normal", AndroidAppEvents.getRingerModeName(AudioManager.RINGER_MODE_NORMAL));
		// 7 matches none of the three modes, so it falls through to "unknown".
		assertEquals("unknown", AndroidAppEvents.getRingerModeName(7));
	}
}
