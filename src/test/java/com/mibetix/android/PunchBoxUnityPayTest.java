/*
 * Tests PunchBoxUnityPay against a PayPlatformServer holding one key pair and the
 * MobileSecurePayer. pay builds an order for a product code and runs the payer, then reports to
 * the engine as "object.method(status|code[|reason])". Status 1 means paid and 2 means failed.
 * Status 3 is sent once by getPayFail after a payment left pending. tearDown resets the static
 * paid flag and stops the server.
 */
package com.mibetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.Host.engineMessages;
import static support.Host.waitFor;
import static support.Host.waitForEngine;

import android.app.Activity;

import com.ck.android.app.InternetSend;
import com.ck.android.app.alipay.MobileSecurePayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import standin.PayPlatformServer;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class PunchBoxUnityPayTest {
	private PayPlatformServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = new PayPlatformServer(Collections.singletonMap("YOUR_APP_KEY", "YOUR_SECRET_KEY"));
		InternetSend.BASE_URL = server.baseUrl();
		activity = Robolectric.setupActivity(UnityPlayerActivity.class);
		PunchBoxUnityPay.init(activity);
	}

	@After
	public void tearDown() {
		MobileSecurePayer.setPaid(false);
		server.stop();
	}

	@Test
	public void payRunsAlipayForTheProductAndReportsPendingAsCancelled() {
		// Installing this package opens the payer path; in failuresReachTheEngine, which skips it,
		// product 1 fails.
		Host.install("com.eg.android.AlipayGphone");
		// Cleared so the checks below read the order from this call only.
		MobileSecurePayer.lastOrderInfo = null;
		PunchBoxUnityPay.pay("1", "Shop", "OnPay");
		// An unpaid answer leads the server to record the order number as cancelled.
		waitFor(() -> server.cancelledOrders.size() == 1);
		assertTrue(MobileSecurePayer.lastOrderInfo.contains("subject=\"小袋钻石\""));
		assertTrue(MobileSecurePayer.lastOrderInfo.contains("total_fee=\"2\""));
		assertTrue(MobileSecurePayer.lastOrderInfo.contains(
				"out_trade_no=\"" + server.cancelledOrders.get(0) + "\""));
		// The cancelled payment sends nothing to the engine by itself.
		assertEquals(Collections.emptyList(), engineMessages());

		// getPayFail reports the pending payment once as 3; a second call adds nothing.
		PunchBoxUnityPay.getPayFail();
		assertEquals(Collections.singletonList("Shop.OnPay(3|1)"), engineMessages());
		PunchBoxUnityPay.getPayFail();
		assertEquals(1, engineMessages().size());
	}

	@Test
	public void paidPaymentReportsSuccessAndRecordsIt() {
		Host.install("com.eg.android.AlipayGphone");
		MobileSecurePayer.setPaid(true);
		PunchBoxUnityPay.pay("2", "Shop", "OnPay");
		waitForEngine("Shop.OnPay(1|2)");
		// A paid payment logs an analytics event naming the product and writes two HSInstance
		// records.
		assertTrue(ShadowLog.getLogsForTag("Flurry").get(0).msg.contains("商品名称=65钻石"));
		assertEquals(2, ShadowLog.getLogsForTag("HSInstance").size());
		// After a success there is nothing pending, so getPayFail sends nothing.
		PunchBoxUnityPay.getPayFail();
		assertEquals(1, engineMessages().size());
	}

	@Test
	public void failuresReachTheEngine() {
		// Code 7 has no product, so pay fails at once with "order error" and no server round trip.
		PunchBoxUnityPay.pay("7", "Shop", "OnPay");
		assertEquals("Shop.OnPay(2|7|order error)", engineMessages().get(0));

		PunchBoxUnityPay.pay("1", "Shop", "OnPay");
		waitForEngine("Shop.OnPay(2|1|充值失败)");
	}

	@Test
	public void productCodesMapToProducts() {
		// Each row is code, product name and price, with the price as a string.
		String[][] products = { { "0", "快速复活", "1" }, { "1", "小袋钻石", "2" },
				{ "2", "大袋钻石", "6" }, { "3", "小箱钻石", "10" }, { "4", "大箱钻石", "15" },
				{ "5", "超大箱钻石", "50" }, { "6", "巨大箱钻石", "80" } };
		for (String[] product : products) {
			PunchBoxUnityPay.mpayNum = product[0];
			assertEquals(product[1], PunchBoxUnityPay.getProductCode().getName());
			assertEquals(product[2], PunchBoxUnityPay.getProductCode().getMoney());
		}
		PunchBoxUnityPay.mpayNum = "7";
		assertNull(PunchBoxUnityPay.getProductCode());
	}
}
