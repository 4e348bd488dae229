/*
 * Connects a Unity game to a native payment SDK and reports each result back to the game as a
 * "status|payCode" string through UnitySendMessage. init reads APPKEY and SECRETKEY from the
 * manifest meta-data with getAppID and starts the SDK on the UI thread. pay stores the pay code
 * and the Unity callback target in static fields. getProductCode then turns that code into a
 * ProductInfo, and the payment starts. All state is static and shared, so init must run before
 * pay, and only the latest payment is tracked.
 */
package com.mibetix.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.ck.android.app.InitHelper;
import com.ck.android.app.InitResultListener;
import com.ck.android.app.PayHelper;
import com.ck.android.app.PaymentResultListener;
import com.ck.android.app.ProductInfo;
import com.flurry.android.FlurryAgent;
import com.punchbox.hailstone.HSInstance;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class PunchBoxUnityPay {
	public final static String PLATFORM = "punch box";
	private static final String TAG = "PunchBoxUnityPay";
	/**
	 * Set by init; pay dereferences it directly, so calling pay before init throws a
	 * NullPointerException.
	 */
	static Activity mActivity = null;
	/**
	 * Status prefixes of the messages sent to Unity; CANCELLED is sent only by getPayFail.
	 */
	static String SUCCESS = "1";
	static String FAILED = "2";
	private static String CANCELLED = "3";
	/**
	 * The listeners read these fields when they fire, not when pay is called, so they see the
	 * values of the latest pay call.
	 */
	static String mpayNum;
	static String _gameObject;
	static String _onPayResult;
	/**
	 * Written by getProductCode and read by the success listener for analytics and trade reports.
	 */
	static int productMoney = 0;
	static int productCount = 0;
	static String APPKEY = "";
	static String SECRETKEY = "";
	
	public static void init(final Activity _activity) {
		Log.d(TAG, "start init Mobile mdo purchase!!!");
		mActivity = _activity;

		// SDK setup runs on the UI thread; any exception and the init result are only logged, and
		// nothing is reported to Unity.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					InitHelper init = new InitHelper(mActivity);
					APPKEY = getAppID(mActivity, "APPKEY");
					SECRETKEY = getAppID(mActivity, "SECRETKEY");
					System.out.println("APPKEY=>" + APPKEY);
					System.out.println("SECRETKEY=>***");
					init.initSDK(APPKEY, SECRETKEY, new InitResultListener() {
						
						public void InitSuccess() {
							System.out.println("init success");
						}
						
						public void InitFail() {
							System.out.println("init fail");
						}
					});
				} catch (Exception e) {
					Log.d(TAG, e.toString());
					e.printStackTrace();
				}
			}
		});
	}
	
	public static void pay(String _payCode, String gameObject, String onPayResult) {
		// isPay marks a payment in progress for getPayFail; the success, failure and exception
		// paths clear it.
		PayManager.isPay = true;
		PayManager.isPayStatus =1;
		Log.d(TAG, "start pay mobile mdo  purchase!!! payCode:" + _payCode);
		mpayNum = _payCode;
		_onPayResult = onPayResult;
		_gameObject = gameObject;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					PayHelper pay = new PayHelper(mActivity);
					// getProductCode must run after mpayNum is assigned above, because it reads
					// that code and sets productMoney and productCount for the success listener.
					pay.startAliPay(getProductCode(), new PaymentResultListener() {

			
						public void PaymentSuccess(String product,
								int channel, String money) {
							PayManager.isPay = false;
							Log.e(TAG, "success pay,num:" + mpayNum);
							Log.e(TAG, "success pay,num:" + mpayNum+SUCCESS+"|"+mpayNum);
							Map<String, String> paymentInfo = new HashMap<String, String>();  
							// Price is logged in yuan. Pay code "0" is named as the revive item;
							// any other code uses the diamond count, so code "2" gives "65钻石".
							paymentInfo.put("商品价格", productMoney+"元");  
							paymentInfo.put("支付方式", "支付宝");
							if(!mpayNum.equals("0")){
								paymentInfo.put("商品名称", productCount+"钻石"); 
							}else{
								paymentInfo.put("商品名称", "快速复活"); 
							}
							FlurryAgent.logEvent("pay", paymentInfo);  
				
							// The amount is productMoney*100, so code "3" sends 10*100 = 1000. The
							// timestamp is the current time in milliseconds, sent as a string.
							HSInstance.shopTrade(PayManager.getMacAddress(mActivity), System.currentTimeMillis()+"", mpayNum, productCount, 2, 0,productMoney*100);
							HSInstance.addCash(PayManager.getMacAddress(mActivity), 10 , 0, productMoney*100);
							// For pay code "3", Unity receives "1|3".
							UnityPlayer.UnitySendMessage(_gameObject, _onPayResult, SUCCESS+"|"+mpayNum);
						}

						public void PaymentFail() {
							PayManager.isPay = false;
							// Failures carry a third field with a message, as in "2|3|充值失败".
							UnityPlayer.UnitySendMessage(_gameObject, _onPayResult, FAILED+"|"+mpayNum+"|"+"充值失败");
							Log.e(TAG, "fail pay,num:" + mpayNum);
						}

						// Cancel clears neither isPay nor sends to Unity; the cancel message comes
						// only from a later getPayFail call.
						public void PaymentCancel() {
							Log.e(TAG, "cancel pay 11,num:" + mpayNum);
						}

					});

					Log.d(TAG, "end dobilling");

				} catch (Exception e) {
					PayManager.isPay = false;
					e.printStackTrace();
					// Any exception while starting the payment is reported like an SDK failure,
					// with "order error" as the message.
					UnityPlayer.UnitySendMessage(_gameObject, _onPayResult, FAILED +"|"+mpayNum+"|"+"order error");
					Log.e(TAG, e.toString()+",num:" + mpayNum);
				}
			}
		});

		// Logged as soon as the Runnable is posted, before the payment has run or returned a
		// result.
		Log.d(TAG, "end pay mobile mdo  purchase!!! _payCode:" + mpayNum);
	}


	/**
	 * Sends "3|payCode" only while isPay is still set, then clears it, so repeated calls report at
	 * most once per payment.
	 */
	public static void getPayFail() {
		if (PayManager.isPay) {
			PayManager.isPay = false;
			Log.e(TAG, "num getpay fail");
			UnityPlayer.UnitySendMessage(_gameObject, _onPayResult, CANCELLED+"|"+mpayNum);
		}
	}
	
	/**
	 * Each known code from "0" to "6" sets the price in yuan as both an int and a string, plus the
	 * item count. Any other code returns null and leaves productMoney and productCount from the
	 * previous call. A null mpayNum throws a NullPointerException.
	 */
	static ProductInfo getProductCode() {
		ProductInfo productInfo = null;
		if (mpayNum.equals("1")) {
			productMoney = 2;
			productCount = 20;
			productInfo = new ProductInfo();
			productInfo.setMoney("2");
			productInfo.setName("小袋钻石");
			productInfo.setDesc("20颗钻石");
			Log.e(TAG, "getProductCode,productInfo:" + productInfo.toString());
		} else if (mpayNum.equals("2")) {
			productMoney = 6;
			productCount = 65;
			productInfo = new ProductInfo();
			productInfo.setMoney("6");
			productInfo.setName("大袋钻石");
			productInfo.setDesc("65颗钻石");
			Log.e(TAG, "getProductCode,productInfo:" + productInfo.toString());
		} else if (mpayNum.equals("3")) {
			productMoney = 10;
			productCount = 110;
			productInfo = new ProductInfo();
			productInfo.setMoney("10");
			productInfo.setName("小箱钻石");
			productInfo.setDesc("110颗钻石");
			Log.e(TAG, "getProductCode,productInfo:" + productInfo.toString());
		} else if (mpayNum.equals("4")) {
			productMoney = 15;
			productCount = 170;
			productInfo = new ProductInfo();
			productInfo.setMoney("15");
			productInfo.setName("大箱钻石");
			productInfo.setDesc("170颗钻石");
			Log.e(TAG, "getProductCode,productInfo:" + productInfo.toString());
		} else if (mpayNum.equals("0")) {//快速复活
			productMoney = 1;
			productCount = 10;
			productInfo = new ProductInfo();
			productInfo.setMoney("1");
			productInfo.setName("快速复活");
			productInfo.setDesc("快速复活");
			Log.e(TAG, "getProductCode,productInfo:" + productInfo.toString());
		} else if (mpayNum.equals("5")) {
			productMoney = 50;
			productCount = 570;
			productInfo = new ProductInfo();
			productInfo.setMoney("50");
			productInfo.setName("超大箱钻石");
			productInfo.setDesc("570颗钻石");
			Log.e(TAG, "getProductCode,productInfo:" + productInfo.toString());
		} else if (mpayNum.equals("6")) {
			productMoney = 80;
			productCount = 910;
			productInfo = new ProductInfo();
			productInfo.setMoney("80");
			productInfo.setName("巨大箱钻石");
			productInfo.setDesc("910颗钻石");
			Log.e(TAG, "getProductCode,productInfo:" + productInfo.toString());
		}
		return productInfo;
	}
	
	/**
	 * Reads the named string from the application's manifest meta-data. If the lookup throws, for
	 * example when there is no meta-data bundle, the exception is swallowed and the initial value
	 * is returned unchanged.
	 */
	public static String getAppID(Context ctx, String name) {
        String appID = "";
        try {
            PackageManager packageManager = ctx.getPackageManager();
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            appID = metaData.getString(name);
		} catch (Exception e) {
		}
        return appID;
	}
}
