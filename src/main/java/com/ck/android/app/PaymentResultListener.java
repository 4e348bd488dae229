package com.ck.android.app;

/**
 * Tells the game how a payment ended: success with product, channel and money, or failure, or
 * cancel.
 */
public interface PaymentResultListener {
	public void PaymentSuccess(String product, int channel, String money);

	public void PaymentFail();

	public void PaymentCancel();
}
