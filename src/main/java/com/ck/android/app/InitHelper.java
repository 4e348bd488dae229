/*
 * Static fields set here (both keys, the server time offset and general) are read later by
 * NetworkManager when it creates orders. An order made before init has finished therefore goes out
 * with null keys, a zero offset and a null general.
 */
package com.ck.android.app;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化插件: keeps the app keys, asks the payment server on a worker thread and sends 80001
 * (success) or 80002 (failure) to PayHelper.MainSDKHandler, which calls mlistener.
 */
public class InitHelper {
	public static InitResultListener mlistener;
	static String mApp_key;
	static String mSecret_key;
	static long timeDifference = 0;
	static String general;
	private Context mContext;

	public InitHelper(Context context) {
		mContext = context;
	}

	public void initSDK(final String App_key, final String Secret_key, InitResultListener listener) {
		mlistener = listener;
		mApp_key = App_key;
		mSecret_key = Secret_key;
		InternetSend.mSecret_key = Secret_key;
		// The handler is captured on the calling thread, and the worker only sends to it, so the
		// result is handled on that handler's thread.
		final Handler handler = PayHelper.MainSDKHandler;
		final String packageName = mContext.getPackageName();
		new Thread(new Runnable() {
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("app_key", App_key);
				map.put("package_name", packageName);
				String rspStr = InternetSend.sendPost(App_key, Secret_key, "sdk", "init",
						InternetSend.get_JsonData(map), null, 0, null);
				// Starts as failure, so a failed request or a reply missing 'time' or 'general'
				// still sends 80002.
				int what = 80002;
				if (InternetSend.if_Success(rspStr)) {
					try {
						JSONObject json = new JSONObject(rspStr);
						// Server clock minus device clock, in seconds, e.g. a server time of
						// 1000100 with the device at 1000000 gives 100.
						timeDifference = json.getLong("time") - System.currentTimeMillis() / 1000;
						general = json.getString("general");
						what = 80001;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				handler.sendEmptyMessage(what);
			}
		}).start();
	}
}
