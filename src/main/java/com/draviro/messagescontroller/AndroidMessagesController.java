/*
 * Bridges Unity to native dialogs, local alarms and the locale. Init stores the game object and
 * method that NotifyUnityGameObj reports button presses to, as "0" for cancel, "1" for ok and "2"
 * for neutral. ShowMessage builds the dialog on the UI thread, either a standard alert or a
 * custom-layout dialog when neutral text is given. Only one dialog is tracked, and a new one first
 * dismisses the previous one. ScheduleNotification and CancelNotification build matching broadcast
 * intents keyed by the notification text, and AndroidNotificationBroadcaster turns a fired alarm
 * into a notification.
 */
package com.draviro.messagescontroller;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.Locale;

public class AndroidMessagesController {

	protected static String strButtonActionsGameObjName = "";
	protected static String strOnButtonPressedAction = "";
	/**
	 * Dialog built by the latest ShowMessage call; the custom-layout click listeners read this
	 * field when clicked rather than capturing their own dialog.
	 */
	static Dialog currentDialog ;
	/**
	 * The shown dialog whose button has not yet been reported, kept so the next ShowMessage can
	 * close it.
	 */
	protected static Dialog previousDialogInstance = null;

	public static void Init (String buttonActionsGameObjName, String onButtonPressedAction) {

		strButtonActionsGameObjName = buttonActionsGameObjName;
		strOnButtonPressedAction = onButtonPressedAction;
	}


	public static void ShowMessage (final String title, final String message, 
									final String strCancelButton, final String strOkButton, final String strNeutralButton) {

		Resources res = UnityPlayer.currentActivity.getResources();

		// Resource ids are looked up by name in the app package on the calling thread; the custom
		// layout must provide message, positiveButton, negativeButton and neutralButton ids.
		final int id_customnativedialog = res.getIdentifier("customnativedialog", "layout", 
															UnityPlayer.currentActivity.getPackageName());
		final int id_message = res.getIdentifier("message", "id", UnityPlayer.currentActivity.getPackageName());
		final int id_positiveButton = 
							res.getIdentifier("positiveButton", "id", UnityPlayer.currentActivity.getPackageName());
		final int id_negativeButton = 
							res.getIdentifier("negativeButton", "id", UnityPlayer.currentActivity.getPackageName());
		final int id_neutralButton = res.getIdentifier("neutralButton", "id", UnityPlayer.currentActivity.getPackageName());

		// All dialog creation, replacement and showing happen on the UI thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {

				// Disposing of previous dialog instance if any
				if (previousDialogInstance != null) {
					
					// Click the cancel button if it is an alert dialog so that its listener fires
					if (previousDialogInstance.getClass() == AlertDialog.class) {
						Button cancelButton = 
								((AlertDialog)previousDialogInstance).getButton(AlertDialog.BUTTON_NEGATIVE);
						if (cancelButton != null) cancelButton.performClick();
					}
					
					// The exact-class test means a custom-layout dialog is dismissed here without
					// any report to Unity.
					previousDialogInstance.dismiss();
					previousDialogInstance = null;
				}

				// Null or empty neutral text selects the standard alert; otherwise the custom
				// layout shows all three buttons even if the cancel or ok text is empty.
				if (strNeutralButton == null || strNeutralButton.length() == 0) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UnityPlayer.currentActivity);
					alertDialogBuilder.setTitle(title);
					alertDialogBuilder.setMessage(message);
					alertDialogBuilder.setCancelable(false);	    		

