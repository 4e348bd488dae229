// Stand-in for the game operations service (a game server is not rebuilt here): trade and cash
// records are logged under the tag "HSInstance", and redeem codes are checked in this process,
// each code once.
package com.punchbox.hailstone;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class HSInstance {
	public static final int STATUS_SUCCESS = 200;
	public static final int STATUS_FAILED = 400;
	private static final Set<String> redeemedCodes = new HashSet<String>();

	public static void shopTrade(String userId, String tradeId, String itemId, int itemCount,
			int currencyType, int virtualPrice, int realPrice) {
		Log.i("HSInstance", "shopTrade " + userId + " " + tradeId + " " + itemId + " x" + itemCount
				+ " type " + currencyType + " " + virtualPrice + "/" + realPrice);
	}

	public static void addCash(String userId, int source, int virtualAmount, int realAmount) {
		Log.i("HSInstance", "addCash " + userId + " source " + source + " " + virtualAmount + "/" + realAmount);
	}

	public static void redeemWithCode(String code, HSRedeemListener listener) {
		if (code == null || code.length() == 0) {
			listener.RedeemFailed(STATUS_FAILED, "The code is invalid");
		} else if (code.length() != 8) {
			listener.RedeemFailed(STATUS_FAILED, "code lenth error");
		} else if (!redeemedCodes.add(code)) {
			listener.RedeemFailed(STATUS_FAILED, "The code has been used");
		} else {
			listener.RedeemSuccess(STATUS_SUCCESS);
		}
	}
}
