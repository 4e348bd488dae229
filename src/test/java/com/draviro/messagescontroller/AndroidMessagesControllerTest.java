/*
 * Exercises AndroidMessagesController, whose button presses reach the object and method set by
 * Init. A positive press sends 1, a negative press or a cancel sends 0, and a neutral press sends
 * 2. The tests also cover a new box replacing one left unanswered, notifications scheduled through
 * the alarm service and delivered by AndroidNotificationBroadcaster, and the default locale's
 * country.
 */
package com.draviro.messagescontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import support.Host;

@RunWith(RobolectricTestRunner.class)
public class AndroidMessagesControllerTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(UnityPlayerActivity.class);
		AndroidMessagesController.Init("Buttons", "OnButton");
		// previousDialogInstance is static, so a box left from an earlier test would otherwise be
		// cancelled and reported by the first ShowMessage here.
		AndroidMessagesController.previousDialogInstance = null;
	}

	/**
	 * Button reports and dismissals are posted to the main looper, so tests run it before
	 * checking.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The custom layout's views are found by resource name, because their ids come from the app's
	 * resources at run time.
	 */
	private Button button(Dialog dialog, String name) {
		return (Button) dialog.findViewById(activity.getResources().getIdentifier(name, "id",
				activity.getPackageName()));
	}

	@Test
	public void twoButtonBoxReportsOkAndCancel() {
		// An empty neutral label gives a standard two-button AlertDialog; the later call shows
		// that null does the same.
		AndroidMessagesController.ShowMessage("t", "m", "Cancel", "OK", "");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		AndroidMessagesController.ShowMessage("t", "m", "Cancel", "OK", null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// Reports arrive in press order: positive as 1, then negative as 0.
		assertEquals(Arrays.asList("Buttons.OnButton(1)", "Buttons.OnButton(0)"), Host.engineMessages());
	}

	@Test
	public void neutralLabelUsesTheCustomLayout() {
		// A non-empty neutral label switches to the custom layout, which has its own message and
		// three button views.
		AndroidMessagesController.ShowMessage("t", "the message", "No", "Yes", "Later");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("the message", ((TextView) dialog.findViewById(activity.getResources()
				.getIdentifier("message", "id", activity.getPackageName()))).getText().toString());
		assertEquals("No", button(dialog, "negativeButton").getText().toString());
		assertEquals("Yes", button(dialog, "positiveButton").getText().toString());
		button(dialog, "neutralButton").performClick();
		assertFalse(dialog.isShowing());
		// The neutral press closes the box and is reported as 2 without running the looper.
		assertEquals(Collections.singletonList("Buttons.OnButton(2)"), Host.engineMessages());
	}

	@Test
	public void newBoxCancelsAnUnansweredOne() {
		AndroidMessagesController.ShowMessage("t", "first", "Cancel", "OK", "");
		Dialog first = ShadowDialog.getLatestDialog();
		// Showing a second box while the first is open cancels the first, and that cancel is
		// reported as 0.
		AndroidMessagesController.ShowMessage("t", "second", "Cancel", "OK", "");
		idle();
		assertFalse(first.isShowing());
		Dialog second = ShadowDialog.getLatestDialog();
		assertTrue(second.isShowing());
		assertEquals(Collections.singletonList("Buttons.OnButton(0)"), Host.engineMessages());
		// The second box is now the unanswered one, so the third ShowMessage cancels it and sends
		// another 0.
		AndroidMessagesController.ShowMessage("t", "third", "Cancel", "OK", "");
		idle();
		assertFalse(second.isShowing());
		assertEquals(Arrays.asList("Buttons.OnButton(0)", "Buttons.OnButton(0)"), Host.engineMessages());
	}

	@Test
	public void withoutInitNothingIsSent() {
		// With empty object and method names, presses send nothing to the engine.
		AndroidMessagesController.Init("", "");
		AndroidMessagesController.ShowMessage("t", "m", "Cancel", "OK", "");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Collections.emptyList(), Host.engineMessages());
	}

	@Test
	public void scheduledNotificationOpensTheGame() throws Exception {
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		long now = System.currentTimeMillis();
		// A delay of 60 seconds should trigger about 60000 ms from now; 5000 ms of slack covers
		// the time the call takes.
		AndroidMessagesController.ScheduleNotification("t", "c", 60);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertTrue(Math.abs(alarm.triggerAtTime - now - 60000) < 5000);
		Intent delivered = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AndroidNotificationBroadcaster.class.getName(), delivered.getComponent().getClassName());

		// The alarm never fires here, so the saved intent is handed to the receiver directly.
		new AndroidNotificationBroadcaster().onReceive(activity.getApplicationContext(), delivered);
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The receiver posts the notification under id 0.
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("t", shadowOf(notification).getContentTitle().toString());
		assertEquals("c", shadowOf(notification).getContentText().toString());
		assertEquals(UnityPlayerActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// The alarm is cancelled by its content text, "c", which was scheduled above.
		AndroidMessagesController.CancelNotification("c");
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
	}

	@Test
	public void localeCountry() {
		// Locale.CHINA has the country code CN.
		Locale.setDefault(Locale.CHINA);
		assertEquals("CN", AndroidMessagesController.GetLocaleCountry());
	}
}
