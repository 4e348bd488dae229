/*
 * Creates an order on the payment server, then starts the chosen channel. getOrderId sends the
 * product's fields plus pay_type and channel_id on a new thread, using the keys, time offset and
 * general that InitHelper stored. It then posts startPay to the given handler, so the channel UI
 * opens on that handler's thread. A missing order id sends 79999 and then 80000 with the callback
 * json instead. cancleOrder sends a cancel GET on its own thread and always sends 90002
 * afterwards.
 */
package com.ck.android.app;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.szf.pay.SZFPay;
import com.unionpay.upomp.UpompPay;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单: asks the payment server for an order id on a worker thread, then hands the order to the
 * channel on the main thread (5 Alipay, 100 UnionPay, 20 SZF).
 */
public class NetworkManager {
	private Context mContext;

	public NetworkManager(Context context) {
		mContext = context;
	}

	/**
	 * Adds the pair to the same json and returns it, so calls can chain; a JSONException is
	 * printed and the json is returned as it was.
	 */
	public static JSONObject addCallBack(JSONObject json, String key, String value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public void getOrderId(final ProductInfo productInfo, final int payType, final String channelId,
			final JSONObject callBackJson, final Handler handler) {
		new Thread(new Runnable() {
			public void run() {
				// Works on a copy, so pay_type and channel_id are never added to the caller's
				// ProductInfo map.
				HashMap<String, String> map = new HashMap<String, String>(productInfo.getMap());
				map.put("pay_type", String.valueOf(payType));
				map.put("channel_id", channelId);
				String rspStr = InternetSend.sendPost(InitHelper.mApp_key, InitHelper.mSecret_key,
						"order", "create", InternetSend.get_JsonData(map),
						productInfo.getMap().get("callback"), InitHelper.timeDifference,
						InitHelper.general);
				// Stays null when the request fails or the reply has no order_id, and startPay
				// treats null as failure.
				String orderId = null;
				if (InternetSend.if_Success(rspStr)) {
					try {
						orderId = new JSONObject(rspStr).getString("order_id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final String order_id = orderId;
				handler.post(new Runnable() {
					public void run() {
						startPay(order_id, productInfo, payType, callBackJson, handler);
					}
				});
			}
		}).start();
	}

	private void startPay(String orderId, ProductInfo productInfo, int payType,
			JSONObject callBackJson, Handler handler) {
		// The progress shown while the order was requested is closed before any outcome is
		// handled.
		PayHelper.closeProgress();
		if (orderId == null) {
			// Both messages go to the same handler in this order, 79999 first and then 80000
			// carrying the callback json.
			handler.sendEmptyMessage(79999);
			Message message = new Message();
			message.what = 80000;
			message.obj = callBackJson;
			handler.sendMessage(message);
		} else if (payType == 5) {
			PayHelper.pay(orderId, productInfo);
		} else {
			// The order id is kept in PayHelper only for UnionPay and SZF; Alipay receives it
			// directly through PayHelper.pay.
			PayHelper.mOrder_Id = orderId;
			if (payType == 100) {
				// mContext must be an Activity here, otherwise the cast throws ClassCastException.
				// Any pay type other than 5 and 100 goes to SZF.
				UpompPay.start((Activity) mContext, orderId, productInfo.getMoney(),
						new PayHelper.UpompResultHandler());
			} else {
				SZFPay.pay((Activity) mContext, orderId, productInfo.getMoney(),
						new PayHelper.SZFPayResultHandler());
			}
		}
	}

	/** 取消订单: tells the server, then sends 90002. */
	public static void cancleOrder(final String orderId, final Handler handler) {
		new Thread(new Runnable() {
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("app_key", InitHelper.mApp_key);
				map.put("order_id", orderId);
				InternetSend.sendGet("order", "cancel", map);
				// Sent whatever the cancel reply was, so the handler cannot tell whether the
				// cancel worked.
				handler.sendEmptyMessage(90002);
			}
		}).start();
	}
}
