/*
 * Gathers device and account facts as strings for request headers: network type, package name, the
 * SIM's number, the account's number, subscriber id and IMEI. The number and id getters turn a
 * null answer into an empty string, and the telephony ones share one lookup of the telephony
 * service through tm.
 */
package com.tellatix.zwx.sdk.c;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import zty.sdk.game.GameSDK;

/** Device facts for the request headers; empty where the device gives none. */
public class e {
	public static String a(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No connectivity service, no active network or a network that is not connected all give
		// "none"; any connected type other than Wi-Fi counts as mobile.
		if (info == null || !info.isConnected())
			return "none";
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public static String c(Context ctx) {
		return ctx.getPackageName();
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String d(Context ctx) {
		// A SecurityException from a missing phone permission is caught here and yields an empty
		// string.
		try {
			String n = tm(ctx).getLine1Number();
			return n == null ? "" : n;
		} catch (SecurityException ex) {
			return "";
		}
	}

	public static String e(Context ctx) {
		// Reads the signed-in account's number, not the SIM's; while signed out, when account is
		// null, the result is empty.
		String n = GameSDK.account == null ? null : GameSDK.account.getPnum();
		return n == null ? "" : n;
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String f(Context ctx) {
		String n = tm(ctx).getSubscriberId();
		return n == null ? "" : n;
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String g(Context ctx) {
		String n = tm(ctx).getImei();
		return n == null ? "" : n;
	}

	private static TelephonyManager tm(Context ctx) {
		return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
