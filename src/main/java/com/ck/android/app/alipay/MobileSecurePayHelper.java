/*
 * Tells whether either Alipay package is installed by asking PackageManager for its info. A
 * returned info means installed, and NameNotFoundException means not installed.
 */
package com.ck.android.app.alipay;

import android.content.Context;
import android.content.pm.PackageManager;

/** 检测支付宝: the wallet app or the secure-payment service installed. */
public class MobileSecurePayHelper {
	static final String WALLET_PACKAGE = "com.eg.android.AlipayGphone";
	static final String SERVICE_PACKAGE = "com.alipay.android.app";
	private Context mContext;

	public MobileSecurePayHelper(Context context) {
		mContext = context;
	}

	public boolean isAlipayGphoneExist() {
		return isInstalled(WALLET_PACKAGE);
	}

	public boolean detectMobile_sp() {
		return isInstalled(SERVICE_PACKAGE);
	}

	private boolean isInstalled(String packageName) {
		try {
			// Flag 0 asks for no extra package data, since only whether the package is present
			// matters.
			mContext.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
