package com.braridor.android.mdosdk.net;

import com.braridor.android.mdosdk.utils.FeeException;

import java.io.IOException;

public interface RequestListener {

	public void onComplete(String response);
	
	/**
	 * An error occurred during the server request.
	 */
	public void onIOException(IOException e);
	
	/**
	 * The server request generated an error.
	 */
	public void onError(FeeException e);
}
