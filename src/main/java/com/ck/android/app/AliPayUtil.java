/*
 * Builds the Alipay order string from an order id and a ProductInfo, and signs text with
 * SHA1withRSA using a PKCS#8 private key given as Base64. getOrderInfo wraps each value in double
 * quotes and joins the pairs with '&'. The notify_url is read from InternetSend.BASE_URL on every
 * call, so changing that field changes every later order. sign(content) uses the built-in key, and
 * the two-argument form takes any key.
 */
package com.ck.android.app;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/** 支付宝订单: the order string and its RSA (SHA1withRSA) sign. */
public class AliPayUtil {
	public static final String PARTNER = "2088000000000000";
	public static final String SELLER = "pay@game.example";
	// Test key pair made for this project; its public half goes to the Alipay merchant account.
	private static final String RSA_PRIVATE = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgLDQqZHUZ3HeUyTwOFg5x+6pK1ZwfUHiEzVdNQE9IEcW89JuDSjRdwgOLDf0USl9cIc9S3DrTtB+C0qyWTV2SbdLKirXptEqfMdbvm+vFoipmrXyt7mBPidM4df1MaRTAUCTDU9YSgzGXYyHR+haiTWfWn6oXrt2URpVzl3Js9OD7gXEOJvGaLRQZBQoTSvq1sOBmKrLvckJKUPPYblfrlryCIACySMytyJ0cwad5cHw+ChE6pAMUmZ9dOXroUUuiclLtFnYbyVAbR0nIVMwVmWP/+Mhu98dagnj3zsd3TfuOQbqRfdihO7nu7oRcQh61nrhHcgXCezglT0st1G15DG1aBFDgVYSW9fYc3qWSDHOHG4naUa8S2LTliC2qMqsdba+FRJ+bZ9O2/dG1nbf/Q6yy8/duzm3pT59CT6rVFSUllZoyNerKgYQw1wm+eL4qUUSTM12sd9ya2dPjj3nB5Ys5HHB6f2un1MiqoeV2nvwJILk53Y9cVZsp0eZkcrcxioN37QJQWCj1TMX3nR7oref8f/YtGPMYpT5/mpv7ZKKuLLRx/fMLeryFgCm2TwAWOmq5YmbdSOXi/1fjfHTSQ7lZxVxFV+tlf5bCJGi48eorThcAz9KlADmTneuTxZjP4UOp6chDgmpxab1/weI+usiLwLy1VFkvVIMkXh07mwjzvuOhrjxA1VODmCoSHqhLKqvcUn8kod6cCDKY2qftFVwFAQn3TunfLWWfp4fNVQ5xFH3cdhLH2KMv9IbArn3xfbuFI7JQMcGPYIyrLeJeJ0RIajb5C8EDDoXqo=";

	/**
	 * Values go in exactly as given, e.g. order "CK1" for product "x" costing "0.01" gives
	 * out_trade_no="CK1"&subject="x"&body=...&total_fee="0.01", followed by the notify path under
	 * BASE_URL.
	 */
	public static String getOrderInfo(String Order_id, ProductInfo productInfo) {
		return "partner=\"" + PARTNER + "\"&seller=\"" + SELLER + "\"&out_trade_no=\"" + Order_id
				+ "\"&subject=\"" + productInfo.getName() + "\"&body=\"" + productInfo.getDesc()
				+ "\"&total_fee=\"" + productInfo.getMoney() + "\"&notify_url=\""
				+ InternetSend.BASE_URL + "notify/alipay\"";
	}

	public static String sign(String content) {
		return sign(content, RSA_PRIVATE);
	}

	/**
	 * The key is decoded with Base64.DEFAULT, and the signature is encoded with NO_WRAP so it
	 * stays on one line. Any failure, from a bad key to a missing algorithm, surfaces as an
	 * unchecked IllegalStateException.
	 */
	public static String sign(String content, String privateKey) {
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
