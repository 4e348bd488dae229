/*
 * Holds the billing callback, code and handler on a dialog so a subclass can set them in its
 * constructor and read them back when the user acts.
 */
package com.braridor.android.mdosdk.service;

import android.app.Dialog;
import android.content.Context;

import java.io.Serializable;

public class FeeBaseView extends Dialog implements Serializable {
	private static final long serialVersionUID = 2186634069162302377L;
	/**
	 * The three fields start null and are only filled through the setters; nothing here checks
	 * them before use.
	 */
	private BillingCallBack billingCallBack;
	private BillingManager.BillingCode billingCode;
	private BillingManager.BillingHandler billingHandler;

	public FeeBaseView(Context context, int theme) {
		super(context, theme);
	}

	public BillingCallBack getBillingCallBack() {
		return billingCallBack;
	}

	public void setBillingCallBack(BillingCallBack billingCallBack) {
		this.billingCallBack = billingCallBack;
	}

	public BillingManager.BillingCode getBillingCode() {
		return billingCode;
	}

	public void setBillingCode(BillingManager.BillingCode billingCode) {
		this.billingCode = billingCode;
	}

	public BillingManager.BillingHandler getBillingHandler() {
		return billingHandler;
	}

	public void setBillingHandler(BillingManager.BillingHandler billingHandler) {
		this.billingHandler = billingHandler;
	}

}
