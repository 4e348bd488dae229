package com.ck.android.app;

/**
 * Told whether InitHelper's init request succeeded or failed.
 */
public interface InitResultListener {
	public void InitSuccess();

	public void InitFail();
}
