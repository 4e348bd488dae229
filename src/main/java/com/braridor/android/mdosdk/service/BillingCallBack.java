package com.braridor.android.mdosdk.service;

/**
 * 函数回调;
 * */
public interface BillingCallBack {

	/**
	 * 扣费成功;
	 * */
	public void onBillingSuccess();

	/**
	 * 扣费失败;
	 * */
	public void onBillingFail(String msg);

	/**
	 * 用户取消操作;
	 * */
	public void onUserOperCancel();

	/**
	 * 手机不支持此操作;
	 * */
	public void onCanntSupport();

}
