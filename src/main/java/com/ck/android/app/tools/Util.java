package com.ck.android.app.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class Util {
	/** MD5 of the UTF-8 bytes, as 32 lowercase hex digits. */
	public static String getMd5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// & 0xff gives 0 to 255, so each byte is two digits, 0x0a giving 0a.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Base64 text in the URL-safe alphabet ('-' and '_' for '+' and '/'). */
	public static String ckEncode(String base64) {
		// Only + and / change, and = padding stays. For example, a+b/ becomes a-b_.
		return base64.replace('+', '-').replace('/', '_');
	}

	/** 检测网络: without a connected network, sends 80000 with the callback json and gives false. */
	public static boolean CheckNetworkEnable(Context context, JSONObject callBackJson, Handler handler) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null network counts as offline, and so does one that is not yet connected.
		if (info != null && info.isConnected()) {
			return true;
		}
		Message message = new Message();
		message.what = 80000;
		message.obj = callBackJson;
		handler.sendMessage(message);
		return false;
	}
}
