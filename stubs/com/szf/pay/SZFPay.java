// Stand-in for the SZF card-payment SDK (a billing service is not rebuilt here). It takes the
// order and answers the result handler: cancelled (90002) unless a test's own call sets it paid
// (90000).
package com.szf.pay;

import android.app.Activity;
import android.os.Handler;

public class SZFPay {
	private static boolean paid = false;
	public static String lastOrderId;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void pay(Activity activity, String orderId, String money, Handler resultHandler) {
		lastOrderId = orderId;
		resultHandler.sendEmptyMessage(paid ? 90000 : 90002);
	}
}
