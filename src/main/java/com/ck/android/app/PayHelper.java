/*
 * Runs payments through three channels, identified by the ALIPAY, UNION and SHENZHOUFU codes. Each
 * start method records the listener, product, price and channel in static fields and builds a
 * callback JSON with name, money and desc. If the network check passes, it shows a progress dialog
 * and asks NetworkManager for an order id. Results arrive as Message codes in MainSDKHandler:
 * 90000 is success, 90001, 90004 and 80000 are failure, 90002 is cancel, and 80001/80002 go to the
 * init listener. The Upomp and SZF handlers forward channel results into it, while Alipay goes
 * through pay and checkSignHandler. All state is static, so starting a payment overwrites the
 * listener and order data of the previous one.
 */
package com.ck.android.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.ck.android.app.alipay.BaseHelper;
import com.ck.android.app.alipay.MobileSecurePayHelper;
import com.ck.android.app.alipay.MobileSecurePayer;
import com.ck.android.app.alipay.ResultChecker;
import com.ck.android.app.tools.Util;

import java.net.URLEncoder;

import org.json.JSONObject;

public class PayHelper {
	/**
	 * Starts at 0 and is set by the start method; this is the value PaymentSuccess reports.
	 */
	private static int channel = 0;
	private static String product;
	private static String price;
	private static Context mContext;
	/**
	 * Opened by the start methods and dismissed and nulled by closeProgress, so only one dialog is
	 * tracked at a time.
	 */
	private static ProgressDialog mProgress = null;
	/**
	 * Set to MainSDKHandler in the constructor; the forwarding handlers drop messages while it is
	 * still null, before any PayHelper exists.
	 */
	static Handler mHandler = null;
	private TelephonyManager mTelephonyManager;
	/**
	 * startAliPay sets 1 when isAlipayGphoneExist is true, 2 when only detectMobile_sp is true,
	 * and 0 when neither is.
	 */
	public static int ALIPAYSTATE = 0;
	/**
	 * Set in pay and used by checkSignHandler both for the order_id callback entry and for
	 * cancelling the order.
	 */
	static String mOrder_Id;
    /**
     * Rebuilt by each start method; checkSignHandler adds order_id to it before reporting.
     */
    static JSONObject mCallBackJson;
    static NetworkManager nMan;
    static ProductInfo mProductInfo;
    static PaymentResultListener mListener;
    /**
     * Channel codes that start methods store in channel and that PaymentSuccess passes on.
     */
    public static int ALIPAY = 10000;
    public static int UNION = 10001;
    public static int SHENZHOUFU = 10002;
    
	
	
