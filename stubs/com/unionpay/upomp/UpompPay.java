// Stand-in for UnionPay's UPOMP payment plug-in (a billing service is not rebuilt here). It takes
// the order and answers the result handler: cancelled (90002) unless a test's own call sets it
// paid (90000).
package com.unionpay.upomp;

import android.app.Activity;
import android.os.Handler;

public class UpompPay {
	private static boolean paid = false;
	public static String lastOrderId;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void start(Activity activity, String orderId, String money, Handler resultHandler) {
		lastOrderId = orderId;
		resultHandler.sendEmptyMessage(paid ? 90000 : 90002);
	}
}
