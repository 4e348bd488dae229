/*
 * Checks that RedeemManager passes redeem results to the engine. A success sends status 200, and a
 * failure sends the text getStatusMessage maps from the service's reason.
 */
package com.mibetix.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import support.Host;

@RunWith(RobolectricTestRunner.class)
public class RedeemManagerTest {
	@Test
	public void redeemSendsTheStatusOrTheMappedMessage() {
		Activity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
		RedeemManager.init(activity, "app1", "ch1");
		// HSInstance remembers used codes for the whole process, so the first use succeeds and the
		// repeat fails as already used.
		RedeemManager.redeem(activity, "Gift", "OnRedeem", "AB12CD34");
		RedeemManager.redeem(activity, "Gift", "OnRedeem", "AB12CD34");
		// An empty code fails with "The code is invalid", while "AB12" has 4 characters and fails
		// the 8-character check.
		RedeemManager.redeem(activity, "Gift", "OnRedeem", "");
		RedeemManager.redeem(activity, "Gift", "OnRedeem", "AB12");
		assertEquals(Arrays.asList("Gift.OnRedeem(200)", "Gift.OnRedeem(兑换失败,兑换码已经使用过。)",
				"Gift.OnRedeem(兑换失败,兑换码不能为空。)", "Gift.OnRedeem(兑换失败,兑换码不是8位数。)"),
				Host.engineMessages());
	}

	@Test
	public void statusMessagesMapServerMessages() {
		String[][] messages = { { "code lenth error", "兑换失败,兑换码不是8位数。" },
				{ "The code has been used", "兑换失败,兑换码已经使用过。" },
				{ "no code exist or out of date", "兑换失败,兑换码到了过期时间。" },
				{ "used or locked", "兑换失败,兑换码已经锁定或使用。" },
				{ "no code exist or locked have used", "兑换失败,兑换码不存在或已经使用。" },
				{ "no lock code exist", "兑换失败,无对应的锁定兑换码。" },
				{ "The code is invalid", "兑换失败,兑换码不能为空。" },
				{ "something else", "兑换码不存在或已被使用！" } };
		for (String[] message : messages) {
			assertEquals(message[1], RedeemManager.getStatusMessage(message[0]));
		}
	}
}