	// 将银联支付结果转发给主处理器
    public static class UpompResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
        	// Only codes 90000 to 90002 are forwarded; any other code is dropped, and msg.obj is
        	// not copied, unlike in SZFPayResultHandler.
        	if (msg == null || mHandler == null)
        		return;
        	// Android refuses to re-send a Message that is still being dispatched, so the code is
        	// copied into a fresh Message.
        	Message message = new Message();
            switch(msg.what) {
            case 90000:
            	message.what = 90000;
            	mHandler.sendMessage(message);
            	break;
            case 90001:
            	message.what = 90001;
            	mHandler.sendMessage(message);
            	break;
            case 90002:
            	message.what = 90002;
            	mHandler.sendMessage(message);
            	break;
            default:
            	break;
            }
        }
    }
	
    /**
     * Forwards like UpompResultHandler but also accepts 90003 and keeps msg.obj; MainSDKHandler
     * has no 90003 case, so that code reaches no listener.
     */
    public static class SZFPayResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

        	if (msg == null || mHandler == null)
        		return;
        	Message message = new Message();
        	message.obj = msg.obj;
            switch(msg.what) {
            case 90000:
            	message.what = 90000;
            	mHandler.sendMessage(message);
            	break;
            case 90001:
            	message.what = 90001;
            	mHandler.sendMessage(message);
            	break;
            case 90002:
            	message.what = 90002;
            	mHandler.sendMessage(message);
            	break;
            case 90003:
            	message.what = 90003;
            	mHandler.sendMessage(message);
            	break;
            default:
            	break;
            }
        }
    }
 
	/**
	 * Created with no explicit Looper, so it binds to the thread that first loads PayHelper.
	 * Payment codes assume a start method has already set mListener, and 80001/80002 assume
	 * InitHelper.mlistener is set.
	 */
	public static Handler MainSDKHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 90000:
				mListener.PaymentSuccess(product,channel,price);
				break;
			case 90001:
				mListener.PaymentFail();
				break;
			case 90002:
				mListener.PaymentCancel();
				break;
			case 90004:
				mListener.PaymentFail();
				break;

			// Order-fetch failure only shows a toast here; no listener callback is made for this
			// code.
			case 79999:
				Toast.makeText(mContext, "获取订单失败，请确保网络通畅",
						Toast.LENGTH_SHORT).show();
				break;
			case 80001:
				InitHelper.mlistener.InitSuccess();
				break;
			case 80002:
				InitHelper.mlistener.InitFail();
				break;
			case 80000:
				mListener.PaymentFail();
				break;
			}

		}

	};

	/**
	 * Receives the Alipay result string with what 1, the code that paySign passes; other codes are
	 * ignored.
	 */
	public static Handler checkSignHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strRet = (String) msg.obj;
			
			switch (msg.what) {
			case 1:
				closeProgress();
				try {
					String memo = "memo={";
					// Worked example: in "memo={abc};result=...", imemoStart is the marker's index
					// plus 6, and the substring is "abc". If a marker is missing, indexOf returns
					// -1, substring throws, and the catch cancels the order.
					int imemoStart = strRet.indexOf("memo={");
					imemoStart += memo.length();
					int imemoEnd = strRet.indexOf("};result=");
					memo = strRet.substring(imemoStart, imemoEnd);

					String Order_id = "out_trade_no=\"";
					int iorderStart = strRet.indexOf("out_trade_no=\"");
					iorderStart += Order_id.length();
					int iorderEnd = strRet.indexOf("\"&subject=");
					Order_id = strRet.substring(iorderStart, iorderEnd);

					ResultChecker resultChecker = new ResultChecker(strRet);
					int retVal = resultChecker.checkSign();
					Message message = new Message();
					// Defaults to failure; only a verified signature together with a passing
					// checkResult changes it to 90000.
					message.what = 90001;
					mCallBackJson = NetworkManager.addCallBack(mCallBackJson, "order_id", mOrder_Id);
					message.obj = mCallBackJson;
					if (retVal == ResultChecker.RESULT_CHECK_SIGN_FAILED) {
																			// 签名不匹配

						BaseHelper
								.showDialog(
										(Activity) mContext,
										"抱歉",
										"订单被非法篡改，支付失败。",
										android.R.drawable.ic_dialog_alert);
						mHandler.sendMessage(message);
					} else if (retVal == ResultChecker.RESULT_CHECK_SIGN_SUCCEED) {
						if (resultChecker.checkResult()) {
							message.what = 90000;
							mHandler.sendMessage(message);
						} else {
							// A verified signature with a failed result is not reported directly;
							// the order is cancelled through NetworkManager, which is given
							// mHandler.
							NetworkManager.cancleOrder(mOrder_Id,
									mHandler);
						}

					} else {
						// 其他错误提示
						BaseHelper.showDialog((Activity) mContext, "提示", memo,
								android.R.drawable.ic_dialog_alert);
						mHandler.sendMessage(message);
					}
				} catch (Exception e) {
					// Any exception while parsing or checking the result also cancels the order
					// instead of reporting.
					NetworkManager.cancleOrder(mOrder_Id,
							mHandler);
				}
				break;
			}

		}
	};

	/**
	 * Rebinds the static handler, context and NetworkManager each time, so all static handlers use
	 * the context of the most recently constructed PayHelper.
	 */
	public PayHelper(Context context) {
		mHandler =MainSDKHandler;
		mContext = context;
		nMan = new NetworkManager(mContext);
		
		// Kept for IMSIEnable, the only method that reads it.
		mTelephonyManager = (TelephonyManager) mContext
		.getSystemService(Context.TELEPHONY_SERVICE);
		
	}

	/**
	 * Asks for an order id with arguments 100 and "50"; the SZF and Alipay starts pass 20/"96" and
	 * 5/"10". If CheckNetworkEnable returns false, no dialog opens and no request is made.
	 */
	public void startUnion(ProductInfo productInfo,
			PaymentResultListener listener) {
		
		mListener = listener;
		mProductInfo = productInfo;
		product = productInfo.getName();
		price = productInfo.getMoney();
		channel = UNION;
		
		mCallBackJson = new JSONObject();
		mCallBackJson = NetworkManager.addCallBack(mCallBackJson, "name", productInfo.getName());
		mCallBackJson = NetworkManager.addCallBack(mCallBackJson, "money", productInfo.getMoney());
		mCallBackJson = NetworkManager.addCallBack(mCallBackJson, "desc", productInfo.getDesc());
		if (Util.CheckNetworkEnable(mContext, mCallBackJson, mHandler)) {
			mProgress = BaseHelper.showProgress(mContext, "请稍等", "正在获取订单信息…", false,
					false);
			nMan.getOrderId(productInfo, 100, "50",
					mCallBackJson, mHandler);
		}

	}

	public void startSZFPay(ProductInfo productInfo,
			PaymentResultListener listener) {
	
		mListener = listener;
		product = productInfo.getName();
		price = productInfo.getMoney();
		channel = SHENZHOUFU;
		mProductInfo = productInfo;
		
		mCallBackJson = new JSONObject();
		mCallBackJson = NetworkManager.addCallBack(mCallBackJson, "name", productInfo.getName());
		mCallBackJson = NetworkManager.addCallBack(mCallBackJson, "money", productInfo.getMoney());
		mCallBackJson = NetworkManager.addCallBack(mCallBackJson, "desc", productInfo.getDesc());
		if (Util.CheckNetworkEnable(mContext, mCallBackJson, mHandler)) {
			mProgress = BaseHelper.showProgress(mContext, "请稍等", "正在获取订单信息…", false,
					false);
			// Unlike startAliPay, no extra client check is done; the order request follows the
			// network check directly.
			nMan.getOrderId(productInfo, 20, "96",
					mCallBackJson, mHandler);
		}
	}
	
	
	public void startAliPay(ProductInfo productInfo,
			PaymentResultListener listener) {
		Log.d("guaiwu", "1");
		mListener = listener;
		mProductInfo = productInfo;
		product = productInfo.getName();
		price = productInfo.getMoney();
		channel = ALIPAY;
		
		mCallBackJson = new JSONObject();
		mCallBackJson = NetworkManager.addCallBack(mCallBackJson, "name", productInfo.getName());
		mCallBackJson = NetworkManager.addCallBack(mCallBackJson, "money", productInfo.getMoney());
		mCallBackJson = NetworkManager.addCallBack(mCallBackJson, "desc", productInfo.getDesc());
		if (Util.CheckNetworkEnable(mContext, mCallBackJson, mHandler)) {
			// 检测安全支付服务是否存在
			MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(
					mContext);
			// The Alipay client is checked first; detectMobile_sp runs only when the client is
			// absent.
			boolean isAlipayGphone = mspHelper.isAlipayGphoneExist();
			if (isAlipayGphone) {
				ALIPAYSTATE = 1;
			} else {
				boolean isMobile_spExist = mspHelper.detectMobile_sp();
				if (!isMobile_spExist) {
					ALIPAYSTATE = 0;
					// With no payment service present, code 90004 is sent (a failure in
					// MainSDKHandler) and the method returns before any dialog or order request.
					Message message = new Message();
					message.what = 90004;
					message.obj = mCallBackJson;
					mHandler.sendMessage(message);
					return;
				} else {
					ALIPAYSTATE = 2;
				}
			}
			mProgress = BaseHelper.showProgress(mContext, "请稍等", "正在获取订单…", false,
					false);
			nMan.getOrderId(productInfo, 5, "10",
					mCallBackJson, mHandler);
		}
	}

	/**
	 * Takes the order id obtained for Alipay, builds the order string through AliPayUtil, signs it
	 * and URL-encodes the signature. The request ends with &sign="<encoded>"&sign_type="RSA" in
	 * quoted key=value form.
	 */
	public static void pay(String Order_id,
			ProductInfo productInfo) {
		
		mOrder_Id = Order_id;
		
		String orderInfo = AliPayUtil.getOrderInfo(Order_id, productInfo);
		String strsign = AliPayUtil.sign(orderInfo);
		strsign = URLEncoder.encode(strsign);

		String info = orderInfo + "&sign=" + "\"" + strsign + "\"" + "&"
				+ "sign_type=" + "\"" + "RSA" + "\"";
	
		paySign(info);
		
	}

	private static void paySign(String info) {
		MobileSecurePayer msp = new MobileSecurePayer();
		// The result comes back to checkSignHandler with what 1; mContext must be an Activity,
		// otherwise this cast throws.
		msp.pay(info, checkSignHandler, 1, (Activity) mContext);
	}

	/**
	 * close the progress dialog
	 */
	public static void closeProgress() {
		// Exceptions from dismiss are caught and printed, so the result handling that follows in
		// checkSignHandler still runs.
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 检测SIM卡
	 */
	public boolean IMSIEnable(Context context) {
		boolean isEnable = false;
		// Any SIM state other than SIM_STATE_READY, including absent or locked, gives false.
		int simState = mTelephonyManager.getSimState();
		if (simState == TelephonyManager.SIM_STATE_READY) {
			isEnable = true;
		}
		return isEnable;
	}
}
