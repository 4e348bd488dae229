/*
 * Checks ResultChecker against answers produced by MobileSecurePayer.pay. A paid answer must carry
 * a signature that verifies and must count as a successful result. The same answer with one field
 * altered must fail the signature check. An unpaid answer must report that it has no signature and
 * must not count as a success.
 */
package com.ck.android.app.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultCheckerTest {
	/**
	 * Order fields without a signature; answer() appends sign and sign_type, and the payer cuts
	 * the order at "&sign=" before signing its own copy.
	 */
	private static final String ORDER = "partner=\"p\"&seller=\"s\"&out_trade_no=\"CK1\"&subject=\"x\""
			+ "&body=\"y\"&total_fee=\"2\"&notify_url=\"n\"";

	@After
	public void tearDown() {
		// The paid flag is static, so a test that sets it would otherwise change the answers seen
		// by later tests.
		MobileSecurePayer.setPaid(false);
	}

	private static String answer() {
		final String[] result = new String[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				result[0] = (String) msg.obj;
			}
		};
		// The payer posts its answer to the handler as msg.obj; no activity is needed, so null is
		// passed.
		new MobileSecurePayer().pay(ORDER + "&sign=\"abc\"&sign_type=\"RSA\"", handler, 1, null);
		// Runs the posted message so that result[0] is filled before it is read; without this the
		// method would return null.
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
		return result[0];
	}

	@Test
	public void signedPaidResultIsVerified() {
		MobileSecurePayer.setPaid(true);
		ResultChecker checker = new ResultChecker(answer());
		assertEquals(ResultChecker.RESULT_CHECK_SIGN_SUCCEED, checker.checkSign());
		assertTrue(checker.checkResult());
	}

	@Test
	public void tamperedResultFailsTheSign() {
		MobileSecurePayer.setPaid(true);
		// Changing total_fee from 2 to 0.01 alters the signed content while keeping the old
		// signature, so the signature can no longer match.
		String tampered = answer().replace("total_fee=\"2\"", "total_fee=\"0.01\"");
		assertEquals(ResultChecker.RESULT_CHECK_SIGN_FAILED, new ResultChecker(tampered).checkSign());
	}

	@Test
	public void cancelledResultHasNoSign() {
		ResultChecker checker = new ResultChecker(answer());
		assertEquals(ResultChecker.RESULT_NO_SIGN, checker.checkSign());
		assertFalse(checker.checkResult());
	}
}
