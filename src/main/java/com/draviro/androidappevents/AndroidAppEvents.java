/*
 * Lets a Unity scene read the device ringer mode and be told whenever it changes. getOSRingerMode
 * queries AudioManager once, while registerAudioMgrEventsHandler installs one broadcast receiver
 * on the current activity that rereads the mode on each ringer-mode-change broadcast. The receiver
 * sends the mode name to the stored game object and method through UnitySendMessage. The receiver,
 * object name and method name are static and shared by every call, and unregistering clears the
 * receiver so that a later registration builds a new one.
 */
package com.draviro.androidappevents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class AndroidAppEvents {
	public static AndroidAppEvents instance = null;
	protected static BroadcastReceiver audioManagerEventsReceiver = null;
	protected static String strAudioEventsGameObjName;
	/**
	 * Default receiving method name; only the two-argument overload replaces it.
	 */
	protected static String strOnAudioMgrEventRingerChanged = "AndroidRingerModeChangedEvent";
	
	public static String getOSRingerMode() {
		AudioManager am = (AudioManager) UnityPlayer.currentActivity.getSystemService(Context.AUDIO_SERVICE);
		return getRingerModeName(am.getRingerMode());
	}
	
	public static void registerAudioMgrEventsHandler(String audioEventsGameObjName, String strRingerChangedEventName)
	{
		// This is set even when a receiver already exists, and it still takes effect because the
		// receiver reads the field on every broadcast.
		strOnAudioMgrEventRingerChanged = strRingerChangedEventName;
		registerAudioMgrEventsHandler(audioEventsGameObjName);
	}
	
	public static void registerAudioMgrEventsHandler(String audioEventsGameObjName)
	{
		// Only the first registration after start or after an unregister installs a receiver;
		// later calls keep the earlier game object name.
		if(audioManagerEventsReceiver == null)
		{
			strAudioEventsGameObjName = audioEventsGameObjName;
			audioManagerEventsReceiver = new BroadcastReceiver() {
				@Override
			    public void onReceive(Context context, Intent intent) {
					AudioManager am = (AudioManager) UnityPlayer.currentActivity.getSystemService(Context.AUDIO_SERVICE);
					// The current mode is read back from AudioManager rather than from the
					// broadcast intent.
					String ringerMode = getRingerModeName(am.getRingerMode());
				
		            UnityPlayer.UnitySendMessage(strAudioEventsGameObjName, strOnAudioMgrEventRingerChanged, ringerMode);
		        }
			};
			
			IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
			UnityPlayer.currentActivity.registerReceiver(audioManagerEventsReceiver, filter);
		} 
	}

	/**
	 * Maps AudioManager mode constants to lowercase names, for example RINGER_MODE_VIBRATE gives
	 * "vibrate", and any other value gives "unknown" without a log line.
	 */
	public static String getRingerModeName(int ringerModeId) {
	    String ringerModeName;
	    switch (ringerModeId) {
	        case AudioManager.RINGER_MODE_SILENT:
	        	ringerModeName = "silent";
	            Log.i("App", "Silent mode");
	            break;
	        case AudioManager.RINGER_MODE_VIBRATE:
	        	ringerModeName = "vibrate";
	            Log.i("App", "Vibrate mode");
	            break;
	        case AudioManager.RINGER_MODE_NORMAL:
	        	ringerModeName = "normal";
	            Log.i("App", "Normal mode");
	            break;
	        default:
	        	ringerModeName = "unknown";
	            break;
	    }
	    
	    return ringerModeName;
	}
	
	public static void unregisterAudioMgrEventsHandler() {
		UnityPlayer.currentActivity.unregisterReceiver(audioManagerEventsReceiver);
		// Clearing the reference lets the next register call create and register a fresh receiver.
		audioManagerEventsReceiver = null;
	}
}
