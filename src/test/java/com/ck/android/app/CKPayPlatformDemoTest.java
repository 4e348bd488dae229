/*
 * End-to-end tests of the demo activity against a local payment server started for each test, with
 * InternetSend.BASE_URL pointed at it. The channel classes record the last order they received and
 * answer paid or cancelled according to their static flags. Requests run on worker threads, so
 * each check waits for a new toast instead of asserting right after a click. Static state is reset
 * in setUp and tearDown, since it would otherwise carry over between tests.
 */
package com.ck.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.Host.waitFor;

import com.ck.android.app.alipay.MobileSecurePayer;
import com.dmo.ampslib.R;
import com.szf.pay.SZFPay;
import com.unionpay.upomp.UpompPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.PayPlatformServer;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class CKPayPlatformDemoTest {
	private PayPlatformServer server;
	private CKPayPlatformDemo demo;

	@Before
	public void setUp() throws Exception {
		CKPayPlatformDemo.INIT = false;
		UpompPay.lastOrderId = null;
		SZFPay.lastOrderId = null;
		startServer("YOUR_APP_KEY");
		demo = Robolectric.setupActivity(CKPayPlatformDemo.class);
	}

	@After
	public void tearDown() {
		server.stop();
		MobileSecurePayer.setPaid(false);
		UpompPay.setPaid(false);
		SZFPay.setPaid(false);
	}

	private void startServer(String appKey) throws Exception {
		// The server accepts only this app key, with YOUR_SECRET_KEY as its secret.
		server = new PayPlatformServer(Collections.singletonMap(appKey, "YOUR_SECRET_KEY"));
		InternetSend.BASE_URL = server.baseUrl();
	}

	private void click(int id) {
		demo.findViewById(id).performClick();
	}

	private void clickAndWaitForToast(int id, String toast) {
		// Counting toasts before the click means an older toast with the same text cannot satisfy
		// the wait.
		int shown = ShadowToast.shownToastCount();
		click(id);
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void initThenEachChannelReachesItsPaymentWithAServerOrder() {
		click(R.id.AlipayButton);
		// Before init the click toasts at once without any request, so no wait is needed.
		assertEquals("未初始化，请先初始化插件", ShadowToast.getTextOfLatestToast());
		clickAndWaitForToast(R.id.InitialButton, "初始化成功！");
		// Marks the wallet package as installed, so MobileSecurePayHelper finds Alipay.
		Host.install("com.eg.android.AlipayGphone");

		clickAndWaitForToast(R.id.AlipayButton, "取消支付！");
		// The Alipay order string carries the product subject and the order id that the server
		// later recorded as cancelled.
		assertTrue(MobileSecurePayer.lastOrderInfo.contains("subject=\"啊呀哎0.01\""));
		assertTrue(MobileSecurePayer.lastOrderInfo.contains(
				"out_trade_no=\"" + server.cancelledOrders.get(0) + "\""));
		clickAndWaitForToast(R.id.UpompButton, "取消支付！");
		// UnionPay and SZF each get a separate server order id beginning with CK.
		assertTrue(UpompPay.lastOrderId.startsWith("CK"));
		clickAndWaitForToast(R.id.SzfpayButton, "取消支付！");
		assertTrue(SZFPay.lastOrderId.startsWith("CK"));
		assertTrue(!SZFPay.lastOrderId.equals(UpompPay.lastOrderId));
	}

	@Test
	public void paidAnswersReportSuccess() {
		clickAndWaitForToast(R.id.InitialButton, "初始化成功！");
		Host.install("com.eg.android.AlipayGphone");
		MobileSecurePayer.setPaid(true);
		UpompPay.setPaid(true);
		SZFPay.setPaid(true);
		clickAndWaitForToast(R.id.AlipayButton, "支付成功！");
		clickAndWaitForToast(R.id.UpompButton, "支付成功！");
		clickAndWaitForToast(R.id.SzfpayButton, "支付成功！");
	}

	@Test
	public void alipayWithoutWalletFails() {
		clickAndWaitForToast(R.id.InitialButton, "初始化成功！");
		clickAndWaitForToast(R.id.AlipayButton, "支付失败！");
	}

	@Test
	public void unsignedAlipayAnswerFails() {
		clickAndWaitForToast(R.id.InitialButton, "初始化成功！");
		Host.install("com.eg.android.AlipayGphone");
		clickAndWaitForToast(R.id.AlipayButton, "取消支付！");
		int shown = ShadowToast.shownToastCount();
		// Posts a result with status 4000 and no sign fields straight to PayHelper's check
		// handler, which ends in a failure toast.
		PayHelper.checkSignHandler.obtainMessage(1, "resultStatus={4000};memo={系统繁忙};result={"
				+ "out_trade_no=\"CK1\"&subject=\"x\"}").sendToTarget();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void initWithAKeyTheServerDoesNotKnowFails() throws Exception {
		server.stop();
		// Restarting the server with another key makes the demo's key unknown, so init fails and
		// INIT stays false.
		startServer("OTHER_APP_KEY");
		clickAndWaitForToast(R.id.InitialButton, "初始化失败！");
		assertTrue(!CKPayPlatformDemo.INIT);
	}

	@Test
	public void orderFailureToastsAndFails() {
		clickAndWaitForToast(R.id.InitialButton, "初始化成功！");
		server.stop();
		click(R.id.UpompButton);
		// Three toasts are expected: init success, the order error, then payment failure.
		waitFor(() -> ShadowToast.shownToastCount() == 3);
		assertTrue(ShadowToast.showedToast("获取订单失败，请确保网络通畅"));
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
	}
}
