/*
 * Stand-in for the billing service behind GameSDK (no payment is made here): it takes the order,
 * logs it and always answers unpaid.
 */
package zty.sdk.game;

import android.util.Log;

public class Billing {
	private static final String TAG = "Billing";

	public static boolean pay(String serverId, String roleId, String orderId, int price, int payRate, String pname) {
		Log.d(TAG, "order " + orderId + ": " + pname + " " + price + " (rate " + payRate + ") for role " + roleId
				+ " on " + serverId + ", unpaid");
		return false;
	}
}
