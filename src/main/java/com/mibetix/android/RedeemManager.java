/*
 * Sends a redeem code from Unity to HSInstance.redeemWithCode and returns the outcome to a Unity
 * GameObject. redeem stores the callback target in static fields, and the listener reads them when
 * it fires. On success it sends the numeric status code; on failure it sends the Chinese user
 * message chosen by getStatusMessage.
 */
package com.mibetix.android;

import android.app.Activity;
import android.util.Log;

import com.punchbox.hailstone.HSInstance;
import com.punchbox.hailstone.HSRedeemListener;
import com.unity3d.player.UnityPlayer;

public class RedeemManager {

    public static final String TAG = "RedeemManager";
    private static Activity mActivity;
    private static String mAppID;
    private static String mChannelID;
    private static String mGameObject;
    private static String mOnResult;
    private static String mRedeemCode;

    /**
     * Only stores the activity and IDs and posts an empty Runnable to the UI thread; it makes no
     * call into the redeem service.
     */
    public static void init(Activity activity, String appID, String channelID) {
        mActivity = activity;
        mAppID = appID;
        mChannelID = channelID;
        Log.d(TAG, "start init redeem: appID=" + appID + ", channelID=" + channelID);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Each call overwrites the callback target, so a listener that fires late sends its result to
     * the target of the most recent call.
     */
    public static void redeem(Activity activity, String gameObject, String onResult, String redeemCode) {
        mActivity = activity;
        mGameObject = gameObject;
        mOnResult = onResult;
        mRedeemCode = redeemCode;
        Log.d(TAG, "start redeem: redeemCode=" + redeemCode);
        HSInstance.redeemWithCode(redeemCode, new HSRedeemListener()
		{
			@Override
			public void RedeemSuccess(int statusCode)
			{
				Log.d(TAG, "redeem success: result=" + statusCode);
                // Success sends the status code as a decimal string, so status 0 becomes "0".
                UnityPlayer.UnitySendMessage(mGameObject, mOnResult, statusCode + "");
			}
			
			@Override
			public void RedeemFailed(int statusCode, String statusMsg)
			{
				Log.d(TAG, "redeem failed: result=" + statusCode + ", message=" + statusMsg);
                UnityPlayer.UnitySendMessage(mGameObject, mOnResult, getStatusMessage(statusMsg));
			}
		});
        Log.d(TAG, "end redeem: redeemCode=" + redeemCode);
    }

    /**
     * Matches the service message by exact, case-sensitive text. Any message not listed falls back
     * to the default text, and a null statusMsg throws a NullPointerException.
     */
    public static String getStatusMessage(String statusMsg) {

        String msg = "兑换码不存在或已被使用！";

        if (statusMsg.equals("code lenth error")) {
            msg = "兑换失败,兑换码不是8位数。";
        } else if (statusMsg.equals("The code has been used")) {
            msg = "兑换失败,兑换码已经使用过。";
        } else if (statusMsg.equals("no code exist or out of date")) {
            msg = "兑换失败,兑换码到了过期时间。";
        } else if (statusMsg.equals("used or locked")) {
            msg = "兑换失败,兑换码已经锁定或使用。";
        } else if (statusMsg.equals("no code exist or locked have used")) {
            msg = "兑换失败,兑换码不存在或已经使用。";
        } else if (statusMsg.equals("no lock code exist")) {
            msg = "兑换失败,无对应的锁定兑换码。";
        } else if (statusMsg.equals("The code is invalid")) {
            msg = "兑换失败,兑换码不能为空。";
        }
        return msg;
    }
}
