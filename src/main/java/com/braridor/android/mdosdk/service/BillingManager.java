package com.braridor.android.mdosdk.service;

import android.app.Activity;

/**
 * Holds the activity that billing starts from and reads the billing texts from its string
 * resources.
 */
public class BillingManager {
	/**
	 * Created on first use; the whole process shares this one instance.
	 */
	private static BillingManager instance;
	private Activity initActivity;

	public static synchronized BillingManager getInstance() {
		if (instance == null) {
			instance = new BillingManager();
		}
		return instance;
	}

	/**
	 * Must run before getResource or getInitActivity. Until then initActivity is null, and
	 * getResource throws a NullPointerException.
	 */
	public void init(Activity activity) {
		initActivity = activity;
	}

	public Activity getInitActivity() {
		return initActivity;
	}

	/** The string resource of that name, formatted with the arguments. */
	public String getResource(String name, Object... args) {
		// getIdentifier gives 0 when no string resource has this name, and getString(0, ...) then
		// throws.
		int id = initActivity.getResources().getIdentifier(name, "string",
				initActivity.getPackageName());
		return initActivity.getString(id, args);
	}

	/** 计费点: one item that can be bought by SMS. */
	public static class BillingCode {
		private final String name;
		private final String productName;
		private final String vendorName;
		private final String vendorPhone;
		private final String priceStr;

		public BillingCode(String name, String productName, String vendorName, String vendorPhone,
				String priceStr) {
			this.name = name;
			this.productName = productName;
			this.vendorName = vendorName;
			this.vendorPhone = vendorPhone;
			this.priceStr = priceStr;
		}

		public String getName() {
			return name;
		}

		public String getProductName() {
			return productName;
		}

		public String getVendorName() {
			return vendorName;
		}

		public String getVendorPhone() {
			return vendorPhone;
		}

		public String getPriceStr() {
			return priceStr;
		}
	}

	/** Carries out the charge once the user confirms it. */
	public interface BillingHandler {
		public void doBilling(Activity activity, BillingCode code, BillingCallBack callBack);
	}
}
