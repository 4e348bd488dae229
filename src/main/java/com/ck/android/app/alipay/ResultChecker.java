/*
 * Checks Alipay result strings by cutting fields out with indexOf and substring, then verifying
 * the RSA sign against the embedded public key. checkSign and checkResult read the same content
 * independently, so either can be called alone and in any order.
 */
package com.ck.android.app.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 支付结果校验 of a result in Alipay's form resultStatus={..};memo={..};result={..}: checkSign gives
 * RESULT_CHECK_SIGN_SUCCEED (2), RESULT_CHECK_SIGN_FAILED (1) or RESULT_NO_SIGN (0).
 */
public class ResultChecker {
	public static final int RESULT_NO_SIGN = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;
	// Public half of the test key pair that Alipay's side signs results with.
	static final String ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC/BahPlA74rnmGUPnAQ5w5iQU2XQCuTbXm3fCYvHZHESs+2dJwV1+nm1FokStjhs4Psaz/jHZhI0M1qOAScdow3gUGzKXiiQEFZd4kllJUyx4QmjMEm9z7ruuCJmn+xJj+nsg1RV7du2d9Yc46czeC27NrLrP63zQznsGWkjez5QIDAQAB";
	private String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	public int checkSign() {
		// Takes the text between the first "result={" and the last '}', e.g.
		// result={a="1"&sign_type="RSA"&sign="xyz"} gives a="1"&sign_type="RSA"&sign="xyz".
		String result = mContent.substring(mContent.indexOf("result={") + "result={".length(),
				mContent.lastIndexOf("}"));
		int signTypeStart = result.indexOf("&sign_type=");
		int signStart = result.indexOf("&sign=\"");
		if (signTypeStart < 0 || signStart < 0) {
			return RESULT_NO_SIGN;
		}
		// The sign is the text from just after &sign=" up to the next quote, which is xyz in the
		// example.
		String sign = result.substring(signStart + "&sign=\"".length(), result.indexOf("\"",
				signStart + "&sign=\"".length()));
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(ALIPAY_PUBLIC, Base64.DEFAULT))));
			// Only the text before &sign_type is verified, which is a="1" in the example.
			signature.update(result.substring(0, signTypeStart).getBytes("UTF-8"));
			if (signature.verify(Base64.decode(sign, Base64.DEFAULT))) {
				return RESULT_CHECK_SIGN_SUCCEED;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return RESULT_CHECK_SIGN_FAILED;
	}

	public boolean checkResult() {
		int start = mContent.indexOf("resultStatus={") + "resultStatus={".length();
		// Only the exact status 9000 counts as paid, e.g. resultStatus={4000} gives false.
		return "9000".equals(mContent.substring(start, mContent.indexOf("}", start)));
	}
}
