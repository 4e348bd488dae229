/*
 * Runs the host's side end to end in one test, printing as it goes. It covers ringer events, a
 * message box and a notification, payment and redeem, the notice form, the FS billing dialog and
 * the CKPayPlatformDemo buttons. The calls run against a local PayPlatformServer and NoticeServer.
 * Both base URLs are set and the payer package is installed before any call that needs them. Every
 * engine call made along the way is read from the log and printed at the end.
 */
package example;

import static support.Host.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.TextView;

import com.braridor.android.mdosdk.service.BillingCallBack;
import com.braridor.android.mdosdk.service.BillingManager;
import com.braridor.android.mdosdk.service.FS;
import com.ck.android.app.CKPayPlatformDemo;
import com.ck.android.app.InternetSend;
import com.cyledor.coco_dj.JoyMainActivity;
import com.cyledor.coco_dj.http.Joyhttp;
import com.dmo.ampslib.R;
import com.draviro.androidappevents.AndroidAppEvents;
import com.draviro.messagescontroller.AndroidMessagesController;
import com.mibetix.android.PunchBoxUnityPay;
import com.mibetix.android.RedeemManager;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.NoticeServer;
import standin.PayPlatformServer;
import support.Host;

/**
 * The host's part, once: the game's activity, the engine's calls, the notice form, the billing
 * dialog and the payment demo, against the server stand-ins. Run it with
 * mvn -B test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
	@Test
	public void run() throws Exception {
		PayPlatformServer payServer = new PayPlatformServer(
				Collections.singletonMap("YOUR_APP_KEY", "YOUR_SECRET_KEY"));
		// Set before PunchBoxUnityPay is used, so its requests reach this server.
		InternetSend.BASE_URL = payServer.baseUrl();
		Map<String, String> texts = new LinkedHashMap<String, String>();
		texts.put("notice_title", "冬季公告");
		texts.put("notice_content", "留下手机号，领取礼包");
		texts.put("show_input", "1");
		texts.put("input_name", "手机号");
		texts.put("submit_button_name", "领取");
		NoticeServer noticeServer = new NoticeServer(texts);
		// Set before the notice form is created, so the form fetches these texts.
		Joyhttp.BASE_URL = noticeServer.baseUrl();
		// Without this package, pay reports a failure instead of running the payer.
		Host.install("com.eg.android.AlipayGphone");

		Activity game = Robolectric.setupActivity(UnityPlayerActivity.class);
		print("ringer mode: " + AndroidAppEvents.getOSRingerMode());
		AndroidAppEvents.registerAudioMgrEventsHandler("Audio", "OnRinger");
		((AudioManager) game.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		game.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
		// The ringer broadcast reaches the engine only once the main looper runs, so this waits
		// for the first message.
		waitFor(() -> Host.engineMessages().size() == 1);
		AndroidAppEvents.unregisterAudioMgrEventsHandler();

		AndroidMessagesController.Init("Buttons", "OnButton");
		AndroidMessagesController.ShowMessage("提示", "继续游戏？", "取消", "好的", "");
		((android.app.AlertDialog) ShadowDialog.getLatestDialog())
				.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		AndroidMessagesController.ScheduleNotification("提示", "体力已满", 60);
		// Cancelled by its content text right after scheduling, so no alarm stays set.
		AndroidMessagesController.CancelNotification("体力已满");
		print("locale country: " + AndroidMessagesController.GetLocaleCountry());

		PunchBoxUnityPay.init(game);
		PunchBoxUnityPay.pay("1", "Shop", "OnPay");
		// The payer answers unpaid, so the server records a cancelled order; getPayFail then
		// reports the pending payment as 3.
		waitFor(() -> payServer.cancelledOrders.size() == 1);
		PunchBoxUnityPay.getPayFail();
		RedeemManager.init(game, "app1", "ch1");
		// This is the code's first use in this process, so it is accepted with 200.
		RedeemManager.redeem(game, "Gift", "OnRedeem", "AB12CD34");

		new JoyMainActivity.Builder(game, "app1", "ch1").create();
		TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(
				game.getResources().getIdentifier("title_tv", "id", game.getPackageName()));
		// The title is filled once the fetch returns off the main thread, so this waits rather
		// than reading it at once.
		waitFor(() -> "冬季公告".equals(title.getText().toString()));
		print("notice form title: " + title.getText());

		BillingManager.getInstance().init(game);
		FS billing = new FS(game, new BillingManager.BillingCode("钻石", "示例游戏", "游戏公司", "4001234567", "2"),
				(activity, code, callBack) -> print("doBilling " + code.getName()), (BillingCallBack) null);
		billing.show();
		print("billing dialog showing: " + billing.isShowing());
		billing.dismiss();

		CKPayPlatformDemo demo = Robolectric.setupActivity(CKPayPlatformDemo.class);
		// Each demo button ends in a toast, which clickAndPrintToast waits for and prints.
		clickAndPrintToast(demo, R.id.InitialButton);
		clickAndPrintToast(demo, R.id.AlipayButton);
		clickAndPrintToast(demo, R.id.UpompButton);
		clickAndPrintToast(demo, R.id.SzfpayButton);

		for (String message : Host.engineMessages()) {
			print("to the engine: " + message);
		}
		payServer.stop();
		noticeServer.stop();
	}

	private static void clickAndPrintToast(Activity activity, int id) {
		// The count is taken before the click so the wait ends on a new toast, not on one shown
		// earlier.
		int shown = ShadowToast.shownToastCount();
		activity.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		print("toast: " + ShadowToast.getTextOfLatestToast());
	}

	private static void print(String line) {
		System.out.println("[host] " + line);
	}
}