					// A standard-alert button is added only when its text is non-empty; with both
					// empty, the non-cancelable alert has no buttons and stays until the next
					// ShowMessage replaces it.
					if (strCancelButton != null && strCancelButton.length() != 0)  {
						alertDialogBuilder.setNegativeButton(strCancelButton,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {

										// Standard alert buttons dismiss their dialog themselves
										// after this listener runs.
										NotifyUnityGameObj("0", dialog);
									}
								});
					}

					if (strOkButton != null && strOkButton.length() != 0)
						alertDialogBuilder.setPositiveButton(strOkButton,
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								NotifyUnityGameObj("1", dialog);
							}
						});

					currentDialog = alertDialogBuilder.create();
				}
				else {
					
					currentDialog = new Dialog(UnityPlayer.currentActivity);  
					currentDialog.setCancelable(false);	    		
					currentDialog.setTitle(title);

					// The layout's root view must be a LinearLayout, and it is inflated with no
					// parent because the dialog becomes its container.
					LinearLayout layout = (LinearLayout) LayoutInflater.from(UnityPlayer.currentActivity).inflate(id_customnativedialog, null);
					TextView tv = (TextView) layout.findViewById(id_message);
					tv.setText(message);
					
					Button cancelButton = (Button) layout.findViewById(id_negativeButton);
					cancelButton.setText(strCancelButton);
					cancelButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							NotifyUnityGameObj("0", currentDialog);
							// Custom-layout buttons do not close the dialog on their own, so each
							// listener dismisses it after reporting.
							currentDialog.dismiss();
						}
					});

					Button okButton = (Button) layout.findViewById(id_positiveButton);
					okButton.setText(strOkButton);
					okButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							NotifyUnityGameObj("1", currentDialog);
							currentDialog.dismiss();
						}
					});

					Button neutralButton = (Button) layout.findViewById(id_neutralButton);
					neutralButton.setText(strNeutralButton);
					neutralButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							NotifyUnityGameObj("2", currentDialog);
							currentDialog.dismiss();
						}
					});

					currentDialog.setContentView(layout);
				}
				
				// Showing comes before recording, so the replacement check at the top only ever
				// sees a dialog that was actually shown.
				currentDialog.show();
				// NotifyUnityGameObj clears this reference after this dialog's button is handled, so
				// only an unanswered dialog gets the forced cancel above.
				previousDialogInstance = currentDialog;
			}
		}); 
	}


	/**
	 * The time argument is seconds from now, for example 90 sets the alarm 90 s past the current
	 * wall-clock time, and RTC_WAKEUP wakes the device for it.
	 */
	public static void ScheduleNotification (String title, String contents, long time) 
														throws android.content.pm.PackageManager.NameNotFoundException {

		Context unityContext = UnityPlayer.currentActivity.getApplicationContext();
		Intent alarmIntent = new Intent(unityContext, AndroidNotificationBroadcaster.class);
		// The category built from the text is what tells scheduled alarms apart, since extras do
		// not count in intent matching and every request code is 0.
		alarmIntent.addCategory("Frozen_" + contents);
		alarmIntent.putExtra("notifContentTitle", title);
		alarmIntent.putExtra("notifContentText", contents);

		PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(
																unityContext, 
																0, 
																alarmIntent, 
																PendingIntent.FLAG_CANCEL_CURRENT	);	    

		Calendar c = Calendar.getInstance();
		c.add(Calendar.SECOND, (int)time);
		long firstTime = c.getTimeInMillis();
		AlarmManager alarmManager = (AlarmManager)unityContext.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(
						AlarmManager.RTC_WAKEUP, 
						firstTime, 
						alarmPendingIntent);
	}


	/**
	 * Rebuilds an intent with the same component and category as ScheduleNotification; extras are
	 * left out because AlarmManager.cancel matches intents without them.
	 */
	public static void CancelNotification (String contents) {

		Context unityContext = UnityPlayer.currentActivity.getApplicationContext();
		Intent alarmIntent = new Intent(unityContext, AndroidNotificationBroadcaster.class);		    
		alarmIntent.addCategory("Frozen_" + contents);		    
		PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(
																unityContext, 
																0, 
																alarmIntent, 
																PendingIntent.FLAG_CANCEL_CURRENT);
		
		AlarmManager alarmManager = (AlarmManager)unityContext.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(alarmPendingIntent);
	}

	/**
	 * Two-letter country code of the default locale, or an empty string when the locale has none.
	 */
	public static String GetLocaleCountry () {
		return Locale.getDefault().getCountry();	
	}

	/**
	 * Nothing is sent until Init has set both names to non-empty values. The dialog reference is
	 * also kept in that case. Otherwise it is cleared only while it still is the answered dialog:
	 * a replaced alert dialog reports its forced cancel after the new one is shown.
	 */
	protected static void NotifyUnityGameObj (String buttonIndex, DialogInterface dialog) {

		if (!"".equals(strButtonActionsGameObjName) && !"".equals(strOnButtonPressedAction)) {

			UnityPlayer.UnitySendMessage(strButtonActionsGameObjName, strOnButtonPressedAction, buttonIndex);
			if (previousDialogInstance == dialog) previousDialogInstance = null;
		}
	}
}
