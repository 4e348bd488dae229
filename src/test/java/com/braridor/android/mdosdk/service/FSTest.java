/*
 * Robolectric tests for the SMS purchase dialog FS. Each test opens an FS over a real activity and
 * finds views by walking its decor view tree. The handler field records each doBilling call
 * instead of charging, so tests can check which activity, code and callback reach it; the callback
 * does nothing. The helpers depend on view order: the second visible TextView holds the message,
 * the first ImageButton closes the dialog, and the text buttons are listed top to bottom. Cancel
 * broadcasts are counted from the application's shadow.
 */
package com.braridor.android.mdosdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.braridor.android.mdosdk.utils.NinePatchUtils;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FSTest {
	private Activity activity;
	private final List<Object[]> billings = new ArrayList<Object[]>();
	private final BillingManager.BillingHandler handler = new BillingManager.BillingHandler() {
		public void doBilling(Activity activity, BillingManager.BillingCode code, BillingCallBack callBack) {
			billings.add(new Object[] { activity, code, callBack });
		}
	};
	private final BillingCallBack callBack = new BillingCallBack() {
		public void onBillingSuccess() {
		}

		public void onBillingFail(String msg) {
		}

		public void onUserOperCancel() {
		}

		public void onCanntSupport() {
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(UnityPlayerActivity.class);
		// Each test registers its own new activity with the singleton, so no test sees an activity
		// left over from a previous one.
		BillingManager.getInstance().init(activity);
	}

	private FS open(BillingManager.BillingCode code) {
		FS dialog = new FS(activity, code, handler, callBack);
		dialog.show();
		return dialog;
	}

	private static <T extends View> List<T> find(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Only visible views count, so views hidden when the dialog changes page drop out of the
		// lists and the indices used by the helpers shift.
		if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}

	private static List<Button> buttons(FS dialog) {
		List<Button> buttons = find(dialog.getWindow().getDecorView(), Button.class);
		buttons.removeAll(find(dialog.getWindow().getDecorView(), ImageButton.class));
		return buttons;
	}

	private static String text(FS dialog) {
		// Button extends TextView, so index 1 depends on the layout order of every visible text
		// view, buttons included.
		return find(dialog.getWindow().getDecorView(), TextView.class).get(1).getText().toString();
	}

	private static void close(FS dialog) {
		find(dialog.getWindow().getDecorView(), ImageButton.class).get(0).performClick();
	}

	private int cancelBroadcasts() {
		int count = 0;
		for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			if ("com.braridor.android.sms.cancel".equals(intent.getAction())) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void confirmChargesTheCodeShown() {
		BillingManager.BillingCode gems = new BillingManager.BillingCode("钻石", "示例游戏", "游戏公司", "4001234567", "2");
		FS dialog = open(gems);
		// The expected text shows the mapping: name becomes 道具名称, priceStr 2 fills both 资费 and 信息费
		// in 元, then productName, vendorName and vendorPhone, with lines joined by \r\n.
		assertEquals("您将通过短信购买：\r\n道具名称：钻石\r\n资费：2元（信息费2元，由运营商代收）\r\n点击确定即同意支付"
				+ "\r\n游戏名称：示例游戏\r\n提供商：游戏公司\r\n客服电话：4001234567", text(dialog));
		// The first text button confirms: it shows a ProgressDialog and passes the same activity,
		// code and callback to the handler exactly once.
		buttons(dialog).get(0).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, billings.size());
		assertSame(activity, billings.get(0)[0]);
		assertSame(gems, billings.get(0)[1]);
		assertSame(callBack, billings.get(0)[2]);
		dialog.dismiss();

		// A new dialog shows its own code's name and price, not those of the dialog before it.
		FS second = open(new BillingManager.BillingCode("复活", "示例游戏", "游戏公司", "4001234567", "1"));
		assertTrue(text(second).contains("道具名称：复活\r\n资费：1元（信息费1元"));
	}

	@Test
	public void closeAsksFirstThenBackRestoresAndCancelDismisses() {
		FS dialog = open(new BillingManager.BillingCode("钻石", "示例游戏", "游戏公司", "4001234567", "2"));
		String charge = text(dialog);
		// The first close swaps in an abandon-confirm page with two buttons. The first button
		// restores the charge text and its single button without dismissing the dialog.
		close(dialog);
		assertEquals("确定要放弃购买吗？", text(dialog));
		assertEquals(2, buttons(dialog).size());
		buttons(dialog).get(0).performClick();
		assertEquals(charge, text(dialog));
		assertEquals(1, buttons(dialog).size());
		assertTrue(dialog.isShowing());

		close(dialog);
		// On the abandon page the second button dismisses the dialog and sends at least one cancel
		// broadcast.
		buttons(dialog).get(1).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(cancelBroadcasts() >= 1);
	}

	@Test
	public void closeTwiceDismisses() {
		FS dialog = open(new BillingManager.BillingCode("钻石", "示例游戏", "游戏公司", "4001234567", "2"));
		// The first close only asks and sends no broadcast. Closing again from the question page
		// dismisses the dialog and sends exactly one cancel broadcast.
		close(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(0, cancelBroadcasts());
		close(dialog);
		assertFalse(dialog.isShowing());
		assertEquals(1, cancelBroadcasts());
	}

	@Test(expected = FileNotFoundException.class)
	public void aMissingImageThrowsSoTheDialogLeavesItOut() throws Exception {
		// A missing asset makes AssetManager.open throw FileNotFoundException, and
		// decodeDrawableFromAsset passes it on.
		NinePatchUtils.decodeDrawableFromAsset(activity, "ddo/images/missing.9.png");
	}
}
