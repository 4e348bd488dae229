/*
 * Drives JoyMainActivity's notice form against a NoticeServer serving the texts map. The server's
 * texts fill the form and are cached through ShardPerfer. A phone number is checked and submitted,
 * and the reply leads to a loading dialog or a retry prompt. JoyMainActivity keeps its views and
 * current dialog in static fields, which the tests read directly. The fetch and the submit are
 * answered off the main thread, so waitFor polls until the views change.
 */
package com.cyledor.coco_dj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Host.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.cyledor.coco_dj.http.Joyhttp;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.NoticeServer;

@RunWith(RobolectricTestRunner.class)
public class JoyMainActivityTest {
	private NoticeServer server;
	private Activity activity;
	/**
	 * showInputZeroHidesTheFormBody changes this map after the server is built and expects the
	 * form to reflect that change.
	 */
	private final Map<String, String> texts = new LinkedHashMap<String, String>();

	@Before
	public void setUp() throws Exception {
		texts.put("notice_title", "新春公告");
		texts.put("notice_content", "留下手机号 & 领取礼包");
		texts.put("show_input", "1");
		texts.put("input_name", "您的手机号");
		texts.put("submit_button_name", "领取");
		server = new NoticeServer(texts);
		Joyhttp.BASE_URL = server.baseUrl();
		// dlg is static and outlives a test, so it is cleared here; the invalid-number test relies
		// on it staying null.
		JoyMainActivity.dlg = null;
		activity = Robolectric.setupActivity(UnityPlayerActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Dialog openForm() {
		new JoyMainActivity.Builder(activity, "app1", "ch1").create();
		// The form is the newest dialog, because create() has just shown it.
		return ShadowDialog.getLatestDialog();
	}

	private static void submit(String phone) {
		JoyMainActivity.ph_edt.setText(phone);
		JoyMainActivity.submit.performClick();
	}

	private void goOffline() {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the form cannot fetch texts, so it falls back to the cache or to
		// the layout's labels.
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	@Test
	public void formShowsServerTextsThenSubmitsAPhoneAndCloses() {
		Dialog form = openForm();
		assertTrue(form.isShowing());
		// The button label switches to the server's text once the fetch has returned, so this wait
		// marks the end of the fetch.
		waitFor(() -> "领取".equals(JoyMainActivity.submit.getText().toString()));
		assertEquals("新春公告", JoyMainActivity.title_tv.getText().toString());
		assertEquals("留下手机号 & 领取礼包", JoyMainActivity.show_tv.getText().toString());
		assertEquals("您的手机号", JoyMainActivity.ph_edt.getHint().toString());
		// The fetched texts are cached in this order: title, content, show_input, hint and button
		// label.
		assertEquals(Arrays.asList("新春公告", "留下手机号 & 领取礼包", "1", "您的手机号", "领取"),
				ShardPerfer.getShardPerferences(activity));

		submit("13800138000");
		// Submitting replaces the form with a loading dialog that is kept in dlg.
		Dialog loading = JoyMainActivity.dlg;
		assertTrue(loading.isShowing());
		assertFalse(form.isShowing());
		waitFor(() -> JoyMainActivity.laly.getVisibility() == View.VISIBLE);
		assertTrue(loading.isShowing());
		// The loading dialog is still up after the reply, and it closes only once the main
		// looper's clock has moved on by up to 11 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertFalse(loading.isShowing());
	}

	@Test
	public void phoneNumbersMustBeElevenDigitsStartingWithOne() {
		Dialog form = openForm();
		// "12345" is too short, and "23456789012" has 11 digits but starts with 2, so both are
		// rejected.
		for (String phone : new String[] { "12345", "23456789012" }) {
			submit(phone);
			assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
			assertTrue(form.isShowing());
		}
		// A rejected number never opens the loading dialog, so dlg keeps the null set in setUp.
		assertEquals(null, JoyMainActivity.dlg);
	}

	@Test
	public void keyboardDoneActionKeepsTheForm() {
		Dialog form = openForm();
		JoyMainActivity.ph_edt.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(form.isShowing());
	}

	@Test
	public void aNumberSentBeforeGetsTheRetryPrompt() {
		openForm();
		submit("13900139000");
		// The first submission succeeds, so the same number sent a second time is answered with
		// the retry prompt.
		waitFor(() -> JoyMainActivity.laly.getVisibility() == View.VISIBLE);
		openForm();
		submit("13900139000");
		Dialog first = JoyMainActivity.dlg;
		waitFor(() -> "孩子你确定输入正确吗？".equals(JoyMainActivity.coco_tv.getText().toString()));
		assertEquals("晚点再来", JoyMainActivity.coco_but1.getText().toString());

		// The second button closes the prompt and opens a new dialog, which shows the prompt
		// again; the first button only closes it.
		JoyMainActivity.coco_but2.performClick();
		assertFalse(first.isShowing());
		assertNotSame(first, JoyMainActivity.dlg);
		assertTrue(JoyMainActivity.dlg.isShowing());
		waitFor(() -> "孩子你确定输入正确吗？".equals(JoyMainActivity.coco_tv.getText().toString()));
		JoyMainActivity.coco_but1.performClick();
		assertFalse(JoyMainActivity.dlg.isShowing());
	}

	@Test
	public void noReplyGetsTheRetryPrompt() {
		openForm();
		// Stopping the server before the submit means no reply arrives, and that case also ends in
		// the retry prompt.
		server.stop();
		submit("13700137000");
		waitFor(() -> "孩子你确定输入正确吗？".equals(JoyMainActivity.coco_tv.getText().toString()));
		assertTrue(JoyMainActivity.dlg.isShowing());
	}

	@Test
	public void offlineShowsCachedTextsOrTheLayoutsOwn() {
		goOffline();
		openForm();
		shadowOf(Looper.getMainLooper()).idle();
		// Offline with an empty cache, the button keeps the label from its own layout.
		assertEquals("提交", JoyMainActivity.submit.getText().toString());

		// Once the cache is seeded, the next offline form takes its title and button label from
		// the cache.
		ShardPerfer.setShardPerferences(activity, "旧公告", "旧内容", "1", "旧提示", "旧按钮");
		openForm();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("旧公告", JoyMainActivity.title_tv.getText().toString());
		assertEquals("旧按钮", JoyMainActivity.submit.getText().toString());
	}

	@Test
	public void showInputZeroHidesTheFormBody() {
		texts.put("show_input", "0");
		openForm();
		// With show_input set to "0", the form body lly is hidden after the fetch.
		waitFor(() -> JoyMainActivity.lly.getVisibility() == View.GONE);
	}
}
