// Stand-in for the game operations service's redeem callback (see HSInstance).
package com.punchbox.hailstone;

public interface HSRedeemListener {
	void RedeemSuccess(int statusCode);

	void RedeemFailed(int statusCode, String statusMsg);
}
