package com.braridor.android.mdosdk.utils;

/** An error that the billing server's request reports. */
public class FeeException extends Exception {
	/**
	 * A fixed serial version keeps serialized instances readable across builds.
	 */
	private static final long serialVersionUID = 1L;
}
