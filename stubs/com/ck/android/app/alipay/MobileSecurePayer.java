// Stand-in for Alipay's secure-payment app (a billing service is not rebuilt here). It answers in
// Alipay's result form, resultStatus={..};memo={..};result={..}: unpaid (6001, cancelled) unless a
// test's own call sets it paid (9000), when it echoes the order signed with the test key whose
// public half ResultChecker holds.
package com.ck.android.app.alipay;

import android.app.Activity;
import android.os.Handler;

import com.ck.android.app.AliPayUtil;

public class MobileSecurePayer {
	private static final String ALIPAY_TEST_PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAL8FqE+UDviueYZQ+cBDnDmJBTZdAK5Ntebd8Ji8dkcRKz7Z0nBXX6ebUWiRK2OGzg+xrP+MdmEjQzWo4BJx2jDeBQbMpeKJAQVl3iSWUlTLHhCaMwSb3Puu64Imaf7EmP6eyDVFXt27Z31hzjpzN4Lbs2sus/rfNDOewZaSN7PlAgMBAAECgYAWQ5wK7mhSTs+mOpDpelfektxTKkLWjgMqDespeinU/ajLMgsngd+Jwv4ZkHX8qy0gQia2QFJZ3wjJ282GCNQT02+zxVO1Qf4vV1pT2LzZijuYD9JgpnDSnHVDeXn+weCt/nW/2s3Gpsvwn/z9YGuTUiDIoixHEa2IN9B4WQ3psQJBAOU8FfbQQlsDISp+pwdPjLyYeBNRZ7sJyqN4O5KSJ8/IBw+/uyFyL4YfIM554x/i6+Iv0BeMZZcYMCgVPZVgskkCQQDVU2HHJ+aafyU/qD5db7pDROLl8nAgM6CsAWEQCCjerp55AYdxm0rNSMh+kDxmUWXV71zbCF+CXvIB+DxQs3S9AkEAtOmow/M0izN7F1iBZcmoXqdODKDwZrKhlEWtbk2e0eMhf5Jnk0vUqdsjPxD+6Qlj9EybxBnvi0FxsBCjW6LG0QJBALL2VJ0DOE58Q/93YXp5dMViUQefr7kUFsK2FXuhnMfTrlbNlZcVNFerq6eh0Un1F322ZSvLhnSUumo0mkUJh/ECQF2Bc4jec6jEYEuXCJTaRNVR5fpglTSEkSj8wTXFNkDK7TOcxCP3YV0qX9eVsP9DZKnoLvxW1VLlben5oeSHIJ0=";
	private static boolean paid = false;
	public static String lastOrderInfo;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		lastOrderInfo = orderInfo;
		String result = "resultStatus={6001};memo={操作已经取消。};result={}";
		if (paid) {
			String content = orderInfo.substring(0, orderInfo.indexOf("&sign=")) + "&success=\"true\"";
			result = "resultStatus={9000};memo={};result={" + content
					+ "&sign_type=\"RSA\"&sign=\"" + AliPayUtil.sign(content, ALIPAY_TEST_PRIVATE_KEY) + "\"}";
		}
		callback.sendMessage(callback.obtainMessage(what, result));
		return true;
	}
}
